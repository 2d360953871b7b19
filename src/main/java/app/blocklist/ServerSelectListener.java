/*
 * Selecting a server card saves that server as JSON in default shared preferences, clears
 * AppUtils.cachedServer and finishes the activity that hosts the adapter.
 */
package app.blocklist;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.dalbedor.doh.DoHApplication;
import com.dalbedor.doh.model.ServerDtoResp;

import app.network2.AppUtils;

import static app.doh.DnsCrypto.cryptString;

public class ServerSelectListener implements View.OnClickListener {
    public final ServerAdapter adapter;
    public final ServerAdapter.ServerViewHolder holder;

    public ServerSelectListener(ServerAdapter adapter, ServerAdapter.ServerViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Any failure is only printed, including a context that is not an Activity in the final
        // cast.
        try{
            // Uses the holder's position field, refreshed on each bind, instead of an index
            // captured when the listener was made.
            ServerDtoResp serverDto=adapter.servers.get(holder.position);
            SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(DoHApplication.appContext).edit();
            String serverstr=ServerAdapter.gson.toJson(serverDto);
            // Both edits are committed synchronously, the removal first and then the new value,
            // before the activity finishes.
            editor.remove(cryptString("")).commit();
            editor.putString(cryptString(""), serverstr).commit();
            AppUtils.cachedServer = null;
            ((Activity)adapter.context).finish();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
