/*
 * Lists servers as cards in a RecyclerView and marks the server saved in default shared
 * preferences as current, with a bold name and a check icon. The constructor puts a fixed entry at
 * the top of the given list. Binding attaches a ServerSelectListener to every card, and a delete
 * listener only to servers of type 1. getCurrentServer rereads and parses the stored JSON on each
 * call; ServerSelectListener is what writes it.
 */
package app.blocklist;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbedor.doh.DoHApplication;
import com.dalbedor.doh.R;
import com.dalbedor.doh.model.ServerDtoResp;

import java.lang.reflect.Type;
import java.util.List;

import static app.doh.DnsCrypto.cryptString;

public class ServerAdapter extends RecyclerView.Adapter {
    public Context context;
    public static Gson gson=new Gson();
    public List<ServerDtoResp> servers;
    public static class ServerViewHolder extends RecyclerView.ViewHolder{
        public CardView cardView;
        public ImageView countryImage, deleteImage, checkImage;
        public TextView nameText, ipText;
        /**
         * Set on every bind so that ServerSelectListener, when clicked, reads the row's current
         * position from the holder.
         */
        public int position;
        public ServerViewHolder(View itemView){
            super(itemView);
            checkImage=itemView.findViewById(R.id.checkimageview);
            cardView=itemView.findViewById(R.id.server_card_view);
            countryImage=itemView.findViewById(R.id.countryimageview);
            deleteImage=itemView.findViewById(R.id.dnsdeleteimageview);
            nameText=itemView.findViewById(R.id.Server_Name);
            ipText=itemView.findViewById(R.id.Server_IP);
        }
    }
    @Override
    public int getItemCount() {
        return servers.size();
    }    @NonNull
    @Override
    public ServerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.server_cardview_layout,parent,false);
        return new ServerViewHolder(view);
    }    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ServerViewHolder instances.
        ServerViewHolder serverViewHolder=(ServerViewHolder)holder;
        try{
            ServerDtoResp server=servers.get(position);
            Drawable drawable;
            // Looks up a resource named after the lower-cased server code. getIdentifier returns 0
            // when nothing matches.
            int resId = context.getResources().getIdentifier(
                    server.getCode().toLowerCase(), cryptString(""), DoHApplication.appContext.getPackageName());
            // getDrawable throws for an id with no drawable, such as 0, and the catch then falls
            // back to the generic server icon.
            try{
                drawable = context.getDrawable(resId);
            }catch (Exception ex){
                drawable = context.getDrawable(R.drawable.ic_baseline_dns_24);
            }
            serverViewHolder.nameText.setText(server.getName());
            serverViewHolder.ipText.setText(server.getIp());
            serverViewHolder.countryImage.setImageDrawable(drawable);
            serverViewHolder.position=position;
            // Read on each bind, so a newly saved selection shows on the next rebind. Codes are
            // compared ignoring case.
            ServerDtoResp currentServer=getCurrentServer();
            if(currentServer!=null&&server.getCode().equalsIgnoreCase(currentServer.getCode())){
                serverViewHolder.nameText.setTypeface(serverViewHolder.nameText.getTypeface(), Typeface.BOLD);
                serverViewHolder.checkImage.setImageDrawable(context.getDrawable(R.drawable.ic_baseline_check_24));
            }else{
                // The normal style is set explicitly because a reused holder may still be bold
                // from a previous row.
                serverViewHolder.nameText.setTypeface(Typeface.create(serverViewHolder.nameText.getTypeface(), Typeface.NORMAL));
                serverViewHolder.checkImage.setImageDrawable(null);
            }
            // Only type 1 entries get a visible delete icon, and they show their config in place
            // of the IP.
            if(server.getType()==1){
                serverViewHolder.deleteImage.setVisibility(View.VISIBLE);
                serverViewHolder.ipText.setText(server.getConfig());
                serverViewHolder.deleteImage.setOnClickListener(new ServerClickListener(this,server,position));
            }else{
                serverViewHolder.deleteImage.setVisibility(View.GONE);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // Attached even when filling the row failed, so every card stays selectable.
        serverViewHolder.cardView.setOnClickListener(new ServerSelectListener(this,serverViewHolder));
    }    public ServerAdapter(Context context, List<ServerDtoResp> serverlist) {
        this.context = context;
        servers=serverlist;
        // Edits the caller's list. remove drops an existing copy of this fixed entry if
        // ServerDtoResp.equals matches it, and the entry is then inserted at index 0, so it
        // appears first.
        ServerDtoResp server= new ServerDtoResp(cryptString(""),cryptString(""),0,cryptString(""),cryptString(""),false);
        servers.remove(server);
        servers.add(0,server);
    }    public final ServerDtoResp getCurrentServer(){
        ServerDtoResp serverDtoResp=null;
        // Returns null when nothing is saved or the saved string is empty. Otherwise Gson parses a
        // new object on every call.
        String server= PreferenceManager.getDefaultSharedPreferences(DoHApplication.appContext).getString(cryptString(""),"");
        if(!TextUtils.isEmpty(server)){
            Type serverType = new TypeToken<ServerDtoResp>() {}.getType();
            serverDtoResp=gson.fromJson(server,serverType);
        }
        return serverDtoResp;
    }

}
