/*
 * Handles the delete icon on a rule row by asking for confirmation in an alert dialog. On the
 * positive button it removes the rule at its bound position from the adapter's list, saves the
 * list and refreshes the rows from that point on. It then calls VpnWorker.updateConnectionState
 * with the rule's type, domain and uid and the value false.
 */
package app.blocklist;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dalbedor.doh.R;
import com.dalbedor.doh.model.BlockInfo;

import static app.doh.DnsCrypto.cryptString;
import static app.doh.vpn.VpnWorker.updateConnectionState;

public class RuleDeleteListener implements View.OnClickListener {
    public final RuleAdapter adapter;
    public final int position;
    public final BlockInfo info;

    public RuleDeleteListener(RuleAdapter adapter, int position, BlockInfo info) {
        this.adapter = adapter;
        this.position = position;
        this.info=info;
    }

    @Override
    public void onClick(View v) {
        try{
            AlertDialog.Builder aDialog = new AlertDialog.Builder(adapter.context, R.style.AlertDialogTheme);
            aDialog.setTitle(cryptString(""));
            aDialog.setMessage(cryptString(""));
            aDialog.setIcon(R.drawable.ic_baseline_warning_24);
            aDialog.setPositiveButton(cryptString(""), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try{
                        // Removes the rule at the position captured at bind time, so the list must
                        // not have shifted since that bind.
                        adapter.rules.remove(position);
                        adapter.saveRules();
                        adapter.notifyItemRangeRemoved(position,1);
                        // Rows from the removed position onward have moved up by one, so they are
                        // rebound and their listeners get the new positions.
                        adapter.notifyItemRangeChanged(position,adapter.rules.size(),null);
                        // Only the three known rule types are passed on to the connection state
                        // update.
                        if(info.getType()==0 || info.getType()==1 || info.getType()==2){
                            updateConnectionState(info.getType(),info.getDomain(),info.getUid(),false);
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }});
            aDialog.setNegativeButton(cryptString(""), new DialogInterface.OnClickListener() {
                // The negative button adds nothing beyond the dialog's own dismissal.
                public void onClick(DialogInterface dialog, int which) {
                }});
            aDialog.show();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
