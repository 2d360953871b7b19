/*
 * Handles a tap on an app card. If the package has a launch intent, it flips the row's checkbox
 * and shows the package name with its uid. Flipping the checkbox fires the checked-change listener
 * set by AppListAdapter, so the selection set changes too. Packages without a launch intent only
 * get a toast, and their checkbox is never changed here.
 */
package app.blocklist;

import android.view.View;
import android.widget.Toast;

import app.doh.DnsCrypto;

public class AppClickListener implements View.OnClickListener  {
    public final AppListAdapter adapter;
    public final String packageName;
    public final AppListAdapter.AppViewHolder holder;

    public AppClickListener(AppListAdapter appListAdapter, String packageName, AppListAdapter.AppViewHolder appViewHolder) {
        this.adapter = appListAdapter;
        this.packageName = packageName;
        this.holder = appViewHolder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.context.getPackageManager().getLaunchIntentForPackage(this.packageName) != null) {
            holder.checkBox.setChecked(!holder.checkBox.isChecked());
            Toast.makeText(adapter.context, packageName + holder.uid.getText(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(adapter.context, packageName +
                    DnsCrypto.cryptString(""), Toast.LENGTH_LONG).show();
        }
    }
}
