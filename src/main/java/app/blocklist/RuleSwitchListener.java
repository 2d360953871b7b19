/*
 * Reacts to a rule's enable switch. It copies the new state into the rule, writes the rule back
 * into the adapter list and saves all rules. It then passes the rule's type, domain, uid and new
 * state to VpnWorker.updateConnectionState.
 */
package app.blocklist;

import android.widget.CompoundButton;

import com.dalbedor.doh.model.BlockInfo;

import static app.doh.DnsCrypto.cryptString;
import static app.doh.vpn.VpnWorker.updateConnectionState;

public class RuleSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final RuleAdapter adapter;
    public final RuleAdapter.RuleViewHolder holder;
    public final BlockInfo info;
    public final int position;

    public RuleSwitchListener(RuleAdapter adapter, RuleAdapter.RuleViewHolder holder, BlockInfo info, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.info = info;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch itself is read instead of isChecked; both already hold the state after the
        // change.
        if(holder.enableSwitch.isChecked()){
            holder.enableSwitch.setText(cryptString(""));
            info.setEnable(true);
        }else{
            holder.enableSwitch.setText(cryptString(""));
            info.setEnable(false);
        }
        // Puts the same object back at its bound position so that the saved list includes the
        // toggled state.
        adapter.rules.set(position, info);
        adapter.saveRules();
        // Rule types outside 0 to 2 are saved but not passed on to the connection state update.
        if(info.getType()==0 || info.getType()==1 || info.getType()==2){
            updateConnectionState(info.getType(),info.getDomain(),info.getUid(),info.isEnable());
        }
    }
}
