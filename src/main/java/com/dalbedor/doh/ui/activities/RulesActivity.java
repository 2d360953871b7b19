package com.dalbedor.doh.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbedor.doh.R;
import com.dalbedor.doh.model.BlockInfo;
import com.tencent.mmkv.MMKV;

import app.blocklist.RuleAdapter;
import app.doh.DnsCrypto;
import app.network2.AppUtils;

import java.util.List;

// Lists the stored block rules; RuleAdapter's switch and delete save the list. MainActivity opens it with request 1002
public class RulesActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public RuleAdapter adapter;

    public static Gson gson = new Gson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        recyclerView = findViewById(R.id.rules_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadRules();
    }

    public final void loadRules() {
        try {
            String rules = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, AppUtils.getDeviceId()).decodeString(DnsCrypto.cryptString(""));
            List<BlockInfo> list = gson.fromJson(rules, new TypeToken<List<BlockInfo>>() {
            }.getType());
            adapter = new RuleAdapter(this, list);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
