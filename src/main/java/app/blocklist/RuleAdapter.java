/*
 * Shows blocking rules as cards in a RecyclerView, each with a label that depends on the rule
 * type, an icon, a hit count and an enable switch. The constructor sorts the given list in place
 * by package name. Binding attaches a RuleDeleteListener and a RuleSwitchListener to each row;
 * both edit the shared rules list and then call saveRules. saveRules turns the whole list into
 * JSON with Gson and writes it to the default MMKV instance, opened in multi-process mode with the
 * value of AppUtils.getDeviceId().
 */
package app.blocklist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbedor.doh.R;
import com.dalbedor.doh.model.BlockInfo;
import com.dalbedor.doh.services.S2VService;
import com.tencent.mmkv.MMKV;

import app.model.AppItem;
import app.network2.AppUtils;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static app.doh.DnsCrypto.cryptString;

public class RuleAdapter extends RecyclerView.Adapter {
    public Context context;
    public static Gson gson=new Gson();
    /**
     * Shared, mutable list that the listeners edit by index, so row positions and list indexes
     * must stay aligned; saveRules always stores it whole.
     */
    public List<BlockInfo> rules;
    /**
     * Caches the row's child views so that binding does not repeat the findViewById lookups.
     */
    public static class RuleViewHolder extends RecyclerView.ViewHolder{
        public ImageView appIcon, deleteButton;
        public TextView ruleName, domain, count;
        public Switch enableSwitch;
        public RuleViewHolder(View itemView){
            super(itemView);
            CardView cardView=itemView.findViewById(R.id.rule_card_view);
            appIcon=itemView.findViewById(R.id.ruleappimageview);
            ruleName=itemView.findViewById(R.id.rulerulename);
            domain=itemView.findViewById(R.id.ruledomain);
            count=itemView.findViewById(R.id.rulecount);
            enableSwitch=itemView.findViewById(R.id.ruleswitch);
            deleteButton=itemView.findViewById(R.id.ruledeleteimageview);
        }
    }
    @Override
    public int getItemCount() {
        return rules.size();
    }    @NonNull
    @Override
    public RuleAdapter.RuleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.rule_cardview_layout,parent,false);
        return new RuleAdapter.RuleViewHolder(view);
    }    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates RuleViewHolder instances.
        RuleAdapter.RuleViewHolder ruleViewHolder=(RuleAdapter.RuleViewHolder)holder;
        BlockInfo blockInfo=rules.get(position);
        // Any failure while filling the row is caught and printed, so the delete and switch
        // listeners below are still attached. One such failure is a uid with no entry in
        // S2VService.appsByUid.
        try{
            ruleViewHolder.enableSwitch.setChecked(blockInfo.isEnable());
            ruleViewHolder.enableSwitch.setText(cryptString(blockInfo.isEnable()?"":""));
            // A type other than 0, 1 or 2 matches no case, so the row keeps the texts and icon
            // from whatever rule the recycled holder last showed.
            switch (blockInfo.getType()) {
                case 0: // rule based on app
                    // The app's label and icon come from looking up the rule's uid in
                    // S2VService.appsByUid.
                    AppItem appItem = S2VService.appsByUid.get(blockInfo.getUid());
                    ruleViewHolder.ruleName.setText(cryptString(""));
                    ruleViewHolder.domain.setText(appItem.label);
                    ruleViewHolder.count.setText(cryptString("")+blockInfo.getCount());
                    ruleViewHolder.appIcon.setImageDrawable(appItem.icon);
                    break;
                case 1: // rule based on domain
                    ruleViewHolder.ruleName.setText(cryptString(""));
                    ruleViewHolder.domain.setText(blockInfo.getDomain());
                    // Domain-only rules have no app, so the icon is cleared rather than left over
                    // from a recycled row.
                    ruleViewHolder.appIcon.setImageDrawable(null);
                    ruleViewHolder.count.setText(cryptString("")+blockInfo.getCount());
                    break;
                case 2: // rule based on app and domain
                    AppItem appItem1 = S2VService.appsByUid.get(blockInfo.getUid());
                    ruleViewHolder.ruleName.setText(cryptString(""));
                    // The app label and the domain share one text view, on two lines.
                    ruleViewHolder.domain.setText(appItem1.label+"\n"+blockInfo.getDomain());
                    ruleViewHolder.count.setText(cryptString("")+blockInfo.getCount());
                    ruleViewHolder.appIcon.setImageDrawable(appItem1.icon);
                    break;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // Listeners are created fresh on every bind so that they hold this row's current position
        // and rule.
        ruleViewHolder.deleteButton.setOnClickListener(new RuleDeleteListener(this, position, blockInfo));
        ruleViewHolder.enableSwitch.setOnCheckedChangeListener(new RuleSwitchListener(this, ruleViewHolder, blockInfo, position));
    }    public RuleAdapter(Context context, List<BlockInfo> rules) {
        this.context = context;
        this.rules=rules;
        // Sorts the caller's own list, so the caller sees the new order too. Collections.sort is
        // stable, so rules with equal package names keep their input order; for example, "com.b"
        // then "com.a" becomes "com.a" then "com.b".
        Collections.sort(this.rules, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                BlockInfo a1 = (BlockInfo) o1;
                BlockInfo a2 = (BlockInfo) o2;
                return a1.getPkgName().compareTo(a2.getPkgName());
            }
        });
    }    public final void saveRules() {
        // Rewrites every rule on each call. Any serialization or storage error is only printed, so
        // the change stays in memory but may not be saved.
        try{
            // The TypeToken keeps the generic List<BlockInfo> type so that Gson writes the
            // elements as BlockInfo.
            Type listType = new TypeToken<List<BlockInfo>>() {}.getType();
            MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE,AppUtils.getDeviceId()).encode(cryptString(""),gson.toJson(rules,listType));
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
