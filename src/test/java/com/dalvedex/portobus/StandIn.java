package com.dalvedex.portobus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvedex.portobus.ui.utils.PreferencesManager;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stcp.StcpSite;

/**
 * Starts the STCP stand-in (stubs/stcp) once, on a Wednesday at 08:00, and points the app at it.
 */
public final class StandIn {
    static final LocalDateTime CLOCK = LocalDateTime.of(2026, 12, 16, 8, 0);
    static final StcpSite SITE;
    private static int port;

    static {
        try {
            SITE = new StcpSite(Paths.get("stubs/stcp/stcp-data.txt"), CLOCK);
            String url = SITE.start(0);
            port = Integer.parseInt(url.substring(url.lastIndexOf(':') + 1));
            System.setProperty("stcp.url", url);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the given steps while the site is down. */
    static void whileDown(Runnable steps) throws IOException {
        SITE.stop();
        try {
            steps.run();
        } finally {
            SITE.start(port);
        }
    }

    /** Lets the main looper run the answers that come back, until done. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Turns the first-start tutorial off, as its button does. */
    static void tutorialDone() {
        PreferencesManager.setShowTutorial(Robolectric.buildActivity(Activity.class).get(), false);
    }

    /** The visible texts under a view, in order; onScreen leaves out those outside the screen. */
    static List<String> texts(View view, boolean onScreen) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE || onScreen && !view.getGlobalVisibleRect(new Rect())) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i), onScreen));
            }
        }
        return texts;
    }

    /** The rows a list shows, each as its visible texts joined by " | ". */
    static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" | ", texts(list.getChildAt(i), false)));
        }
        return rows;
    }
}
