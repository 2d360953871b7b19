/*
 * Shows a list of servers made of two sources: entries returned by AddServerActivity.getServers
 * and a JSON list stored in MMKV under a computed key. loadServers parses and sorts both, puts the
 * local entries first, builds a new ServerAdapter and attaches it to the RecyclerView. It runs in
 * onCreate and again whenever the activity started for request code 1008 returns. The options menu
 * opens that activity or closes this one.
 */
package com.dalbedor.doh.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dalbedor.doh.R;
import com.dalbedor.doh.model.ServerDtoResp;
import com.tencent.mmkv.MMKV;

import app.doh.DnsCrypto;
import app.blocklist.ServerAdapter;
import app.blocklist.ServerComparator;
import app.blocklist.ServerTypeToken;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.network2.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ServerListActivity extends AppCompatActivity {
    /**
     * A one-column GridLayoutManager, so items are laid out in a single vertical list.
     */
    public RecyclerView.LayoutManager layoutManager;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;

    /**
     * Replaced with a new instance on every loadServers call, not updated in place.
     */
    public ServerAdapter adapter;


    /**
     * Shared by all instances for parsing the stored server JSON.
     */
    public static Gson gson = new Gson();

    public ServerListActivity() {
        // Reloads the stored server list into the adapter on message 1
        new Handler(){
            @Override
            public void handleMessage(Message message) {
                // On message 1 the stored JSON is parsed again, the result replaces the adapter's
                // list, is sorted with ServerComparator and the view is told to redraw before the
                // loader is hidden.
                if (message.what==1){
                    adapter.servers.clear();
                    MMKV kv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, AppUtils.getDeviceId());
                    String servers = kv.decodeString(DnsCrypto.cryptString(""));


                    List<ServerDtoResp> items = ServerAdapter.gson.fromJson(servers,(new ServerTypeToken(adapter)).getType());


                    adapter.servers = items;

                    Collections.sort(items, new ServerComparator(adapter));


                    adapter.notifyDataSetChanged();

                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The RecyclerView and ProgressBar lookups below must happen before loadServers, which
        // uses both.
        setContentView(R.layout.activity_server_list);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        recyclerView = findViewById( R.id.recycler_view_layour_recycler );
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);

        progressBar = findViewById(R.id.progress_loader);


        loadServers();

    }

    public final void loadServers(){
        try {
            MMKV kv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, AppUtils.getDeviceId());


            String serversKey = DnsCrypto.cryptString("");

            String servers = kv.decodeString(serversKey);
            Type type = (new com.google.gson.reflect.TypeToken<List<ServerDtoResp>>() {
            }).getType();
            // Gson returns null when the stored string is null, which the next check turns into an
            // empty list.
            List<ServerDtoResp> list = gson.fromJson(servers,type);
            if (list == null) {
                list = new ArrayList<ServerDtoResp>();
            }

            // Stored servers are ordered by name; for example names "z" and "y" end up as "y",
            // "z".
            Collections.sort(list, new Comparator() {

                @Override
                public int compare(Object o, Object t1) {
                    ServerDtoResp resp1 = (ServerDtoResp)o;
                    ServerDtoResp resp2 = (ServerDtoResp)t1;
                    return resp1.getName().compareTo(resp2.getName());


                }
            });

            List<ServerDtoResp> newList = new ArrayList<ServerDtoResp>();

            // Errors from the local list are caught here alone, so the stored servers are still
            // shown when getServers fails.
            try {
                ArrayList<ServerDtoResp> localItems = AddServerActivity.getServers();
                if(localItems.size() > 0) {

                    // Local entries are ordered by code instead of name; with codes "B", "A" and
                    // stored names "z", "y", newList becomes A, B, y, z.
                    Collections.sort(localItems, new Comparator() {

                        @Override
                        public int compare(Object o, Object t1) {
                            ServerDtoResp client1 = (ServerDtoResp)o;
                            ServerDtoResp client2 = (ServerDtoResp)t1;
                            return client1.getCode().compareTo(client2.getCode());


                        }
                    });
                    newList.addAll(localItems);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            newList.addAll(list);

            adapter = new ServerAdapter(this, newList);


            // The loader is hidden only when something is shown; with both sources empty it stays
            // visible.
            if(newList.size() > 0){
                progressBar.setVisibility(View.INVISIBLE);

            }



            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_doh_add:
                try {
                    Intent addServerIntent = new Intent(getApplicationContext(), AddServerActivity.class);
                    startActivityForResult(addServerIntent, 1008);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        // Every item, handled or not, is reported as consumed.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the request code used when AddServerActivity is started; the list reloads
        // whatever resultCode the child returns.
        if(requestCode == 1008) { //Code when activity comes back
            loadServers();


        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.server_menu, menu);
        return true;
    }
}
