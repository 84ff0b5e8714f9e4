package com.welrazo.comicpi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.welrazo.comicpi.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertTrue(start.isFinishing());
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                main.findViewById(R.id.pullrefreshlist)).getRefreshableView();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        List<String> texts = AppTestSupport.visibleTexts(main.getWindow().getDecorView());
        for (String text : texts) System.out.println(text);
        assertTrue(texts.toString(), texts.contains("上海漫画艺术节"));
        assertTrue(texts.toString(), texts.contains("成都 Cosplay 文化节"));
    }
}
