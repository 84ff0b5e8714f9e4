package com.welrazo.comicpi.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alipay.sdk.app.PayTask;
import com.welrazo.comicpi.AppTestSupport;
import com.welrazo.comicpi.data.DataLayerTest;
import com.welrazo.comicpi.data.ExhibitionDao;
import com.welrazo.comicpi.data.entity.AgendaEntry;
import com.welrazo.comicpi.data.entity.BoughtTicketEntry;
import com.welrazo.comicpi.data.entity.EventEntry;
import com.welrazo.comicpi.data.entity.ImageEntry;
import com.welrazo.comicpi.data.entity.LocationEntry;
import com.welrazo.comicpi.data.entity.Product;
import com.welrazo.comicpi.data.entity.Ticket;
import com.welrazo.comicpi.manager.AccountManager;
import com.welrazo.comicpi.models.Region;
import com.welrazo.comicpi.models.User;
import com.welrazo.comicpi.models.json.ErrorParser;
import com.welrazo.comicpi.models.json.ProjectParser;
import com.welrazo.comicpi.models.json.RegionJson;
import com.welrazo.comicpi.models.json.UserJson;
import com.welrazo.comicpi.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each ApiClient call a job makes, against the server stand-in, with the reply taken through the app's own
 * parsers: events, account, orders; the error path through ErrorParser.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private StubServer server;
    private Context context;

    /** Records what a call answers; await() runs the main looper until it has. */
    public static class Reply implements ApiClient.ResponseCallback {
        public volatile String body, error;
        public volatile int successes;
        volatile boolean done;

        public void onSuccess(String response) {
            body = response;
            successes++;
            done = true;
        }

        public void onError(String message) {
            error = message;
            done = true;
        }

        public Reply waitDone() throws Exception {
            AppTestSupport.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return done;
                }
            });
            return this;
        }

        /** The success body as JSON; fails on an error reply. */
        public JSONObject json() throws Exception {
            waitDone();
            assertTrue("error: " + error, error == null);
            return new JSONObject(body);
        }
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetDatabase();
        context = RuntimeEnvironment.getApplication();
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        PayTask.answerPaidForTest(false);
        AppTestSupport.stopServer(server);
    }

    /** Registers a new member and keeps the session as RegisterResponseCallback does. */
    public static User registerAndLogIn(String email, String password) throws Exception {
        Reply reply = new Reply();
        ApiClient.register(email, password, reply);
        User user = User.fromJson(reply.json());
        AccountManager.saveLogin(user, user.token);
        return user;
    }

    @Test
    public void eventCallsFillTheEventTables() throws Exception {
        Calendar min = Calendar.getInstance();
        min.set(Calendar.DAY_OF_MONTH, 1);
        Calendar max = (Calendar) min.clone();
        max.set(Calendar.DAY_OF_MONTH, max.getActualMaximum(Calendar.DAY_OF_MONTH));
        Reply list = new Reply();
        ApiClient.fetchEvents(null, "", "", min, max, list, false, false);
        List<String> titles = new ArrayList<String>();
        for (EventEntry e : ProjectParser.parseProjects(list.json(), context)) titles.add(e.title);
        assertTrue(titles.toString(), titles.contains("上海漫画艺术节"));

        EventEntry event = new EventEntry();
        assertTrue(event.hasRow(context, 105, "id"));
        assertEquals(10503, event.imageRels.get(0).entityId);
        assertEquals("logo", event.imageRels.get(0).relation);
        ImageEntry logo = new ImageEntry();
        assertTrue(logo.hasRow(context, 10503, "id"));
        assertEquals(server.baseUrl() + "/media/event/105.png", logo.url);
        AgendaEntry agenda = new AgendaEntry();
        assertTrue(agenda.hasRow(context, 105, "event"));
        Ticket ticket = new Ticket();
        assertTrue(ticket.hasRow(context, 1051, "id"));
        assertEquals(105, ticket.eventType);
        List<LocationEntry> places = ExhibitionDao.queryList(context, LocationEntry.TABLE_NAME, LocationEntry.class,
                LocationEntry.PROJECTION, "event=?", new String[] {"105"}, null, null, null, null);
        assertEquals("上海新国际博览中心", places.get(0).title);

        Reply one = new Reply();
        ApiClient.fetchEvent("104", one);
        assertEquals("成都 Cosplay 文化节", ProjectParser.parseProject(one.json(), context).title);

        Reply count = new Reply();
        ApiClient.fetchEventCount(null, count, true);
        assertEquals(12, count.json().getInt("count"));

        Reply regions = new Reply();
        ApiClient.fetchRegions(null, regions, true);
        List<String> cities = new ArrayList<String>();
        for (Region r : RegionJson.fromJsonArray(regions.json().getJSONArray("results"))) cities.add(r.name);
        assertTrue(cities.toString(), cities.contains("上海") && !cities.contains("武汉"));
    }

    @Test
    public void accountCallsReachTheServerWithTokenAndForm() throws Exception {
        User registered = registerAndLogIn("layers@example.com", "secret1");
        assertTrue(registered.userId > 0);

        Reply login = new Reply();
        ApiClient.login("layers@example.com", "device-1", "secret1", login);
        String token = login.json().getString("token");
        Reply member = new Reply();
        ApiClient.fetchMember(token, member);
        User user = UserJson.fromJson(member.json());
        assertEquals("layers@example.com", user.email);
        AccountManager.saveLogin(user, token);

        Reply nick = new Reply();
        ApiClient.updateProfile("nick_name", "层叠", nick);
        assertEquals("层叠", UserJson.fromJson(nick.json()).nickName);
        Reply password = new Reply();
        ApiClient.changePassword("secret1", "secret2", password);
        password.json();
        Reply again = new Reply();
        ApiClient.login("layers@example.com", "device-1", "secret2", again);
        assertFalse(again.json().getString("token").isEmpty());
        Reply recover = new Reply();
        ApiClient.recoverPassword("layers@example.com", recover);
        assertTrue(recover.json().getString("message").contains("layers@example.com"));

        Reply device = new Reply();
        ApiClient.registerDevice(context, token, "device-1", device);
        assertEquals("device-1", device.json().getString("device_identity"));

        Reply logout = new Reply();
        ApiClient.logout(token, "device-1", logout);
        logout.json();
        Reply stale = new Reply();
        ApiClient.fetchMember(token, stale);
        stale.waitDone();
        assertEquals("请先登录", ErrorParser.getErrorMessage(context, stale.error));
    }

    @Test
    public void errorReplyGivesTheServersMessage() throws Exception {
        Reply login = new Reply();
        ApiClient.login("nobody@example.com", "device-1", "secret1", login);
        login.waitDone();
        assertEquals(0, login.successes);
        assertEquals("邮箱或密码错误", ErrorParser.getErrorMessage(context, login.error));
    }

    @Test
    public void orderCallsBuyTicketsAndPagePurchasesIntoBoughtTicket() throws Exception {
        User user = registerAndLogIn("buyer@example.com", "secret1");
        Reply products = new Reply();
        ApiClient.fetchTicketProduct(1041, products);
        JSONObject first = products.json().getJSONArray("results").getJSONObject(0);
        Product product = new Product();
        product.id = first.optInt("id");
        product.title = first.optString("title");
        product.unitPrice = first.optString("unit_price");
        product.currency = first.optString("currency");
        assertEquals(5041, product.id);

        Reply order = new Reply();
        ApiClient.submitOrder(product, 2, order);
        JSONObject created = order.json();
        int orderId = created.getInt("id");
        assertEquals("70.00", created.getString("subtotal"));
        Reply payment = new Reply();
        ApiClient.submitPayment(orderId, created.getString("subtotal"), created.getString("currency"), payment);
        payment.json();
        Reply pending = new Reply();
        ApiClient.fetchAlipayPayment(orderId, pending);
        JSONObject pay = pending.json().getJSONArray("results").getJSONObject(0);
        PayTask.answerPaidForTest(true);
        PayTask alipay = new PayTask(null);
        Reply verify = new Reply();
        ApiClient.verifyReceipt(alipay.pay(pay.getString("signature")), pay.getInt("id"), alipay.getVersion(), verify);
        assertEquals("succeeded", verify.json().getString("status"));

        Reply paid = new Reply();
        ApiClient.fetchOrders(null, true, paid);
        JSONArray paidOrders = paid.json().getJSONArray("results");
        assertEquals(orderId, paidOrders.getJSONObject(0).getInt("id"));
        Reply unpaid = new Reply();
        ApiClient.fetchOrders(null, false, unpaid);
        assertEquals(0, unpaid.json().getJSONArray("results").length());

        // Both tickets of the order, first as the ticket screen asks, then into an empty table one a page.
        Reply purchased = new Reply();
        ApiClient.fetchPurchasedTicketsByDate(context, "", 0, System.currentTimeMillis() + 1000, purchased);
        purchased.waitDone();
        assertEquals(2, boughtTickets(user).size());
        ExhibitionDao.deleteWhere(context, BoughtTicketEntry.TABLE_NAME, null, null);
        Reply paged = new Reply();
        ApiClient.fetchPurchasedTicketsByDate(context, ApiClient.getPiUrl() + "/customer/" + user.userId
                + "/purchased/?format=json&parent__isnull=False&page_size=1", 0, 0, paged);
        paged.waitDone();
        List<BoughtTicketEntry> tickets = boughtTickets(user);
        assertEquals(1, paged.successes);
        assertEquals(2, tickets.size());
        assertTrue(tickets.get(0).entitlement.startsWith("CP"));
        assertEquals(1041, tickets.get(0).ticketId);
        assertTrue(tickets.get(0).parent != 0);
    }

    private List<BoughtTicketEntry> boughtTickets(User user) {
        return ExhibitionDao.queryList(context, BoughtTicketEntry.TABLE_NAME, BoughtTicketEntry.class,
                BoughtTicketEntry.PROJECTION, "user_id=?", new String[] {user.userId + ""}, null, null, "id", null);
    }
}
