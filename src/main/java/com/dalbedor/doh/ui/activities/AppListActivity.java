package com.dalbedor.doh.ui.activities;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbedor.doh.R;

import app.blocklist.AppListAdapter;
import app.doh.DnsCrypto;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

// Chooses the apps the VPN covers; MainActivity opens it with request 1000
public class AppListActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public AppListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        List<String> packages = new ArrayList<>();
        for (ApplicationInfo info : getPackageManager().getInstalledApplications(0)) {
            packages.add(info.packageName);
        }
        recyclerView = findViewById(R.id.app_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AppListAdapter(this, packages);
        recyclerView.setAdapter(adapter);
    }

    // Leaving stores the number of chosen apps (the main screen's apps line), then the chosen keys
    // (read by AppListAdapter and VpnWorker.runTunnel)
    @Override
    public void onPause() {
        super.onPause();
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(DnsCrypto.cryptString(""), String.valueOf(adapter.selectedKeys.size()))
                .putStringSet(DnsCrypto.cryptString(""), new HashSet<>(adapter.selectedKeys))
                .commit();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
