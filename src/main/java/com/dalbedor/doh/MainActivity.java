/*
 * Runs the main screen of a VPN client: it binds the views, shows the selected server and per-app
 * setting, lists log entries and drives connecting and disconnecting. The chosen server is kept as
 * JSON in the default SharedPreferences; when it is absent, refreshState falls back to the first
 * entry of a server list cached in MMKV, which init() seeds before ServerApi refreshes it.
 * connect() asks for VPN permission, and onActivityResult starts S2VService. Worker threads then
 * poll the service's static state and post codes to statusHandler, which updates the views on the
 * main thread. Log rows come from VpnWorker.logCache on resume and from EventBus events between
 * onStart and onStop.
 */
package com.dalbedor.doh;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbedor.doh.model.BlockInfo;
import com.dalbedor.doh.model.CountryCode;
import com.dalbedor.doh.model.GithubInfo;
import com.dalbedor.doh.model.LogInfo;
import com.dalbedor.doh.model.ServerDtoResp;
import com.dalbedor.doh.services.S2VService;
import com.dalbedor.doh.services.SocksDaemon;
import com.dalbedor.doh.services.SocksStatusService;
import com.dalbedor.doh.ui.activities.AppListActivity;
import com.dalbedor.doh.ui.activities.RulesActivity;
import com.dalbedor.doh.ui.activities.ServerListActivity;
import com.tencent.mmkv.MMKV;

import app.doh.DialogClickListener;
import app.doh.DnsCrypto;
import app.doh.LogInfoComparator;
import app.model.Endpoint;
import app.remote.ServerApi;
import app.bytes.ReviewLauncher;
import app.service.ExitReceiver;
import app.blocklist.LogAdapter;
import app.doh.vpn.VpnWorker;
import app.network2.AppUtils;
import app.network2.IpProbe;

