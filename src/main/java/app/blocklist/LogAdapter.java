/*
 * Binds LogInfo records to cards. Each card shows the app name and time, the domain with protocol,
 * IP, port and location, a block or allow icon, and a country flag. Tapping a card hands its
 * record to LogClickListener, which opens the block-rule dialog. The class also holds the Gson
 * instance that AddBlockRuleListener uses and the key that LogClickListener resets.
 */
package app.blocklist;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.doh.DnsCrypto;

import com.google.gson.Gson;
import com.dalbedor.doh.DoHApplication;
import com.dalbedor.doh.R;
import com.dalbedor.doh.model.LogInfo;

import java.util.List;

public class LogAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<LogInfo> items;

    /**
     * The static initializer sets this once when the class loads, and other classes in the package
     * share it.
     */
    public static Gson gson;
    /**
     * LogClickListener writes -1 under this key in the MMKV store before it builds each dialog.
     */
    public static final String prefKey;

    public LogAdapter(Context context, List<LogInfo> logs) {
        this.context = context;
        this.items = logs;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows instead of throwing.
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.log_cardview_layout, parent, false);
        return new LogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        LogViewHolder holder1 = (LogViewHolder) holder;
        // Any exception while binding is swallowed, so a failing row keeps whatever the recycled
        // holder last showed.
        try {
            LogInfo info = items.get(pos);

            String title = info.getAppName() + DnsCrypto.cryptString("") + info.getCreateTime() + DnsCrypto.cryptString("");
            holder1.appName.setText(title);

            String cc = "";
            // Without location data the text gets no city or country suffix.
            if (info.getCc() != null) {
                cc = info.getCc().getCity() + DnsCrypto.cryptString("") + info.getCc().getCountryCode();
            }
            Drawable blockDrawable = info.isBlock() ? DoHApplication.appContext.getDrawable(R.drawable.ic_baseline_block_24) :
                    DoHApplication.appContext.getDrawable(R.drawable.ic_baseline_check_circle_outline_24);
            holder1.blockIcon.setImageDrawable(blockDrawable);

            holder1.domain.setText(info.getDomain() + "\n" + info.getProtocol() + " "
                    + info.getIp() + DnsCrypto.cryptString("") + info.getPort() + " " + cc);

            holder1.icon.setImageDrawable(info.getDrawable());

            Resources resources = DoHApplication.appContext.getResources();
            // The flag is looked up as a resource named by the lowercased country code, so "DE"
            // looks for "de". If no such resource exists, getIdentifier returns 0 and getDrawable
            // throws, which is caught below to show the no-location icon.
            int id = info.getCc() != null && !TextUtils.isEmpty(info.getCc().getCountryCode()) ?
                    resources.getIdentifier(info.getCc().getCountryCode().toLowerCase(),
                            DnsCrypto.cryptString(""), DoHApplication.appContext.getPackageName()) :
                    R.drawable.ic_no_location;

            Drawable d;
            try {
                d = DoHApplication.appContext.getDrawable(id);
            } catch (Exception e) {
                d = DoHApplication.appContext.getDrawable(R.drawable.ic_no_location);
            }
            holder1.locationIcon.setImageDrawable(d);

            // Each bind attaches a new listener holding this row's record, so a recycled card
            // never opens the dialog for an old entry.
            holder1.card.setOnClickListener(new LogClickListener(this, items.get(pos)));
        } catch (Exception ignored) {

        }
    }

    public static class LogViewHolder extends RecyclerView.ViewHolder {
        public CardView card;
        public ImageView icon;
        public ImageView blockIcon;
        public TextView appName;
        public TextView domain;
        public ImageView locationIcon;

        public LogViewHolder(View view) {
            super(view);
            card = view.findViewById(R.id.log_card_view);
            icon = view.findViewById(R.id.logappimageview);
            appName = view.findViewById(R.id.logappname);
            domain = view.findViewById(R.id.logdomain);
            locationIcon = view.findViewById(R.id.loglocationimageview);
            blockIcon = view.findViewById(R.id.blockimageView);
        }
    }

    static{
        DnsCrypto.cryptString("");
        // This runs once when the class loads, before any adapter or listener can read these
        // statics.
        prefKey = DnsCrypto.cryptString("");
        gson = new Gson();
    }

}
