package com.dalvedex.portobus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import stcp.StcpSite;

/**
 * Starts the app in its host, Robolectric, against the STCP stand-in, as Android would: the
 * launcher activity from the manifest. Prints what the screen the user lands on shows and saves
 * it to target/screen.png. Run by the README's start command; -DtutorialDone=true starts it as
 * after the tutorial.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws IOException {
        // Starts the stand-in and points the app at it.
        StcpSite site = StandIn.SITE;
        System.out.println("STCP stand-in at " + System.getProperty("stcp.url") + ", its clock at " + StandIn.CLOCK);
        if (Boolean.getBoolean("tutorialDone")) {
            StandIn.tutorialDone();
        }
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = launch(intent);
        // Follow what the screens start until one stays.
        while (activity.isFinishing() && (intent = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            activity = launch(intent);
        }
        View screen = activity.getWindow().getDecorView();
        // Let the requests finish: wait until the screen has not changed for a second.
        List<String> shown = StandIn.texts(screen, true);
        for (long quiet = now() + 1000, end = now() + 15000; now() < quiet && now() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            List<String> next = StandIn.texts(screen, true);
            if (!next.equals(shown)) {
                shown = next;
                quiet = now() + 1000;
            }
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        shown.forEach(text -> System.out.println("  " + text));

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
