/*
 * Drives the app's launch under Robolectric against a stub server that is started before each test
 * and stopped after it, and separately checks the server clock sync. The launch test builds the
 * splash and advances the main looper. It then feeds the intent the splash started into
 * MainActivity and waits for the list to fill before reading every visible text. The offset test
 * builds the sync runnable by reflection, runs it with a time header, and reads the stored
 * preference back through App.
 */
package com.welrazo.comicpi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.server.StubServer;

import org.joda.time.DateTime;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The app's start as its host runs it: the splash opens MainActivity, which lists the server's events of the
 * current months for all regions. Prints what the screen shows (README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer(server);
    }

    @Test
    public void splashOpensMainActivityListingCurrentEvents() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Advances the paused main looper by 500 ms, so work the splash posted with a delay up to
        // that runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertTrue(start.isFinishing());
        // MainActivity is built from the splash's own intent, so it receives whatever extras the
        // splash passed.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                main.findViewById(R.id.pullrefreshlist)).getRefreshableView();
        // The list fills from the server response after setup returns, so the test polls until at
        // least one row is attached before it reads any text.
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        List<String> texts = AppTestSupport.visibleTexts(main.getWindow().getDecorView());
        for (String text : texts) System.out.println(text);
        // Each assertion's message carries the whole text list, so a missing title shows what was
        // on screen instead.
        assertTrue(texts.toString(), texts.contains("上海漫画艺术节"));
        assertTrue(texts.toString(), texts.contains("成都 Cosplay 文化节"));
    }

    /** The server clock's offset is stored whatever the fraction of its time: none, or fewer than three digits. */
    @Test
    public void serverTimeWithShortOrNoFractionSetsTheOffset() throws Exception {
        assertOffset("2000-01-01 00:00:00", new DateTime(2000, 1, 1, 0, 0, 0, 0));
        // The fraction ".5" is half a second, so the expected time carries 500 ms.
        assertOffset("2000-01-01 00:00:00.5", new DateTime(2000, 1, 1, 0, 0, 0, 500));
    }

    /** Syncs to the server's time, and checks the offset stored is that time less the local time of the sync. */
    private static void assertOffset(String time, DateTime server) throws Exception {
        // The runnable is reached by class name through its first declared constructor, made
        // accessible because it can't be called directly from this package.
        Constructor<?> sync = Class.forName("com.welrazo.comicpi.network.ServerTimeSyncRunnable").getDeclaredConstructors()[0];
        sync.setAccessible(true);
        long before = System.currentTimeMillis();
        ((Runnable) sync.newInstance(null, new JSONObject().put("X-Time", time))).run();
        // Subtracting the stored offset from the server time gives back the local clock reading at
        // sync; for example, server millis 1000 with offset 5 gives local 995.
        long local = server.getMillis() - App.getInstance().getLongPref("server_time", 0L);
        // The recovered local time has to fall between the readings taken before and after run,
        // which bounds it without fixing the exact instant.
        assertTrue(local >= before && local <= System.currentTimeMillis());
    }
}
