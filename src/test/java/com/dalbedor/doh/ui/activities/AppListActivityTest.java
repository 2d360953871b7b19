/*
 * Checks the app picker that lists installed packages and remembers the chosen ones. Packages are
 * faked through Robolectric's package manager before the activity is built, and rows are reached
 * by laying out the RecyclerView at a fixed size so view holders exist. A choice is written, when
 * the activity is left, to default shared preferences as a string set of keys made of label,
 * package and uid joined by AppListAdapter.separator; reopening reads that set back to check rows.
 * An app with no launcher activity cannot be chosen.
 */
package com.dalbedor.doh.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Set;

import app.blocklist.AppListAdapter;
import app.doh.DnsCrypto;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

    /**
     * Registers a fake package with a label and uid; when launchable, it also adds a Main activity
     * with a MAIN and LAUNCHER filter so a launch intent resolves for it. Tests call this before
     * building the activity.
     */
    private static void install(String pkg, String label, int uid, boolean launchable) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.uid = uid;
        pm.installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    /**
     * Idles first so queued adapter updates land, then measures and lays out at 480 by 800 so
     * holders exist; findViewHolderForAdapterPosition returns null for a row not laid out or a
     * package not in the list, where indexOf gives -1.
     */
    private static AppListAdapter.AppViewHolder row(AppListActivity activity, String pkg) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView view = activity.recyclerView;
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return (AppListAdapter.AppViewHolder) view.findViewHolderForAdapterPosition(activity.adapter.packages.indexOf(pkg));
    }

    // Installed apps are listed; choosing one and leaving stores its key; reopening shows it checked.
    @Test
    public void chosenAppIsStoredOnLeavingAndCheckedOnReopen() {
        install("org.example.alpha", "Alpha", 10101, true);
        install("org.example.beta", "Beta", 10102, true);
        ActivityController<AppListActivity> first = Robolectric.buildActivity(AppListActivity.class).setup();
        // containsAll is used because other packages may be listed too, so neither size nor order
        // is checked.
        assertTrue(first.get().adapter.packages.containsAll(java.util.Arrays.asList("org.example.alpha", "org.example.beta")));
        assertEquals("Alpha", row(first.get(), "org.example.alpha").appName.getText().toString());
        // Clicking the card chooses the app; nothing is stored yet.
        row(first.get(), "org.example.alpha").card.performClick();
        // Leaving the activity is what writes the choice to preferences.
        first.pause().stop().destroy();

        // For example "Alpha", the separator, "org.example.alpha", the separator and "10101",
        // giving one key per chosen app.
        String key = "Alpha" + AppListAdapter.separator + "org.example.alpha" + AppListAdapter.separator + "10101";
        Set<String> stored = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getStringSet(DnsCrypto.cryptString(""), null);
        assertEquals(Collections.singleton(key), stored);

        AppListActivity reopened = Robolectric.buildActivity(AppListActivity.class).setup().get();
        // The reopened picker reads the stored set and checks only alpha.
        assertTrue(row(reopened, "org.example.alpha").checkBox.isChecked());
        assertFalse(row(reopened, "org.example.beta").checkBox.isChecked());
        // the key separator is blank, so restoreSelections splits the key into characters and looks for the key's
        // 2nd character, not the package; no installed package has that name, so none is put at the top
        assertFalse(reopened.adapter.packages.contains("l"));
    }

    // A package without a launcher activity can't be chosen: the click only says so.
    @Test
    public void appThatCannotBeLaunchedIsNotChosen() {
        install("org.example.gamma", "Gamma", 10103, false);
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
        // gamma has no launcher activity, so this click leaves the row unchecked and selectedKeys
        // empty.
        row(activity, "org.example.gamma").card.performClick();
        assertFalse(row(activity, "org.example.gamma").checkBox.isChecked());
        assertTrue(activity.adapter.selectedKeys.isEmpty());
        // The toast text is the package name followed by the message from DnsCrypto.cryptString.
        assertEquals("org.example.gamma" + DnsCrypto.cryptString(""), ShadowToast.getTextOfLatestToast());
    }
}
