/*
 * Covers the server list, the add-server form and the storage they share. Before each test the
 * main screen's init stores its built-in servers, and the first of them is written as the current
 * server to default shared preferences as Gson JSON. Custom servers go through AddServerActivity's
 * static addServer, getServers and removeServer, and the list shows both kinds; rows are reached
 * by scrolling and laying out the RecyclerView so the holder for a position exists. The main
 * looper is idled after clicks so dialogs and posted work finish before assertions.
 */
package com.dalbedor.doh.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbedor.doh.MainActivity;
import com.dalbedor.doh.R;
import com.dalbedor.doh.model.LogInfo;
import com.dalbedor.doh.model.ServerDtoResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.blocklist.LogAdapter;
import app.blocklist.ServerAdapter;
import app.doh.DnsCrypto;
import app.network2.AppUtils;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ServerScreensTest {

    /**
     * setup runs the full create, start and resume sequence, so the list is loaded on return.
     */
    private static ServerListActivity openList() {
        return Robolectric.buildActivity(ServerListActivity.class).setup().get();
    }

    private static ServerAdapter.ServerViewHolder row(ServerListActivity list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView view = list.recyclerView;
        // Scrolls first so a row far down gets a holder during the measure and layout pass that
        // follows.
        view.scrollToPosition(position);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return (ServerAdapter.ServerViewHolder) view.findViewHolderForAdapterPosition(position);
    }

    /**
     * Used only as a probe for indexOf and contains; the tests rely on it matching a stored server
     * with the same name and code even though type and config differ.
     */
    private static ServerDtoResp server(String code) {
        return new ServerDtoResp(code, code, 1, "", "", false);
    }

    /**
     * commit writes synchronously, so the current server is stored before any activity reads it.
     */
    private static void storeCurrent(ServerDtoResp current) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(DnsCrypto.cryptString(""), ServerAdapter.gson.toJson(current)).commit();
    }

    // The main screen stores its built-in list (blank names and codes) in the blank MMKV key at every start,
    // and the first of them as the current server (MainActivity.refreshState).
    @Before
    public void storeBuiltInServers() {
        // get without setup builds the activity with no lifecycle calls, and init is called
        // directly to store the built-in list.
        Robolectric.buildActivity(MainActivity.class).get().init();
        // Makes the first stored server current, as the main screen does.
        storeCurrent(AddServerActivity.getServers().get(0));
    }

    /**
     * Idles so a dialog opened by the last click is showing before it is fetched.
     */
    private static AlertDialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The form fragment is hosted in add_server_container.
     */
    private static AddServerActivity.ServerFormFragment form(AddServerActivity add) {
        return (AddServerActivity.ServerFormFragment)
                add.getSupportFragmentManager().findFragmentById(R.id.add_server_container);
    }

    // Types a value into a field of the add form through its edit dialog, as a user would.
    private static void type(AddServerActivity.ServerFormFragment form, int key, String value) {
        // Clicking the preference opens its edit dialog; android.R.id.edit is that dialog's text
        // field.
        form.findPreference(form.getString(key)).performClick();
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Selecting a row stores it as the current server and closes the list; the DNS side (AppUtils.getServer) follows.
    @Test
    public void selectStoresCurrentServerAndCloses() {
        AddServerActivity.addServer("Home", "10.0.0.1");
        AppUtils.getServer();
        ServerListActivity list = openList();
        // the custom list and the cached server list share the blank MMKV key, so every stored server shows twice
        int home = list.adapter.servers.indexOf(server("Home"));
        // A first index below the last proves Home appears at least twice.
        assertTrue(home < list.adapter.servers.lastIndexOf(server("Home")));
        row(list, home).cardView.performClick();
        // Selecting a row also finishes the list.
        assertTrue(list.isFinishing());
        assertEquals("Home", list.adapter.getCurrentServer().getName());
        assertEquals("Home", AppUtils.getServer().getName());
    }

    @Test
    public void upButtonClosesTheList() {
        ServerListActivity list = openList();
        ActionBar bar = list.getSupportActionBar();
        // Checks the home-as-up bit in the display options mask.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.isFinishing());
    }

    // A row bound again for another server keeps none of the bold name, check mark or delete button of the last.
    @Test
    public void reboundRowShowsOnlyItsOwnServerMarks() {
        AddServerActivity.addServer("Home", "10.0.0.1");
        storeCurrent(server("Home"));
        ServerListActivity list = openList();
        // The holder is created by hand so the same one can be bound twice.
        ServerAdapter.ServerViewHolder holder = list.adapter.onCreateViewHolder(list.recyclerView, 0);
        list.adapter.onBindViewHolder(holder, list.adapter.servers.indexOf(server("Home")));
        // Home is the current server and a custom one, so it shows in bold with its delete button.
        assertEquals(Typeface.BOLD, holder.nameText.getTypeface().getStyle());
        assertEquals(View.VISIBLE, holder.deleteImage.getVisibility());
        // row 0 is a built-in server (type 0) with a blank code
        list.adapter.onBindViewHolder(holder, 0);
        assertEquals(Typeface.NORMAL, holder.nameText.getTypeface().getStyle());
        assertNull(holder.checkImage.getDrawable());
        assertEquals(View.GONE, holder.deleteImage.getVisibility());
    }

    // Delete asks, then removes a custom server from the list and from storage; the current one only gets a warning.
    @Test
    public void deleteAsksAndRemovesButNotTheCurrentServer() {
        AddServerActivity.addServer("Home", "10.0.0.1");
        AddServerActivity.addServer("Work", "10.0.0.2");
        storeCurrent(server("Home"));
        ServerListActivity list = openList();
        // Counted before any delete, so later counts compare against it.
        int rows = list.adapter.getItemCount();

        row(list, list.adapter.servers.indexOf(server("Work"))).deleteImage.performClick();
        AlertDialog ask = latestDialog();
        // its buttons carry blank (hidden) texts, so the dialog hides them; a user could not press them
        assertEquals(View.GONE, ask.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        // performClick fires the listener even though the button is gone, which lets the test
        // confirm.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AddServerActivity.getServers().contains(server("Work")));
        // Work is gone from storage and from the adapter, one row fewer.
        assertEquals(rows - 1, list.adapter.getItemCount());

        row(list, list.adapter.servers.indexOf(server("Home"))).deleteImage.performClick();
        // Home is the current server, so confirming only warns and removes nothing.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AddServerActivity.getServers().contains(server("Home")));
        // The count is unchanged since the first delete: still one row fewer than at the start.
        assertEquals(rows - 1, list.adapter.getItemCount());
    }

    // The menu's add item opens the form (request 1008); a missing field is refused; the new server shows on return.
    @Test
    public void addFromMenuShowsTheNewServerOnReturn() {
        ServerListActivity list = openList();
        shadowOf(list).clickMenuItem(R.id.action_doh_add);
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        // The list expects the form's result under request code 1008.
        assertEquals(1008, started.requestCode);

        // The form is started with the intent the list sent.
        AddServerActivity add = Robolectric.buildActivity(AddServerActivity.class, started.intent).setup().get();
        AddServerActivity.ServerFormFragment form = form(add);
        type(form, R.string.pref_server_address, "9.9.9.9");
        assertEquals("9.9.9.9", form.findPreference(add.getString(R.string.pref_server_address)).getSummary());
        // Only the address is filled, so adding is refused with a toast and the form stays open.
        form.findPreference(add.getString(R.string.pref_server_add)).performClick();
        assertFalse(add.isFinishing());
        assertEquals(add.getString(R.string.server_add_refused), ShadowToast.getTextOfLatestToast());

        type(form, R.string.pref_server_name, "Quad9");
        form.findPreference(add.getString(R.string.pref_server_add)).performClick();
        // With both fields filled the form finishes with RESULT_OK.
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // Handing RESULT_OK back makes the list reload and show Quad9 with its address.
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals("9.9.9.9", row(list, list.adapter.servers.indexOf(server("Quad9"))).ipText.getText().toString());
    }

    // A log-entry tap leaves an int, then a device id, in the blank MMKV key that the custom list shares:
    // the list reads as empty and the add stores the new one.
    @Test
    public void addAfterLogEntryTapStoresTheServer() {
        ServerListActivity list = openList();
        LogInfo entry = new LogInfo();
        entry.setDomain("");
        // The log adapter is given the list activity as its context.
        LogAdapter log = new LogAdapter(list, new ArrayList<>(Collections.singletonList(entry)));
        LogAdapter.LogViewHolder holder = (LogAdapter.LogViewHolder) log.onCreateViewHolder(new FrameLayout(list), 0);
        log.onBindViewHolder(holder, 0);
        // This tap is what changes the shared key before the form opens.
        holder.card.performClick();

        AddServerActivity add = Robolectric.buildActivity(AddServerActivity.class).setup().get();
        AddServerActivity.ServerFormFragment form = form(add);
        type(form, R.string.pref_server_name, "Quad9");
        type(form, R.string.pref_server_address, "9.9.9.9");
        form.findPreference(add.getString(R.string.pref_server_add)).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(AddServerActivity.getServers().contains(server("Quad9")));
    }

    // Custom servers are stored as type 1 with the address in config; a code already stored (any case) is refused.
    @Test
    public void storageRefusesDuplicateCodeAndRemovesByCode() {
        // addServer reports success; the second call differs from the first only by case, so it is
        // refused.
        assertTrue(AddServerActivity.addServer("Home", "10.0.0.1"));
        assertFalse(AddServerActivity.addServer("HOME", "10.0.0.9"));
        ArrayList<ServerDtoResp> servers = AddServerActivity.getServers();
        ServerDtoResp stored = servers.get(servers.indexOf(server("Home")));
        assertEquals(1, stored.getType());
        assertEquals("10.0.0.1", stored.getConfig());
        // Removing by lowercase code still removes Home, so code matching here ignores case.
        AddServerActivity.removeServer("home");
        // servers was read before the removal, so its size still counts Home.
        assertEquals(servers.size() - 1, AddServerActivity.getServers().size());
        assertFalse(AddServerActivity.getServers().contains(server("Home")));
    }
}
