/*
 * Lists packages in a RecyclerView of cards, each showing label, icon, uid and a checkbox. Checked
 * apps are tracked as keys that join label, package and uid with separator. The constructor seeds
 * the selection set from the default SharedPreferences and moves already-selected packages to the
 * top of the list. After that, checkbox changes only update selectedKeys in memory; nothing here
 * writes them back.
 */
package app.blocklist;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.doh.DnsCrypto;

import com.dalbedor.doh.DoHApplication;
import com.dalbedor.doh.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AppListAdapter extends RecyclerView.Adapter {
    /**
     * The same separator both builds keys and splits them in restoreSelections, which relies on
     * the package being the second of the three parts.
     */
    public static final String separator = DnsCrypto.cryptString("");

    public List<String> packages;
    public Context context;
    public Set<String> selectedKeys = new HashSet<>();

    public AppListAdapter(Context context, List<String> packages){
        this.context = context;
        this.packages = packages;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(DoHApplication.appContext);
        // The stored set is copied into a new HashSet, because Android requires that the set
        // returned by getStringSet is not modified.
        selectedKeys = new HashSet<>(sharedPreferences.getStringSet( DnsCrypto.cryptString(""), new HashSet<>()));
        // This must run after packages and selectedKeys are assigned, because it reorders the list
        // in place based on the keys.
        restoreSelections();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cardview_layout,
                parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AppViewHolder holder = (AppViewHolder) viewHolder;
        String pkg = this.packages.get(position);

        String appName = getAppLabel(context, pkg);
        Drawable icon = getAppIcon(context, pkg);
        int pkgUid = getUID(context, pkg);

        holder.appName.setText(appName);
        holder.packageName.setText(pkg);
        holder.icon.setImageDrawable(icon);
        holder.uid.setText(String.valueOf(pkgUid));

        // A new listener is made on each bind, because holders are recycled and would otherwise
        // act on a previous row's package.
        holder.card.setOnClickListener(new AppClickListener(this, pkg, holder));

        // The listener is replaced before setChecked below. Otherwise a recycled holder's old
        // listener would fire and add or remove the previous row's key. The key is rebuilt from
        // the uid text set just above.
        holder.checkBox.setOnCheckedChangeListener((compoundButton, checked) -> {
            Set<String> selectedKeys1 = AppListAdapter.this.selectedKeys;
            StringBuilder sb = new StringBuilder();
            sb.append(appName);
            sb.append(separator);
            sb.append(pkg);
            sb.append(separator);
            sb.append(holder.uid.getText());
            String key = sb.toString();

            if(checked){
                if(!selectedKeys1.contains(key))
                    selectedKeys1.add(key);
            }
            else{
                selectedKeys1.remove(key);
            }
        });

        // This builds the same key as the listener, so the setChecked call fires it without
        // changing the set. Checking adds a key that is already present, and unchecking removes
        // one that is absent.
        holder.checkBox.setChecked(selectedKeys.contains(appName+separator+pkg+separator+holder.uid.getText()));
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public CardView card;
        public ImageView icon;
        public TextView appName;
        public TextView packageName;
        public CheckBox checkBox;
        public TextView uid;

        public AppViewHolder(View view){
            super(view);
            card = view.findViewById(R.id.card_view);
            icon = view.findViewById(R.id.imageview);
            appName = view.findViewById(R.id.Apk_Name);
            packageName = view.findViewById(R.id.Apk_Package_Name);
            checkBox = view.findViewById(R.id.apps_line_checkbox);
            uid = view.findViewById(R.id.Apk_Package_Uid);
        }
    }

    /**
     * Returns 0 when the package is not installed.
     */
    private int getUID(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        int uid = 0;
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName,
                    0);
            if (info != null) {
                uid = info.uid;
            }
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }
        return uid;
    }

    /**
     * Falls back to the app's own launcher icon when the package cannot be found.
     */
    private Drawable getAppIcon(Context context, String packageName) {
        Drawable icon;
        try {
            icon = context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
            icon = ContextCompat.getDrawable(context, R.mipmap.ic_launcher);
        }
        return icon;
    }

    /**
     * Returns an empty label when the package cannot be found.
     */
    private String getAppLabel(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName,
                    0);

            return (String) (applicationInfo != null ? packageManager.getApplicationLabel(
                    applicationInfo) : "");
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }
        return "";
    }

    // Moves the packages of stored selections to the top of the list
    public final void restoreSelections(){
        if((selectedKeys != null)) {
            Iterator<String> iterator = selectedKeys.iterator();
            while (iterator.hasNext()) {
                String[] selIndexes = iterator.next().split(separator);
                String pkg = selIndexes[1];
                if (packages != null && packages.remove(pkg)) {
                    packages.add(0, pkg);
                }
            }
        }
    }
}
