// Stand-in for com.google.android.play.core.common.PlayCoreDialogWrapperActivity from the store's core library
// (the served class has no static a(Context), which the bundled app.cache.ComponentFactory calls).
// It starts the review flow's PendingIntent for a result and reports back through the ResultReceiver it was given.
// Its extra keys are the bundled review library's hidden strings, read the way that library writes them.
package com.google.android.play.core.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;

import app.doh.DnsCrypto;

public class PlayCoreDialogWrapperActivity extends Activity {
    private ResultReceiver resultReceiver;

    // Makes sure this activity is enabled, so the review flow can start it.
    public static void a(Context context) {
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context.getPackageName(), PlayCoreDialogWrapperActivity.class.getName()),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Parcelable receiver = intent.getParcelableExtra(DnsCrypto.cryptString(""));
        Parcelable confirmation = intent.getParcelableExtra(DnsCrypto.cryptString(""));
        this.resultReceiver = receiver instanceof ResultReceiver ? (ResultReceiver) receiver : null;
        if (savedInstanceState != null) {
            return;
        }
        if (!(confirmation instanceof PendingIntent)) {
            report(0);
            return;
        }
        try {
            startIntentSenderForResult(((PendingIntent) confirmation).getIntentSender(), 0, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            report(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        report(resultCode);
    }

    private void report(int code) {
        if (this.resultReceiver != null) {
            this.resultReceiver.send(code, new Bundle());
        }
        finish();
    }
}
