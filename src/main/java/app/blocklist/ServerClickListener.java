/*
 * Handles the delete icon on a server row. When the row's code matches the current server's code,
 * ignoring case, it only shows a warning whose single button does nothing. Otherwise it asks for
 * confirmation: the positive button passes the server and its bound position to
 * ServerDeleteConfirmListener, and the negative button does nothing.
 */
package app.blocklist;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dalbedor.doh.R;
import com.dalbedor.doh.model.ServerDtoResp;

import static app.doh.DnsCrypto.cryptString;

public class ServerClickListener implements View.OnClickListener {
    public final ServerAdapter adapter;
    public final ServerDtoResp server;
    public final int position;

    public ServerClickListener(ServerAdapter adapter, ServerDtoResp server, int position) {
        this.adapter = adapter;
        this.server = server;
        this.position=position;
    }

    @Override
    public void onClick(View v) {
        // Compares codes rather than objects, because getCurrentServer returns a newly parsed copy
        // and never the list's own instance.
        if (server.getCode().equalsIgnoreCase(adapter.getCurrentServer().getCode())){
            try{
                AlertDialog.Builder aDialog = new AlertDialog.Builder(adapter.context, R.style.AlertDialogTheme);
                aDialog.setTitle(cryptString(""));
                aDialog.setMessage(cryptString(""));
                aDialog.setIcon(R.drawable.ic_baseline_warning_24);
                aDialog.setPositiveButton(cryptString(""), new DismissDialogListener(adapter));
                aDialog.show();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }else{
            try{
                AlertDialog.Builder aDialog = new AlertDialog.Builder(adapter.context, R.style.AlertDialogTheme);
                aDialog.setTitle(cryptString(""));
                // The message puts the server code between two fixed strings.
                aDialog.setMessage(cryptString("")+server.getCode()+cryptString(""));
                aDialog.setIcon(R.drawable.ic_baseline_warning_24);
                aDialog.setPositiveButton(cryptString(""), new ServerDeleteConfirmListener(adapter, server, position));
                aDialog.setNegativeButton(cryptString(""), new CancelDialogListener(adapter));
                aDialog.show();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }
}