import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity {
    /**
     * One shared Gson instance serializes and parses the single ServerDtoResp, the lists of
     * ServerDtoResp and the BlockInfo lists kept in preferences and MMKV.
     */
    public static Gson gson=new Gson();
    public ImageView connectImageView;
    public TextView nodeNameView,appsTextView,warningMsgView;
    /**
     * Passed as an extra to S2VService when VPN permission is granted in onActivityResult; in this
     * class it is only read, never filled in.
     */
    public Endpoint vpnConfig=new Endpoint();
    public Switch allowVpnSwitch;
    public CardView locationCardView;
    public ImageButton shareButton,copyButton,deleteButton,blockButton,infoButton;
    /**
     * Static re-entry guard for connect(). It is set when an attempt starts and cleared in the
     * probe thread's finally block or on disconnect, so taps during an attempt are ignored.
     */
    public static boolean connecting=false;
    public RecyclerView logRecyclerView;
    public LogAdapter logAdapter;
    public RecyclerView.LayoutManager layoutManager;

    /**
     * Holds the intent that onCreate uses to start SocksStatusService; being static, the reference
     * outlives the activity instance that created it.
     */
    public static Intent statusIntent=null;

    /**
     * connectDone stops the icon-blinking loop in connect(). atTop is kept by the scroll listener
     * and tells onMessageEvent whether to scroll back to the newest row.
     */
    public boolean connectDone=false,atTop=true;

    /**
     * Decides after a 15 second wait whether to ask for an in-app review, using a counter read
     * from MMKV. If the app has been updated since install and the counter is 1, it asks.
     * Otherwise it asks only when the counter is a non-zero multiple of 5: 10 asks, while 7 or 0
     * return early. Every exception is printed and swallowed, so failures never reach the caller.
     */
    public static void checkRatingPrompt(Activity activity) {
        try {
            int position = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, AppUtils.getDeviceId()).decodeInt(AppUtils.storageName,0);
            // Blocks the calling thread for 15 seconds, which is why onCreate calls this method on
            // its own thread and not on the main thread.
            Thread.sleep(15000);
            Context appContext=activity.getApplicationContext();
            boolean wasUpdated;
            try {
                long firstInstallTime= appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).firstInstallTime;
                // Install and last-update times are equal until the package is updated, so
                // inequality means an update happened. A lookup failure counts as "not updated".
                wasUpdated= firstInstallTime != appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).lastUpdateTime;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                wasUpdated=false;
            }
            ReviewLauncher reviewLauncher;
            // Reads the counter again after the sleep instead of reusing position. An updated app
            // whose counter is not 1 falls through to the multiple-of-5 rule.
            if(wasUpdated&&MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, AppUtils.getDeviceId()).decodeInt(AppUtils.storageName,0)==1){
                reviewLauncher =new ReviewLauncher(activity);
            }else{
                if (position==0||position % 5!=0) {
                    return;
                }
                reviewLauncher =new ReviewLauncher(activity);
            }
            // The same request path serves both branches; only whether a launcher is created
            // differs.
            reviewLauncher.requestReview();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog with a title, message, warning icon and a single negative button handled by
     * DialogClickListener. blockButton uses it when no block rules are cached, and failures are
     * only printed.
     */
    public static void showWarningDialog(MainActivity activity) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.AlertDialogTheme);
            builder
                    .setTitle(DnsCrypto.cryptString(""))
                    .setMessage(DnsCrypto.cryptString(""))
                    .setIcon(R.drawable.ic_baseline_warning_24)
                    .setNegativeButton(DnsCrypto.cryptString(""), new DialogClickListener(activity))
                    .create().show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Request code 1001 makes onActivityResult call refreshState, so a newly selected server shows
     * once the list screen closes.
     */
    public static void openServerList(MainActivity activity) {
        Intent intent=new Intent();
        intent.setClass(activity, ServerListActivity.class);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Request code 1000 shares the refresh-and-toast path with the server list in
     * onActivityResult.
     */
    public static void openAppList(MainActivity activity) {
        Intent intent=new Intent();
        intent.setClass(activity, AppListActivity.class);
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * Posts an ongoing, silent, minimum-priority notification under SocksDaemon.notificationId, so
     * it replaces any earlier notification with that id, including the one onCreate posts on older
     * releases. Tapping it reopens this activity, and its action sends a broadcast to
     * ExitReceiver. The two branches build the same notification; only the Android O and later
     * branch registers a channel first, which that release needs before it will show a
     * notification.
     */
    public final void showStatusNotification(String notificationText) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Intent exitIntent = new Intent(MainActivity.this, ExitReceiver.class);
            exitIntent.setAction(DnsCrypto.cryptString(""));
            exitIntent.putExtra(DnsCrypto.cryptString(""), 0);
            PendingIntent exitPendingIntent = PendingIntent.getBroadcast(MainActivity.this, 0, exitIntent, 0);
            Intent mainIntent = new Intent(DoHApplication.appContext, MainActivity.class);
            // FLAG_CANCEL_CURRENT cancels an existing PendingIntent with the same request code and
            // intent before the new one is made, so the notification's tap target is fresh each
            // time.
            PendingIntent pendingIntent = PendingIntent.getActivities(DoHApplication.appContext, 0, new Intent[]{mainIntent}, PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(MainActivity.this, DnsCrypto.cryptString(""));
            notifyBuilder.setContentTitle(DnsCrypto.cryptString(""));
            notifyBuilder.setContentText(notificationText);
            notifyBuilder.setContentIntent(pendingIntent);
            notifyBuilder.setLargeIcon(null);
            notifyBuilder.setSilent(true);
            notifyBuilder.setSmallIcon(R.drawable.ic_vpn_notification);
            notifyBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
            notifyBuilder.setOngoing(true);
            notifyBuilder.addAction(R.drawable.ic_vpn_off, DnsCrypto.cryptString(""), exitPendingIntent);


            NotificationManagerCompat notifyManager = NotificationManagerCompat.from(MainActivity.this);

            // The channel uses minimum importance with no lights, no badge and secret lock-screen
            // visibility, which keeps this status notification unobtrusive.
            NotificationChannel mChannel = new NotificationChannel(
                    DnsCrypto.cryptString(""), DnsCrypto.cryptString(""), NotificationManager.IMPORTANCE_MIN);
            mChannel.enableLights(false);
            mChannel.setShowBadge(false);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            NotificationManager mNotificationManager =
                    getSystemService(NotificationManager.class);
            mNotificationManager.createNotificationChannel(mChannel);
            mNotificationManager =
                    getSystemService(NotificationManager.class);
            mNotificationManager.createNotificationChannel(mChannel);
            notifyBuilder.setChannelId(DnsCrypto.cryptString(""));

            // Sharing the notification id with SocksDaemon means a later notify under that id
            // replaces this one rather than adding another.
            notifyManager.notify(SocksDaemon.notificationId, notifyBuilder.build());
        } else {
            Intent exitIntent = new Intent(MainActivity.this, ExitReceiver.class);
            exitIntent.setAction(DnsCrypto.cryptString(""));
            exitIntent.putExtra(DnsCrypto.cryptString(""), 0);
            PendingIntent exitPendingIntent = PendingIntent.getBroadcast(MainActivity.this, 0, exitIntent, 0);
            Intent mainIntent = new Intent(DoHApplication.appContext, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivities(DoHApplication.appContext, 0, new Intent[]{mainIntent}, PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(MainActivity.this, DnsCrypto.cryptString(""));
            notifyBuilder.setContentTitle(DnsCrypto.cryptString(""));
            notifyBuilder.setContentText(notificationText);
            notifyBuilder.setContentIntent(pendingIntent);
            notifyBuilder.setLargeIcon(null);
            notifyBuilder.setSilent(true);
            notifyBuilder.setSmallIcon(R.drawable.ic_vpn_notification);
            notifyBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
            notifyBuilder.setOngoing(true);
            notifyBuilder.addAction(R.drawable.ic_vpn_off, DnsCrypto.cryptString(""), exitPendingIntent);

            NotificationManagerCompat notifyManager = NotificationManagerCompat.from(MainActivity.this);

            notifyBuilder.setChannelId(DnsCrypto.cryptString(""));

            notifyManager.notify(SocksDaemon.notificationId, notifyBuilder.build());
        }
    }

    /**
     * Rebuilds the server card, the per-app switch and text, and the connect icon from stored
     * state. The node JSON in preferences wins if present. Otherwise the first cached server is
     * shown and saved as the selection, so later calls take the first branch. If neither exists, a
     * default icon and name are shown with an empty IP. Any exception is printed, and the views
     * keep whatever they showed before.
     */
    public final void refreshState() {
        try {
            SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(DoHApplication.appContext);
            String allowAppText=sharedPreferences.getString(DnsCrypto.cryptString(""),"");
            String nodeText=sharedPreferences.getString(DnsCrypto.cryptString(""),"");

            ImageView nodeImageView=findViewById(R.id.nodeimageview);
            nodeNameView=findViewById(R.id.Node_Name);
            TextView nodeIPView=findViewById(R.id.Node_IP);
            if(!TextUtils.isEmpty(nodeText)){
                Type type = new TypeToken<ServerDtoResp>(){}.getType();
                ServerDtoResp serverDtoResp=gson.fromJson(nodeText,type);
                // getIdentifier returns 0 when no resource matches the lowercased country code;
                // loadIconOrDefault then falls back to the DNS icon.
                int resId=DoHApplication.appContext.getResources().getIdentifier(serverDtoResp.getCode().toLowerCase(), DnsCrypto.cryptString(""),DoHApplication.appContext.getPackageName());
                nodeImageView.setImageDrawable(loadIconOrDefault(resId));
                nodeNameView.setText(serverDtoResp.getName());
                // Servers whose type is 1 show their config string in the IP field instead of an
                // address; all other types show the IP.
                nodeIPView.setText(serverDtoResp.getType()==1?serverDtoResp.getConfig():serverDtoResp.getIp());
            }else{

                MMKV kv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, AppUtils.getDeviceId());
                String cachedServerList = kv.decodeString(DnsCrypto.cryptString(""));
                Type type = new TypeToken<List<ServerDtoResp>>(){}.getType();
                List<ServerDtoResp> serverDtoRespList=gson.fromJson(cachedServerList,type);
                if(serverDtoRespList!=null&&serverDtoRespList.size()>0) {
                    ServerDtoResp serverDtoResp = serverDtoRespList.get(0);
                    int resId = DoHApplication.appContext.getResources().getIdentifier(serverDtoResp.getCode().toLowerCase(), DnsCrypto.cryptString(""), DoHApplication.appContext.getPackageName());
                    nodeImageView.setImageDrawable(loadIconOrDefault(resId));
                    nodeNameView.setText(serverDtoResp.getName());
                    nodeIPView.setText(serverDtoResp.getIp());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    String nodeConfigText = gson.toJson(serverDtoResp);
                    // Removes the old value and then writes the new one, each with its own
                    // synchronous commit, so the selection is on disk before the method returns.
                    editor.remove(DnsCrypto.cryptString("")).commit();
                    editor.putString(DnsCrypto.cryptString(""), nodeConfigText).commit();
                }else {
                    nodeImageView.setImageDrawable(loadIconOrDefault(DoHApplication.appContext.getResources().getIdentifier( DnsCrypto.cryptString(""), DnsCrypto.cryptString(""),DoHApplication.appContext.getPackageName())));
                    nodeNameView.setText( DnsCrypto.cryptString(""));
                    nodeIPView.setText("");
                }

            }

            // Defaults to true, so a fresh install shows the switch as on.
            boolean allowVpn=sharedPreferences.getBoolean(DnsCrypto.cryptString(""),true);
            if(allowVpn){
                // The switch listener is attached in onCreate after the first refreshState. Later
                // calls set the value the listener has just stored, so the checked state does not
                // change and the listener is not fired again.
                allowVpnSwitch.setChecked(true);
                allowVpnSwitch.setText( DnsCrypto.cryptString(""));
                // The text depends only on whether the stored app-list string is empty; a
                // non-empty list is wrapped between two fixed strings.
                appsTextView.setText(TextUtils.isEmpty(allowAppText)? DnsCrypto.cryptString(""): DnsCrypto.cryptString("")+allowAppText + DnsCrypto.cryptString(""));
            }else {
                allowVpnSwitch.setChecked(false);
                allowVpnSwitch.setText( DnsCrypto.cryptString(""));
                appsTextView.setText(TextUtils.isEmpty(allowAppText)? DnsCrypto.cryptString(""): DnsCrypto.cryptString("")+allowAppText + DnsCrypto.cryptString(""));
            }
            // A live S2VService instance is the only signal used to choose the on or off icon
            // here.
            if(S2VService.instance!=null) {
                connectImageView.setImageDrawable(getDrawable(R.drawable.ic_vpn_on));
            }else {
                connectImageView.setImageDrawable(getDrawable(R.drawable.ic_vpn_off));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the drawable for resId, or the generic DNS icon when the lookup throws, for example
     * when resId is 0 because no flag resource matched.
     */
    public final Drawable loadIconOrDefault(int resId)
    {
        try {
            return DoHApplication.appContext.getDrawable(resId);
        }catch (Exception e) {
            return DoHApplication.appContext.getDrawable(R.drawable.ic_baseline_dns_24);
        }
    }

    /**
     * Request code 0 is the VPN permission flow from connect(). Success starts S2VService in the
     * foreground with vpnConfig, and refusal clears S2VService.running so the probe loop in
     * connect() stops waiting. Codes 1000 and 1001 refresh the cards and show a toast; 1002 from
     * the rules screen shows a toast only.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent item) {
        if (requestCode==0&&resultCode==RESULT_OK) {
            ContextCompat.startForegroundService(this,new Intent(this, S2VService.class).putExtra(DnsCrypto.cryptString(""),vpnConfig));
        } else if (requestCode==0) {
            // Clearing running ends the waiting loop in connect()'s probe thread.
            S2VService.running=false;
        }
        if(requestCode==1000||requestCode==1001){
            refreshState();
            Toast.makeText(this, DnsCrypto.cryptString(""), Toast.LENGTH_LONG).show();
        }
        if(requestCode==1002){
            Toast.makeText(this, DnsCrypto.cryptString(""), Toast.LENGTH_LONG).show();
        }
        super.onActivityResult(requestCode, resultCode, item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate and before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        connectImageView = findViewById(R.id.imgConnect);
        CardView appsCardView=findViewById(R.id.apps_card_view) ;
        locationCardView=findViewById(R.id.location_card_view) ;
        allowVpnSwitch=findViewById(R.id.allowVpn);
        appsTextView=findViewById(R.id.appsTextView);
        warningMsgView=findViewById(R.id.WarningMsg);
        logRecyclerView=findViewById(R.id.log_recycler_view);
        shareButton = findViewById(R.id.imageButtonShare);
        copyButton = findViewById(R.id.imageButtonCopy);
        deleteButton = findViewById(R.id.imageButtondelete);
        blockButton = findViewById(R.id.imageButtonBlock);
        infoButton = findViewById(R.id.imageButtonInfo);

        // A one-column grid lays the log rows out as a plain vertical list.
        layoutManager=new GridLayoutManager(this,1);
        logRecyclerView.setLayoutManager(layoutManager);
        setupLogAdapter();

        // Fetches release info off the main thread and hands it to statusHandler as message 6,
        // because only the main thread may touch the warning view. A null result or any failure is
        // silently dropped.
        new Thread(() -> {
            try {
                GithubInfo githubInfo=ServerApi.fetchGithubInfo();
                if (githubInfo != null) {
                    Message msg=new Message();
                    msg.what = 6;
                    msg.obj = githubInfo;
                    statusHandler.sendMessage(msg);
                }
            } catch (Exception e) { }

        }).start();

        connectImageView.setOnClickListener(v -> connect(null));
        // init() stores the built-in server list before fetchServerList runs on the same thread.
        // refreshState below runs on the main thread without waiting, so its fallback reads
        // whatever MMKV holds at that moment.
        new Thread(() -> {
            try {
                init();
                ServerApi.fetchServerList();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }).start();

        refreshState();

        // canScrollVertically(-1) is false only when the list cannot scroll further up, that is,
        // when the newest row at position 0 is visible.
        logRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!recyclerView.canScrollVertically(-1)) {
                    atTop = true;
                } else {
                    atTop = false;
                }
            }
        });

        // Shares all cached log entries as one text via a chooser. Arrays.toString gives "[a, b,
        // ...]" built from each LogInfo's toString, in the cache's iteration order, not in the
        // sorted on-screen order.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent sendIntent = new Intent(DnsCrypto.cryptString(""));
                    sendIntent.setType(DnsCrypto.cryptString(""));
                    String textToShare = Arrays.toString(VpnWorker.logCache.values().toArray());
                    sendIntent.putExtra( DnsCrypto.cryptString(""), DnsCrypto.cryptString(""));
                    sendIntent.putExtra(DnsCrypto.cryptString(""), textToShare);
                    startActivity(Intent.createChooser(sendIntent, DnsCrypto.cryptString("")));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Copies the same bracketed text that the share button sends to the clipboard, then
        // confirms with a toast.
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ClipboardManager clipboard = getSystemService(ClipboardManager.class);
                    String textToShare = Arrays.toString(VpnWorker.logCache.values().toArray());
                    ClipData clip = ClipData.newPlainText(DnsCrypto.cryptString(""), textToShare);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(DoHApplication.appContext, DnsCrypto.cryptString(""), Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        });

        // Clears both the on-screen list and VpnWorker.logCache. Clearing the cache keeps
        // setupLogAdapter on the next resume from bringing the entries back.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The count must be read before clearing, because the removal notice needs the
                    // old range size.
                    int count = logAdapter.items.size();
                    logAdapter.items.clear();
                    // notify the removal of the whole range
                    logAdapter.notifyItemRangeRemoved(0, count);
                    VpnWorker.logCache.clear();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        });

        // Opens the rules screen only when MMKV holds a rule list that parses to at least one
        // BlockInfo. An empty string, a null parse or an empty list shows the warning dialog
        // instead.
        blockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    String cachedRuleList = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, AppUtils.getDeviceId()).decodeString(DnsCrypto.cryptString(""));
                    if(TextUtils.isEmpty(cachedRuleList)) {
                        showWarningDialog(MainActivity.this);
                    }else{
                        Type type = new TypeToken<List<BlockInfo>>(){}.getType();
                        List<BlockInfo> blockInfoList=gson.fromJson(cachedRuleList,type);
                        if(blockInfoList==null||blockInfoList.size()==0) {
                            showWarningDialog(MainActivity.this);
                        }else {
                            Intent intent = new Intent();
                            intent.setClass(DoHApplication.appContext, RulesActivity.class);
                            startActivityForResult(intent, 1002);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        });

        // Builds the about dialog from a prefix, the installed versionName, a separator, the
        // device id, a blank line and the original message.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String message=DnsCrypto.cryptString("")+DnsCrypto.cryptString("");
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext(),R.style.AlertDialogTheme);
                    // The earlier message value is kept and appended after the version and
                    // device-id lines.
                    message=DnsCrypto.cryptString("")+DoHApplication.appContext.getPackageManager().getPackageInfo(DoHApplication.appContext.getPackageName(), 0).versionName+DnsCrypto.cryptString("")+AppUtils.getDeviceId()+"\n\n"+message;
                    builder
                            .setTitle(DnsCrypto.cryptString(""))
                            .setMessage(message)
                            .setIcon(R.drawable.ic_baseline_info_24)
                            .setPositiveButton(DnsCrypto.cryptString(""),new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Context context = DoHApplication.appContext;
                                    try {
                                        // The target URI is a fixed prefix followed by this
                                        // package name.
                                        Uri uri = Uri.parse(DnsCrypto.cryptString("")
                                                + context.getPackageName());
                                        Intent intent = new Intent(DnsCrypto.cryptString(""), uri);
                                        try {
                                            // NEW_TASK is needed because the activity is started
                                            // from the application context, not from an activity.
                                            // A missing handler is silently ignored.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        } catch (ActivityNotFoundException e) {
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .setNegativeButton(DnsCrypto.cryptString(""), new DialogInterface.OnClickListener() {
                                // The negative button does nothing beyond the default dismissal.
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                    AlertDialog alert= builder.create();
                    alert.show();
                    // The message TextView exists only after show(), so the size change must come
                    // after it.
                    TextView textView = alert.findViewById(android.R.id.message);
                    textView.setTextSize(12);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Writes the switch state to preferences, removing the key first and committing each step,
        // then redraws the cards and toasts. It reads isChecked() instead of the listener
        // argument; both hold the new state.
        allowVpnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                      @Override
                                                      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                                          SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(DoHApplication.appContext);
                                                          SharedPreferences.Editor editor=sharedPreferences.edit();

                                                          editor.remove(DnsCrypto.cryptString("")).commit();
                                                          if (allowVpnSwitch.isChecked()) {
                                                              editor.putBoolean(DnsCrypto.cryptString(""),true).commit();
                                                          } else {
                                                              editor.putBoolean(DnsCrypto.cryptString(""),false).commit();
                                                          }
                                                          refreshState();
                                                          Toast.makeText(DoHApplication.appContext, DnsCrypto.cryptString(""), Toast.LENGTH_LONG).show();
                                                      }
                                                  }
        );

        // Tapping the location card opens the server list under request code 1001.
        locationCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openServerList(MainActivity.this);
            }
        });

        // Tapping the apps card opens the app list under request code 1000.
        appsCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppList(MainActivity.this);
            }
        });

        // On Android O and later this only registers a high-importance channel with no sound. On
        // older releases it posts a low-priority notification at once under
        // SocksDaemon.notificationId, which showStatusNotification later replaces.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelDescription = DnsCrypto.cryptString("");
            NotificationManager manager = getSystemService(NotificationManager.class);
            NotificationChannel chan = new NotificationChannel(DnsCrypto.cryptString(""), DnsCrypto.cryptString(""), NotificationManager.IMPORTANCE_HIGH);
            chan.setDescription(channelDescription);
            chan.setSound(null,null);
            manager.createNotificationChannel(chan);
        }else {
            String channelName = DnsCrypto.cryptString("");
            NotificationManager manager = getSystemService(NotificationManager.class);
            Intent mainIntent = new Intent(DoHApplication.appContext, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivities(DoHApplication.appContext, 0,new Intent[] { mainIntent }, PendingIntent.FLAG_CANCEL_CURRENT);
            Notification notification = new Notification.Builder(this)
                    .setContentTitle(DnsCrypto.cryptString(""))
                    .setContentText(channelName)
                    .setContentIntent(pendingIntent)
                    .setSound(null,null)
                    .setPriority(Notification.PRIORITY_LOW)
                    .setSmallIcon(R.drawable.ic_vpn_notification).build();
            manager.notify(SocksDaemon.notificationId, notification);
        }

        // Starts the status service as a foreground service from the application context; the
        // intent is kept in the static field.
        statusIntent = new Intent(DoHApplication.appContext, SocksStatusService.class);
        ContextCompat.startForegroundService(DoHApplication.appContext,statusIntent);
        S2VService.loadAppsAsync();
        // The rating check sleeps 15 seconds, so it gets its own thread to keep the main thread
        // responsive.
        new Thread(() -> {
            MainActivity.checkRatingPrompt(MainActivity.this);

        }).start();
    }

    /**
     * Builds a new adapter from a snapshot of VpnWorker.logCache sorted by LogInfoComparator,
     * replacing any previous adapter and its rows. It runs from onCreate and again on every
     * onResume, and failures are only printed.
     */
    public final void setupLogAdapter() {
        try{
            List<LogInfo> logInfoList = new ArrayList<>(VpnWorker.logCache.values());
            Collections.sort(logInfoList,new LogInfoComparator(MainActivity.this));
            logAdapter = new LogAdapter(MainActivity.this, logInfoList);
            logRecyclerView.setAdapter(logAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * EventBus delivers events here on the main thread while the activity is started. A LogInfo
     * goes to the top of the list, a CountryCode updates every row with the same IP, and an
     * Integer trims the list to that length. Each event type is handled in its own try block, so
     * one failure does not stop the scroll step at the end.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        if (event instanceof LogInfo) {
            try {
                LogInfo logInfo= (LogInfo)event;
                logAdapter.items.add(0, logInfo);
                // notify the insertion at the top
                logAdapter.notifyItemRangeInserted(0, 1);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (event instanceof CountryCode) {
            try {
                CountryCode countryCode= (CountryCode)event;
                // Both the country code and the IP must be non-empty; otherwise the event changes
                // nothing.
                if (!TextUtils.isEmpty(countryCode.getCountryCode())&&!TextUtils.isEmpty(countryCode.getIp())){
                    String ip = countryCode.getIp();
                    // Matching positions are collected in a first pass and updated in a second, so
                    // the list is not changed while the iterator walks it. IP matching ignores
                    // case.
                    ArrayList<Integer> positions = new ArrayList<>();
                    Iterator<LogInfo> iterator = logAdapter.items.iterator();
                    int index = 0;
                    while (iterator.hasNext()) {
                        if (iterator.next().getIp().equalsIgnoreCase(ip)) {
                            positions.add(index);
                        }
                        index++;
                    }
                    for (Integer position : positions) {
                        int pos = position;
                        LogInfo logInfo = logAdapter.items.get(pos);
                        logInfo.setCc(countryCode);
                        logAdapter.items.set(pos, logInfo);
                        // notify the changed entry
                        logAdapter.notifyItemRangeChanged(pos, 1, null);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (event instanceof Integer) {
            try {
                Integer maxLength= (Integer) event;
                // Removes the item at index maxLength until the count fits. Example: 12 rows with
                // maxLength 10 removes index 10 twice and leaves rows 0 to 9.
                while (logAdapter.getItemCount() > maxLength ) {
                    int position = maxLength;
                    logAdapter.items.remove(position);
                    logAdapter.notifyItemRangeRemoved(position, 1);
                    int size = logAdapter.items.size();
                    // After a removal this marks the rows from position to the end as changed;
                    // once the list is at maxLength the range is empty.
                    logAdapter.notifyItemRangeChanged(position, size - position, null);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Runs after every event, of any type, so the newest rows stay in view only while the user
        // has not scrolled down.
        if (atTop) {
            logRecyclerView.scrollToPosition(0);
        }
    }

    // Stores the built-in server list.
    public final void init(){
        // Builds twelve built-in entries, the first with a final flag of false and the rest with
        // true. They are serialized with the list type and written to MMKV, replacing any cached
        // list. Because the list is never empty, the size check passes and the write happens.
        Type type = new TypeToken<List<ServerDtoResp>>(){}.getType();
        List<ServerDtoResp> serverDtoRespList = new ArrayList<ServerDtoResp>();
        serverDtoRespList.add(new ServerDtoResp(DnsCrypto.cryptString(""), DnsCrypto.cryptString(""), 0,
                DnsCrypto.cryptString(""), DnsCrypto.cryptString(""), false));
        serverDtoRespList.add(new ServerDtoResp(DnsCrypto.cryptString(""), DnsCrypto.cryptString(""), 0,
                DnsCrypto.cryptString(""), DnsCrypto.cryptString(""), true));
        serverDtoRespList.add(new ServerDtoResp(DnsCrypto.cryptString(""), DnsCrypto.cryptString(""), 0,
                DnsCrypto.cryptString(""), DnsCrypto.cryptString(""), true));
        serverDtoRespList.add(new ServerDtoResp(DnsCrypto.cryptString(""), DnsCrypto.cryptString(""), 0,
                DnsCrypto.cryptString(""), DnsCrypto.cryptString(""), true));
        serverDtoRespList.add(new ServerDtoResp(DnsCrypto.cryptString(""), DnsCrypto.cryptString(""), 0,
                DnsCrypto.cryptString(""), DnsCrypto.cryptString(""), true));
        serverDtoRespList.add(new ServerDtoResp(DnsCrypto.cryptString(""), DnsCrypto.cryptString(""), 0,
                DnsCrypto.cryptString(""), DnsCrypto.cryptString(""), true));
        serverDtoRespList.add(new ServerDtoResp(DnsCrypto.cryptString(""), DnsCrypto.cryptString(""), 0,
                DnsCrypto.cryptString(""), DnsCrypto.cryptString(""), true));
        serverDtoRespList.add(new ServerDtoResp(DnsCrypto.cryptString(""), DnsCrypto.cryptString(""), 0,
                DnsCrypto.cryptString(""), DnsCrypto.cryptString(""), true));
        serverDtoRespList.add(new ServerDtoResp(DnsCrypto.cryptString(""), DnsCrypto.cryptString(""), 0,
                DnsCrypto.cryptString(""), DnsCrypto.cryptString(""), true));
        serverDtoRespList.add(new ServerDtoResp(DnsCrypto.cryptString(""), DnsCrypto.cryptString(""), 0,
                DnsCrypto.cryptString(""), DnsCrypto.cryptString(""), true));
        serverDtoRespList.add(new ServerDtoResp(DnsCrypto.cryptString(""), DnsCrypto.cryptString(""), 0,
                DnsCrypto.cryptString(""), DnsCrypto.cryptString(""), true));
        serverDtoRespList.add(new ServerDtoResp(DnsCrypto.cryptString(""), DnsCrypto.cryptString(""), 0,
                DnsCrypto.cryptString(""), DnsCrypto.cryptString(""), true));
        if(serverDtoRespList.size()>0) {
            MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, AppUtils.getDeviceId()).encode(DnsCrypto.cryptString(""), gson.toJson(serverDtoRespList,type));
        }
    }

    /**
     * Created during activity construction on the main thread, so messages from the worker threads
     * are handled there. Codes: 1 blinks the icon, 2 reports failure and shows the off icon, 3 and
     * 5 show the on icon, 4 fills the warning text, and 6 shows an update notice.
     */
    public Handler statusHandler = new Handler() {
        // The counter persists for the activity's lifetime, so a new attempt continues the blink
        // parity from where the last one stopped.
        int count=0;
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                count++;
                // Odd counts show the off icon and even counts the connecting icon. Message 1
                // arrives every 300 ms, so the icon alternates at that rate.
                int pos = count % 2;
                Drawable ic_vpn_connecting = MainActivity.this.getDrawable(R.drawable.ic_vpn_connecting);
                Drawable ic_vpn_off = MainActivity.this.getDrawable(R.drawable.ic_vpn_off);
                switch (pos) {
                    case 0:
                        MainActivity.this.connectImageView.setImageDrawable(ic_vpn_connecting);
                        break;
                    case 1:
                        MainActivity.this.connectImageView.setImageDrawable(ic_vpn_off);
                        break;
                }
            } else if (msg.what == 2) {
                Toast.makeText(DoHApplication.appContext, DnsCrypto.cryptString(""), Toast.LENGTH_LONG).show();
                MainActivity.this.connectImageView.setImageDrawable(MainActivity.this.getDrawable(R.drawable.ic_vpn_off));
            } else if (msg.what == 3) {
                MainActivity.this.connectImageView.setImageDrawable(MainActivity.this.getDrawable(R.drawable.ic_vpn_on));
            } else if (msg.what == 4) {
                try {
                    // The payload is split on a fixed separator. When code[0] matches a fixed
                    // keyword, code[1] is formatted into HTML with clickable links; otherwise
                    // code[1] is shown as plain text. A payload without the separator throws here,
                    // the exception is caught, and the view is left unchanged.
                    String[] code = ((String) msg.obj).split(DnsCrypto.cryptString(""));
                    if (DnsCrypto.cryptString("").equalsIgnoreCase(code[0])) {
                        MainActivity.this.warningMsgView.setMovementMethod(LinkMovementMethod.getInstance());
                        MainActivity.this.warningMsgView.setText(
                                Html.fromHtml(String.format(DnsCrypto.cryptString(""), code[1])));
                    } else {
                        MainActivity.this.warningMsgView.setText(code[1]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 5) {
                MainActivity.this.connectImageView.setImageDrawable(MainActivity.this.getDrawable(R.drawable.ic_vpn_on));
            } else if (msg.what == 6) {
                try {
                    GithubInfo githubInfo = (GithubInfo) msg.obj;
                    if (githubInfo != null) {
                        String downloadUrlTemplate = DnsCrypto.cryptString("");
                        String versionName = "";
                        if (!TextUtils.isEmpty(githubInfo.getHtmlUrl())) {
                            // The version is the part of the release page URL after the separator.
                            // Without a separator, index 1 throws and the catch below drops the
                            // whole notice.
                            versionName = githubInfo.getHtmlUrl().split(DnsCrypto.cryptString(""))[1];
                        }
                        String downloadUrl = "";
                        // A download link is used only when the release has exactly one asset;
                        // otherwise the formatted notice gets an empty link.
                        if(githubInfo.getAssets()!=null&&githubInfo.getAssets().length==1) {
                            downloadUrl = githubInfo.getAssets()[0].getBrowserDownloadUrl();
                        }
                        // The notice appears only when the release version differs from the
                        // installed one; an empty version also counts as different.
                        if (!versionName.equalsIgnoreCase(AppUtils.getVersionName())) {
                            MainActivity.this.warningMsgView.setMovementMethod(LinkMovementMethod
                                    .getInstance());
                            MainActivity.this.warningMsgView.setText(
                                    Html.fromHtml(String.format(downloadUrlTemplate, downloadUrl, versionName)));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list from the log cache each time the activity returns to the foreground.
        this.setupLogAdapter();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps EventBus from delivering events
        // to a stopped activity; the two calls must stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    /**
     * When no S2VService instance exists, it starts a connection attempt with two worker threads:
     * one blinks the icon until connectDone is set, and the other waits for the service's
     * processes, checks reachability and probes the public IP through a local proxy. When an
     * instance exists, it shuts the service down, shows the off icon and updates the notification.
     */
    public void connect(View view) {
        if(connecting) {
            return;
        }
        if (S2VService.instance == null) {
            connecting = true;
            // Blinks the connect icon until the connection attempt ends.
            new Thread(() -> {
                try {
                    MainActivity.this.connectDone = false;
                    while (!connectDone) {
                        MainActivity.this.statusHandler.sendEmptyMessage(1);
                        Thread.sleep(300);
                    }
                    if (S2VService.instance == null) {
                        MainActivity.this.statusHandler.sendEmptyMessage(2);
                    } else {
                        MainActivity.this.statusHandler.sendEmptyMessage(3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
            // prepare returns null when VPN permission is already granted; the result handler is
            // then called directly with RESULT_OK, so both paths start the service the same way.
            Intent intent = VpnService.prepare(MainActivity.this);
            if (intent != null) {
                startActivityForResult(intent, 0);
            } else {
                onActivityResult(0, RESULT_OK, null);
            }

            // Set after the permission request has been started. A refused permission clears it in
            // onActivityResult, which ends the loop below.
            S2VService.running=true;
            new Thread(() -> {
                try {
                    while (S2VService.running) {
                        // && binds tighter than ||, so the loop keeps waiting while the DNS
                        // process is missing, or while the tunnel process is missing and the
                        // server is encrypted. An unencrypted server therefore needs only the DNS
                        // process.
                        if (S2VService.tunnelProcess == null && AppUtils.getServer().isEncrypt() || S2VService.dnsProcess == null) {
                            Thread.sleep(500);
                            continue;
                        }
                        // An unreachable server ends the attempt: connectDone stops the blinking,
                        // the service is shut down and message 2 reports failure.
                        if (!IpProbe.isServerReachable()) {
                            connectDone = true;
                            S2VService.running=false;
                            S2VService.shutdown();
                            MainActivity.this.statusHandler.sendEmptyMessage(2);
                            return;
                        }
                        // Waits one second after the processes are up before the public-IP probe;
                        // break leaves the loop after this single pass.
                        Thread.sleep(1000);
                        break;
                    }
                    // The public IP is fetched through an HTTP proxy on local port 1082, so the
                    // result reflects traffic routed through the client.
                    String ip = IpProbe.fetchPublicIp(new Proxy(Proxy.Type.HTTP,
                            new InetSocketAddress(
                                    DnsCrypto.cryptString(""),
                                    1082)));
                    // A result equal to a fixed string counts as failure and shuts the service
                    // down; any other value counts as connected and updates the notification with
                    // the node name.
                    if (DnsCrypto.cryptString("").equalsIgnoreCase(ip)) {
                        connectDone = true;S2VService.shutdown();
                        MainActivity.this.statusHandler.sendEmptyMessage(2);
                    } else {
                        connectDone = true;
                        MainActivity.this.statusHandler.sendEmptyMessage(3);
                        showStatusNotification(DnsCrypto.cryptString("") + nodeNameView.getText());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // The guard is cleared however the probe thread ends, so a failed or aborted
                    // attempt does not block later taps.
                    connecting=false;
                }
            }).start();
        } else {
            // The disconnect path updates the icon and notification at once, without any probe
            // thread.
            S2VService.shutdown();
            connectImageView.setImageDrawable(getDrawable(R.drawable.ic_vpn_off));
            showStatusNotification(DnsCrypto.cryptString(""));
            connecting=false;
        }
    }
}
