package app.settings.pref;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import com.dalbedor.doh.ui.activities.AddServerActivity;

public class ServerPreferenceListener implements Preference.d_2 {
    public final AddServerActivity.ServerChangeListener serverListener;
    public final EditTextPreference preference;

    public ServerPreferenceListener(AddServerActivity.ServerChangeListener serverListener, EditTextPreference editTextPreference){
        this.serverListener = serverListener;
        this.preference = editTextPreference;
    }
}
