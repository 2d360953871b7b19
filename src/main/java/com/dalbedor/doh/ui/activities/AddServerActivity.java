package com.dalbedor.doh.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbedor.doh.R;
import com.dalbedor.doh.model.ServerDtoResp;
import com.tencent.mmkv.MMKV;

import app.doh.DnsCrypto;
import app.network2.AppUtils;
import app.settings.pref.ServerPreferenceListener;

import java.util.ArrayList;

// Adds a custom DNS server (type 1, its address in config); ServerListActivity opens it with request 1008
public class AddServerActivity extends AppCompatActivity {
    public static Gson gson = new Gson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_server);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.add_server_container, new ServerFormFragment()).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public static ArrayList<ServerDtoResp> getServers() {
        String servers = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, AppUtils.getDeviceId()).decodeString(DnsCrypto.cryptString(""));
        ArrayList<ServerDtoResp> list = null;
        try {
            list = gson.fromJson(servers, new TypeToken<ArrayList<ServerDtoResp>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list != null ? list : new ArrayList<ServerDtoResp>();
    }

    // The name is also the server's code; refuses an empty field and a code already stored
    public static boolean addServer(String name, String address) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(address)) {
            return false;
        }
        ServerDtoResp server = new ServerDtoResp(name, name, 1, address, "", false);
        ArrayList<ServerDtoResp> servers = getServers();
        if (servers.contains(server)) {
            return false;
        }
        servers.add(server);
        saveServers(servers);
        return true;
    }

    public static void removeServer(String code) {
        ArrayList<ServerDtoResp> servers = getServers();
        servers.remove(new ServerDtoResp(code, code, 1, "", "", false));
        saveServers(servers);
    }

    public static void saveServers(ArrayList<ServerDtoResp> servers) {
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, AppUtils.getDeviceId()).encode(DnsCrypto.cryptString(""), gson.toJson(servers));
    }

    // The form: the server's name and address (each change comes through ServerPreferenceListener), and the add item
    public static class ServerFormFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.add_server_preferences, rootKey);
            EditTextPreference name = findPreference(getString(R.string.pref_server_name));
            EditTextPreference address = findPreference(getString(R.string.pref_server_address));
            name.setOnPreferenceChangeListener(new ServerPreferenceListener(this, name));
            address.setOnPreferenceChangeListener(new ServerPreferenceListener(this, address));
            findPreference(getString(R.string.pref_server_add)).setOnPreferenceClickListener(preference -> {
                if (addServer(name.getText(), address.getText())) {
                    requireActivity().setResult(RESULT_OK);
                    requireActivity().finish();
                } else {
                    Toast.makeText(requireContext(), R.string.server_add_refused, Toast.LENGTH_LONG).show();
                }
                return true;
            });
        }

        // A field got a new value: show it under the field and keep it
        public boolean onServerChange(EditTextPreference preference, Object newValue) {
            preference.setSummary(String.valueOf(newValue));
            return true;
        }
    }
}
