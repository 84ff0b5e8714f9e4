package com.welrazo.comicpi.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.welrazo.comicpi.AppTestSupport;
import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.data.DataLayerTest;
import com.welrazo.comicpi.network.ApiClient;
import com.welrazo.comicpi.network.ApiClientTest;
import com.welrazo.comicpi.server.StubServer;
import com.welrazo.comicpi.util.AlarmUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.Callable;

/** The logout queue: the hourly alarm's service logs the queued tokens out, empties the queue and cancels the alarm. */
@RunWith(RobolectricTestRunner.class)
public class LogoutServiceTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetDatabase();
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer(server);
    }

    @Test
    public void serviceLogsQueuedTokensOutEmptiesQueueAndCancelsAlarm() throws Exception {
        App app = App.getInstance();
        String first = ApiClientTest.registerAndLogIn("queue@example.com", "secret1").token;
        ApiClientTest.Reply login = new ApiClientTest.Reply();
        ApiClient.login("queue@example.com", "device-1", "secret1", login);
        String second = login.json().getString("token");
        // As two failed logouts leave them (account.LogoutCallback.onError).
        app.putStringPref("logout_queue", first + "," + second);
        AlarmUtil.scheduleRepeating(app, 60 * 60, LogoutService.class, LogoutService.ACTION);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertNotNull(alarms.peekNextScheduledAlarm());

        Robolectric.buildService(LogoutService.class, new Intent(app, LogoutService.class)
                .setAction(LogoutService.ACTION)).create().startCommand(0, 1);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return App.getInstance().getStringPref("logout_queue", null).isEmpty();
            }
        });
        assertNull(alarms.peekNextScheduledAlarm());
        for (String token : new String[] {first, second}) {
            ApiClientTest.Reply member = new ApiClientTest.Reply();
            ApiClient.fetchMember(token, member);
            member.waitDone();
            assertEquals(0, member.successes);
        }
    }
}
