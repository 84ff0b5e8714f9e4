/*
 * Gives each Robolectric test a fresh app state and a running StubServer, then lets the test wait
 * on asynchronous results. startServer resets the static database fields and points App.serverBase
 * at the new server. stopServer cancels and stops the app's static Volley queue before stopping
 * the server, so each test must pair the two calls. waitFor advances the main looper in step with
 * the wall clock while it polls a condition, and visibleTexts reads the shown TextViews in screen
 * order.
 */
package com.welrazo.comicpi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.data.ExhibitionDbHelper;
import com.welrazo.comicpi.data.dao.DaoBase;
import com.welrazo.comicpi.server.StubServer;

import org.robolectric.shadows.ShadowSystem;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

/** Starts the server stand-in for a test, points the app at it, and runs the main looper until a condition holds. */
public class AppTestSupport {
    public static StubServer startServer() throws Exception {
        // The framework's clock starts at 1970 under Robolectric; the app reads today's date through it.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // This runs before the server starts, so nothing in the new test reuses the database
        // connection left by the previous one.
        resetDatabase();
        StubServer server = new StubServer().start();
        // The app's requests are aimed at this server through the static App.serverBase.
        App.serverBase = server.baseUrl();
        return server;
    }

    public static void stopServer(StubServer server) throws Exception {
        // The request queue is static too: requests still on their way must not answer into the next test.
        Field queue = App.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        // Null means no queue exists, and the cancel and stop are skipped.
        if (queue.get(null) != null) {
            ((RequestQueue) queue.get(null)).cancelAll(new RequestQueue.RequestFilter() {
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            ((RequestQueue) queue.get(null)).stop();
            // Clearing the field keeps the stopped queue from reaching the next test.
            queue.set(null, null);
        }
        server.stop();
        App.serverBase = null;
    }

    /** The DAO keeps its database and helper in static fields, which outlive the Application of a test. */
    public static void resetDatabase() throws Exception {
        Field helper = ExhibitionDbHelper.class.getDeclaredField("instance");
        Field database = DaoBase.class.getDeclaredField("database");
        helper.setAccessible(true);
        database.setAccessible(true);
        // The old helper is closed before both fields are nulled, so its open database is not
        // simply dropped.
        if (helper.get(null) != null) ((ExhibitionDbHelper) helper.get(null)).close();
        helper.set(null, null);
        database.set(null, null);
    }

    /**
     * Runs main-thread work (Volley answers arrive there) until the condition holds or 10 s pass. The framework
     * clock (the app's) follows the real one (the server's), as on a device.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // lag is how far the real clock is ahead of the framework clock. If it is 35 ms ahead,
            // the looper idles 35 ms and the two clocks agree again.
            long lag = System.currentTimeMillis() - ShadowSystem.currentTimeMillis();
            // The idle is at least 1 ms, so the looper still advances when the clocks already
            // agree or the framework clock is ahead.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(lag, 1)));
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
            // The short sleep gives the server and network threads time between polls. The 10 s
            // deadline is measured on the real clock.
            Thread.sleep(20);
        }
    }

    /** The visible texts under the view, top to bottom, then left to right. */
    public static List<String> visibleTexts(View root) {
        final List<TextView> views = new ArrayList<TextView>();
        collect(root, views);
        Collections.sort(views, new Comparator<TextView>() {
            public int compare(TextView a, TextView b) {
                int[] pa = new int[2], pb = new int[2];
                a.getLocationOnScreen(pa);
                b.getLocationOnScreen(pb);
                // Rows are ordered by y first, then by x within a row.
                return pa[1] != pb[1] ? pa[1] - pb[1] : pa[0] - pb[0];
            }
        });
        List<String> texts = new ArrayList<String>();
        for (TextView view : views) texts.add(view.getText().toString());
        return texts;
    }

    private static void collect(View view, List<TextView> views) {
        // A hidden view hides its whole subtree, so the recursion stops here.
        if (!view.isShown()) return;
        // TextView subclasses such as buttons count too. Views with empty text are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) views.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), views);
        }
    }
}
