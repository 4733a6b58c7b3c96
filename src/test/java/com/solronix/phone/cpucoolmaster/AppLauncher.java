/*
 * launch resolves the activity class by name from the manifest, builds it through Robolectric and
 * runs the paused main looper. It then renders the decor view into an ARGB_8888 bitmap saved as
 * PNG, and walks the view tree to print text. Both system properties are read once at the start;
 * seconds must parse as a long or the run fails.
 */
package com.solronix.phone.cpucoolmaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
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
import java.time.Duration;

/**
 * The app's start here: Robolectric is its host. Starts the app from its manifest and the activity
 * named by -Dscreen (default MainActivity), runs the main looper for -Dseconds of simulated time
 * (default 10), writes target/screens/&lt;Activity&gt;.png and prints the text of each shown TextView.
 * Run with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        String screen = System.getProperty("screen", "MainActivity");
        long seconds = Long.parseLong(System.getProperty("seconds", "10"));
        Context context = RuntimeEnvironment.getApplication();
        Class<? extends Activity> activityClass = null;
        for (ActivityInfo info : context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            // Matches on the class-name suffix after a dot, so "MainActivity" matches it in any
            // package. When several activities match, the last one in the manifest wins.
            if (info.name.endsWith("." + screen)) {
                activityClass = Class.forName(info.name).asSubclass(Activity.class);
            }
        }
        if (activityClass == null) {
            throw new IllegalArgumentException("no activity " + screen + " in the manifest");
        }
        // setup() takes the activity through create, start and resume, and makes it visible.
        Activity activity = Robolectric.buildActivity(activityClass).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, which the w360dp-h640dp qualifier decides; a
        // width or height of 0 would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // PNG is lossless, so the quality value has no effect; try-with-resources closes the file
        // even if compress throws.
        try (FileOutputStream out = new FileOutputStream(new File(dir, screen + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE cuts off its whole subtree, and empty texts are skipped;
        // button labels print too, since buttons are TextViews.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
