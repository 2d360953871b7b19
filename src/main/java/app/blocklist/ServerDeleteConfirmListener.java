/*
 * Carries out a confirmed server deletion. It removes the server by code through
 * AddServerActivity.removeServer, then drops it from the adapter's list at its bound position and
 * notifies the RecyclerView.
 */
package app.blocklist;

import android.content.DialogInterface;

import com.dalbedor.doh.model.ServerDtoResp;
import com.dalbedor.doh.ui.activities.AddServerActivity;

public class ServerDeleteConfirmListener implements DialogInterface.OnClickListener {
    public final ServerAdapter adapter;
    public final ServerDtoResp server;
    public final int position;

    public ServerDeleteConfirmListener(ServerAdapter adapter, ServerDtoResp server, int position) {
        this.adapter = adapter;
        this.server = server;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try{
            // Stored data is removed first; if that throws, the list and the rows stay unchanged.
            AddServerActivity.removeServer(server.getCode());
            adapter.servers.remove(position);
            adapter.notifyItemRemoved(position);
            // Rows from the removed position onward are rebound so their holders get the new,
            // one-lower positions.
            adapter.notifyItemRangeChanged(position,adapter.servers.size());
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
