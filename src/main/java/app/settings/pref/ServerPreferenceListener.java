/*
 * Forwards changes to an EditTextPreference to the server form fragment's onServerChange. It
 * passes the preference given at construction, not the one in the callback. The returned boolean
 * decides whether the preference accepts and saves the new value.
 */
package app.settings.pref;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import com.dalbedor.doh.ui.activities.AddServerActivity;

public class ServerPreferenceListener implements Preference.OnPreferenceChangeListener {
    public final AddServerActivity.ServerFormFragment serverListener;
    public final EditTextPreference preference;

    public ServerPreferenceListener(AddServerActivity.ServerFormFragment serverListener, EditTextPreference editTextPreference){
        this.serverListener = serverListener;
        this.preference = editTextPreference;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return serverListener.onServerChange(this.preference, newValue);
    }
}
