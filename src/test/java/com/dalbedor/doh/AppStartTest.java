/*
 * Renders MainActivity at 400 by 760 dp with native graphics, so that drawing produces real
 * pixels. The test asserts that the custom Application class was created and that ten key views
 * exist and are visible. It then dumps the view tree through printViews and saves the drawn decor
 * view as a PNG.
 */
package com.dalbedor.doh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

// Starts the app as Android would (the manifest's Application, then its launcher activity), prints the texts of the
// main screen and writes a screenshot to target/main-screen.png. The README's start command runs this test.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp")
public class AppStartTest {

    @Test
    public void appStartsToMainScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DoHApplication);
        // setup() runs create, start, resume and makes the window visible, so the decor view has
        // been laid out.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        int[] ids = {R.id.location_card_view, R.id.apps_card_view, R.id.allowVpn, R.id.imgConnect, R.id.log_recycler_view,
                R.id.imageButtonShare, R.id.imageButtonCopy, R.id.imageButtondelete, R.id.imageButtonBlock, R.id.imageButtonInfo};
        for (int id : ids) {
            assertNotNull(root.findViewById(id));
            // This checks only the view's own visibility flag, not whether its parents are shown.
            assertEquals(View.VISIBLE, root.findViewById(id).getVisibility());
        }
        printViews(activity, root, "");

        // The bitmap takes the decor view's size, which is nonzero only after the layout that
        // setup() triggered.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory of the test run.
        File png = new File("target/main-screen.png");
        // try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void printViews(MainActivity activity, View view, String indent) {
        // Views without an id return -1 (View.NO_ID), so only ids above zero are looked up by
        // entry name.
        String name = view.getId() > 0 ? activity.getResources().getResourceEntryName(view.getId()) : "";
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (!name.isEmpty()) {
            line.append(" #").append(name);
        }
        // A TextView prints its text; any other view prints its content description, if it has
        // one.
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        } else if (view.getContentDescription() != null) {
            line.append(" [").append(view.getContentDescription()).append(']');
        }
        System.out.println(line);
        // Each child is indented two spaces more than its parent, so the output shows nesting
        // depth.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(activity, ((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
