/*
 * Runs the ticket-buying, order list, bought-ticket and event-map screens end to end under
 * Robolectric, against a StubServer that setUp starts and tearDown stops for each test. Tests
 * build real activities, tap their views and poll through AppTestSupport.waitFor until a view, the
 * local database or the server state changes. register() and order() call ApiClient directly so
 * that a logged-in user and server orders exist before a screen reads them. Assertions read the
 * app's views, its local tables through ExhibitionDao, and the server's internal shop lists
 * through reflection. PayTask.answerPaidForTest is a static switch that lives across tests, so
 * tearDown always puts it back to unpaid.
 */
package com.welrazo.comicpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrazo.comicpi.data.ExhibitionDao;
import com.welrazo.comicpi.data.entity.AgendaEntry;
import com.welrazo.comicpi.data.entity.BoughtTicketEntry;
import com.welrazo.comicpi.data.entity.Order;
import com.welrazo.comicpi.data.entity.Product;
import com.welrazo.comicpi.manager.AccountManager;
import com.welrazo.comicpi.map.EventMapActivity;
import com.welrazo.comicpi.models.User;
import com.welrazo.comicpi.network.ApiClient;
import com.welrazo.comicpi.pay.ConfirmOrderActivity;
import com.welrazo.comicpi.pay.ExistsOrderToPayResultActivity;
import com.welrazo.comicpi.pay.PaymentActivity;
import com.welrazo.comicpi.server.StubServer;
import com.welrazo.comicpi.util.AppUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Buying tickets, the orders and bought-ticket pages of the menu and the event map, run as a new user
 * against the server stand-in, from the screens the app opens them from.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * EVENT is the row text openMain waits for and openDetail taps. TICKET is the title of that
     * event's first ticket, whose product has id 5041: soldOutTicketCannotBeOrdered empties 5041
     * and that same first ticket row shows as sold out.
     */
    private static final String EVENT = "成都 Cosplay 文化节";
    private static final String TICKET = "成都 Cosplay 文化节 单日票";
    private StubServer server;
    /**
     * Counts registrations so that each registered address differs. JUnit makes a fresh instance
     * for every test method, so the count restarts at zero in each test.
     */
    private int users;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // Put back to unpaid before the server stops, so a test that switched Alipay's answer to
        // paid cannot leak it into the next test.
        PayTask.answerPaidForTest(false);
        AppTestSupport.stopServer(server);
    }

    // ------------------------------------------------------------------ buy tickets

    @Test
    public void buyTicketsFromEventDetail() throws Exception {
        MainActivity main = openDetail();
        User user = register();
        final PaymentActivity pay = openPayment(main);
        // A new payment screen starts at quantity 1. One tap on add gives 2, and 2 × ￥35.00 (the
        // unit price row 134 shows) gives the ￥70.00 total.
        assertEquals(TICKET, text(pay, R.id.fragment_create_older_tv_title));
        assertEquals("1", text(pay, R.id.fragment_create_older_et_count));
        click(pay, R.id.fragment_create_older_btn_add);
        assertEquals("2", text(pay, R.id.fragment_create_older_et_count));
        assertEquals("￥70.00", text(pay, R.id.fragment_create_order_tv_total_price));

        // The commit creates the server order in waiting-for-payment and its payment record in
        // waiting-for-submission, both before the confirm step shows. waitForLoaded also waits for
        // the progress dialog to close, which is when the signature has arrived.
        click(pay, R.id.fragment_create_older_btn_commit_older);
        waitForLoaded(pay, R.id.fragment_confirm_orlder_tv_totalprice);
        assertEquals("2", text(pay, R.id.fragment_confirm_orlder_tv_quantity));
        assertEquals("￥70.00", text(pay, R.id.fragment_confirm_orlder_tv_totalprice));
        assertEquals("[waiting-for-payment]", serverOrders().toString());
        assertEquals("[waiting-for-submission]", serverValues("payments", "status").toString());

        // The Alipay stand-in answers unpaid: nothing is verified, the screen and the order stay.
        click(pay, R.id.fragment_confirm_older_btn_confirm);
        // An unpaid answer changes nothing on screen, so the test waits a fixed half second before
        // checking that no result view appeared.
        settle();
        assertNull(pay.findViewById(R.id.pay_result_tv_status));
        assertEquals("[waiting-for-payment]", serverOrders().toString());

        // With the switch on paid, the second confirm tap goes through verification and inflates
        // the result view that the poll below waits for.
        PayTask.answerPaidForTest(true);
        click(pay, R.id.fragment_confirm_older_btn_confirm);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pay.findViewById(R.id.pay_result_tv_status) != null;
            }
        });
        assertEquals(pay.getString(R.string.finished_pay), text(pay, R.id.pay_result_tv_status));
        assertEquals("[succeeded]", serverOrders().toString());

        // Lets the remaining answers land before the home button is tapped.
        settle();
        click(pay, R.id.pay_result_btn_home);
        // The home button starts MainActivity with a bought_ticket extra. Built from that intent,
        // MainActivity opens straight on the ticket list: one group row for quantity 2, and two
        // local bought_ticket rows, one per ticket.
        Intent home = shadowOf(pay).getNextStartedActivity();
        assertTrue(home.getBooleanExtra("bought_ticket", false));
        main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        ListView groups = (ListView) main.findViewById(R.id.fragment_ticket_list_view);
        waitForRows(groups, 1);
        assertEquals("[" + TICKET + ", ￥35.00, 张数 , 2]", rowTexts(groups, 0).toString());
        assertEquals(2, count("bought_ticket", "user_id=?", user.userId + ""));

        // A signature answer without its results array is a load failure.
        Object callback = field(pay, "confirmFragment");
        // Builds the callback chain by reflection. Each class's first declared constructor is
        // given the previous object, so OrderLoadCallback wraps the confirm fragment,
        // PrepayCallback wraps that, and SignatureCallback wraps PrepayCallback.
        for (String name : new String[] {"OrderLoadCallback", "PrepayCallback", "SignatureCallback"}) {
            Constructor<?> next = Class.forName("com.welrazo.comicpi.pay." + name).getDeclaredConstructors()[0];
            next.setAccessible(true);
            callback = next.newInstance(callback);
        }
        ((ApiClient.ResponseCallback) callback).onSuccess("{}");
        assertEquals(pay.getString(R.string.load_data_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quantityBoundsAndServerLimit() throws Exception {
        MainActivity main = openDetail();
        register();
        final PaymentActivity pay = openPayment(main);
        // Reduce at quantity 1 leaves it at 1, the lower bound.
        click(pay, R.id.fragment_create_older_btn_reduce);
        assertEquals("1", text(pay, R.id.fragment_create_older_et_count));

        // An empty count field is rejected on commit with the ticket_num_err toast. Below it, 0 is
        // reset to 1 and 201 is clamped to 200, each with its own toast.
        type(pay, "");
        click(pay, R.id.fragment_create_older_btn_commit_older);
        assertEquals(pay.getString(R.string.ticket_num_err), ShadowToast.getTextOfLatestToast());
        type(pay, "0");
        click(pay, R.id.fragment_create_older_btn_commit_older);
        assertEquals("至少购买1张", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(pay, R.id.fragment_create_older_et_count));
        type(pay, "201");
        click(pay, R.id.fragment_create_older_btn_commit_older);
        assertEquals("最多可购买200张", ShadowToast.getTextOfLatestToast());
        assertEquals("200", text(pay, R.id.fragment_create_older_et_count));
        // Setting the text alone, with no commit, already clamps the field to 200, and the total
        // follows: 200 × ￥35.00 = ￥7000.00.
        type(pay, "1000");
        assertEquals("200", text(pay, R.id.fragment_create_older_et_count));
        assertEquals("￥7000.00", text(pay, R.id.fragment_create_order_tv_total_price));

        // Within stock but above the product's limit per order: the server refuses the order.
        type(pay, "6");
        // On the refusal the payment screen finishes and shows the server's per-order limit as a
        // toast, and no order reaches the server list.
        click(pay, R.id.fragment_create_older_btn_commit_older);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pay.isFinishing();
            }
        });
        assertEquals("每单限购5张", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", serverOrders().toString());
    }

    @Test
    public void soldOutTicketCannotBeOrdered() throws Exception {
        MainActivity main = openDetail();
        register();
        // Sold out after the detail was shown.
        Object product = ((Map<?, ?>) field(field(server, "catalog"), "products")).get(5041);
        Field stock = product.getClass().getDeclaredField("stock");
        stock.setAccessible(true);
        stock.setInt(product, 0);
        PaymentActivity pay = openPayment(main);
        assertEquals(pay.getString(R.string.ticket_sold_over), ShadowToast.getTextOfLatestToast());
        // At zero stock the count shows 0 and both commit and add are disabled, so no order can be
        // started.
        assertEquals("0", text(pay, R.id.fragment_create_older_et_count));
        assertFalse(pay.findViewById(R.id.fragment_create_older_btn_commit_older).isEnabled());
        assertFalse(pay.findViewById(R.id.fragment_create_older_btn_add).isEnabled());
    }

    // ------------------------------------------------------------------ orders

    @Test
    public void ordersFromMenu() throws Exception {
        MainActivity main = openMain();
        register();
        // Eleven unpaid orders is one more than the first page holds: the list first waits for
        // exactly 10 rows and for 11 only after scrolling.
        for (int i = 0; i < 11; i++) {
            order(5041, 1, false);
        }
        // One paid order of product 5061 with quantity 2 is kept to compare its order_no with the
        // detail screen.
        JSONObject paid = order(5061, 2, true);
        ListView list = (ListView) openFromMenu(main, R.id.main_event_order, R.id.fragment_order_list_lv_ords);
        waitForRows(list, 10);
        assertEquals("[等待付款, " + TICKET + ", ￥35.00, ×1, 应付：, ￥35.00, 付款]", rowTexts(list, 0).toString());
        // Scrolled to the end: the next page is added.
        list.setSelection(9);
        // The listener is read from the ListView's private mOnScrollListener field and called
        // directly with the current first visible position, child count and total count, then told
        // the scroll went idle, as a real scroll would deliver it.
        shadowOf(Looper.getMainLooper()).idle();
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) field(list, "mOnScrollListener");
        scroll.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitForRows(list, 11);

        // The paid tab shows only the 5061 order: ￥55.00 × 2 gives the ￥110.00 due.
        main.findViewById(R.id.fragment_order_list_rbtn_payed).performClick();
        waitForRows(list, 1);
        assertEquals("[已付款, 杭州国际动漫节 单日票, ￥55.00, ×2, 应付：, ￥110.00, 查看]", rowTexts(list, 0).toString());
        // On a paid row the same button opens OrderDetailActivity, whose serial has to equal the
        // order_no the server returned to order().
        rowView(list, 0).findViewById(R.id.order_list_pay).performClick();
        Activity shown = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(paid.getString("order_no"), text(shown, R.id.fragment_order_detail_tv_order_serial));
        assertEquals("2", text(shown, R.id.fragment_order_detail_tv_quantity));
        assertEquals("￥110.00", text(shown, R.id.fragment_order_detail_tv_total_price));
        assertEquals("已付款", text(shown, R.id.fragment_order_detail_tv_order_status));

        // Back on the unpaid tab, reloaded: each order is stored once.
        main.findViewById(R.id.fragment_order_list_rbtn_unpayed).performClick();
        waitForRows(list, 10);
        // Eleven unpaid plus one paid gives 12 local rows, even after both tabs loaded and the
        // unpaid tab reloaded, so storing an order replaces its row by id rather than adding
        // another.
        assertEquals(12, count("older", null));

        // An unpaid order is paid from ConfirmOrderActivity.
        rowView(list, 0).findViewById(R.id.order_list_pay).performClick();
        final ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(TICKET, text(confirm, R.id.fragment_confirm_orlder_tv_title));
        // The validity line on the confirm screen must equal the formatted start and end of the
        // agenda row that hasRow reads.
        AgendaEntry agenda = new AgendaEntry();
        assertTrue(agenda.hasRow(confirm, 104, "event"));
        assertEquals(AppUtils.formatDateRange(agenda.dtStart, agenda.dtEnd),
                text(confirm, R.id.fragment_confirm_orlder_tv_validate));
        waitForLoaded(confirm, R.id.fragment_confirm_older_btn_confirm);
        PayTask.answerPaidForTest(true);
        click(confirm, R.id.fragment_confirm_older_btn_confirm);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return confirm.isFinishing();
            }
        });
        Activity resultPage = Robolectric.buildActivity(ExistsOrderToPayResultActivity.class,
                shadowOf(confirm).getNextStartedActivity()).setup().get();
        assertEquals("已付款", text(resultPage, R.id.pay_result_tv_status));
        // Server orders are listed oldest first, so index 10 is the eleventh and newest unpaid
        // order. Its success shows that row 0 of the unpaid tab holds the newest order.
        assertEquals("succeeded", serverOrders().get(10));

        // An order without item ids (as one read from a row with none) is stored too.
        Order bare = new Order();
        bare.orderId = 99;
        // Stored under id 99, which no server order uses here, so the count goes from 12 to 13.
        bare.replaceByField(main, bare.orderId, "id");
        assertEquals(13, count("older", null));
    }

    @Test
    public void unpaidOrderStaysUnpaidAndCancelDropsIt() throws Exception {
        MainActivity main = openMain();
        register();
        order(5041, 1, false);
        ListView list = (ListView) openFromMenu(main, R.id.main_event_order, R.id.fragment_order_list_lv_ords);
        waitForRows(list, 1);
        rowView(list, 0).findViewById(R.id.order_list_pay).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        final ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, open).setup().get();
        waitForLoaded(confirm, R.id.fragment_confirm_older_btn_confirm);

        // With the switch on unpaid, confirm neither finishes the screen nor starts another, and
        // the server order keeps waiting.
        click(confirm, R.id.fragment_confirm_older_btn_confirm);
        settle();
        assertFalse(confirm.isFinishing());
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertEquals("[waiting-for-payment]", serverOrders().toString());

        // Cancel marks the server order canceled and finishes with RESULT_OK.
        click(confirm, R.id.fragment_confirm_order_tv_cancel);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return confirm.isFinishing();
            }
        });
        assertEquals("[canceled]", serverOrders().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        // The two activities were built apart, so the result is handed to MainActivity by hand.
        // Its order list must then drop the row and show the no_order_unfinished toast.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(confirm).getResultIntent());
        assertEquals(0, rows(list));
        assertEquals(main.getString(R.string.no_order_unfinished), ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ bought tickets

    @Test
    public void boughtTicketsFromMenu() throws Exception {
        MainActivity main = openMain();
        User user = register();
        // Two tickets of 5041 and one of 5061 give three local rows for this user, grouped into
        // two rows that each show their product's count.
        order(5041, 2, true);
        order(5061, 1, true);
        ListView groups = (ListView) openFromMenu(main, R.id.main_event_ticket, R.id.fragment_ticket_list_view);
        waitForRows(groups, 2);
        assertEquals(3, count("bought_ticket", "user_id=?", user.userId + ""));
        assertEquals("[" + TICKET + ", ￥35.00, 张数 , 2]", rowTexts(groups, 0).toString());
        assertEquals("[杭州国际动漫节 单日票, ￥55.00, 张数 , 1]", rowTexts(groups, 1).toString());

        // Tapping group 0 opens its two tickets; the first text of row 1 is its position, 2.
        groups.performItemClick(rowView(groups, 0), 0, 0);
        Activity listPage = Robolectric.buildActivity(BoughtTicketListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView tickets = (ListView) listPage.findViewById(R.id.bought_ticket_list);
        waitForRows(tickets, 2);
        assertEquals("2", rowTexts(tickets, 1).get(0));
        tickets.performItemClick(rowView(tickets, 1), 1, 1);
        Activity qr = Robolectric.buildActivity(BoughtTicketQRCodeActivity.class,
                shadowOf(listPage).getNextStartedActivity()).setup().get();
        // Serials come oldest first with parent rows left out, so index 1 is the second ticket of
        // the first order. That is the ticket tapped, and its QR image must decode to the same
        // serial.
        String entitlement = serverEntitlements().get(1);
        assertEquals("序列号：" + entitlement, text(qr, R.id.activity_qrcode_tv_ticket_serial));
        assertEquals("第2/2张", text(qr, R.id.activity_qrcode_tv_index));
        assertEquals(entitlement, decodeQr((ImageView) qr.findViewById(R.id.activity_qrcode_iv_qrcode)));

        // Over more pages than one, every page is stored before the caller hears back.
        ExhibitionDao.deleteWhere(main, "bought_ticket", null, null);
        Reply paged = new Reply();
        ApiClient.fetchPurchasedTicketsByDate(main, ApiClient.getPiUrl() + "/customer/" + user.userId
                + "/purchased/?format=json&parent__isnull=False&page_size=1", 0, 0, paged);
        paged.json();
        assertEquals(3, count("bought_ticket", "user_id=?", user.userId + ""));
    }

    /** A ticket without expiry or serial: its row shows no date, its code page the serial error. */
    @Test
    public void ticketWithoutExpiryOrSerial() throws Exception {
        register();
        // dated has a validity start and end; bare has none and an empty serial.
        BoughtTicketEntry dated = new BoughtTicketEntry(), bare = new BoughtTicketEntry();
        dated.dtValid = "2025-03-01T12:00:00Z";
        dated.dtExpire = "2025-03-02T12:00:00Z";
        bare.entitlement = "";
        ArrayList<BoughtTicketEntry> list = new ArrayList<BoughtTicketEntry>(Arrays.asList(dated, bare));
        Activity listPage = Robolectric.buildActivity(BoughtTicketListActivity.class,
                new Intent().putExtra(BoughtTicketListActivity.EXTRA_ALL_TICKET, list)).setup().get();
        ListView tickets = (ListView) listPage.findViewById(R.id.bought_ticket_list);
        View row = tickets.getAdapter().getView(0, null, tickets);
        TextView date = (TextView) row.findViewById(R.id.txt_valid_date);
        // Row 0 shows both ends reduced to year.month.day, joined by " - " after the label.
        assertEquals("有效期：2025.03.01 - 2025.03.02", date.getText().toString());
        // Rebinding the same view for the bare ticket must clear the date, so a recycled row never
        // keeps the previous ticket's range.
        tickets.getAdapter().getView(1, row, tickets); // the row recycled
        assertEquals("", date.getText().toString());

        // Position 1 is the bare ticket; with an empty serial the code page shows the sn_err
        // toast.
        Robolectric.buildActivity(BoughtTicketQRCodeActivity.class, new Intent()
                .putExtra(BoughtTicketQRCodeActivity.EXTRA_TICKET_LIST, list)
                .putExtra(BoughtTicketQRCodeActivity.EXTRA_POSITION, 1)).setup();
        assertEquals(listPage.getString(R.string.sn_err), ShadowToast.getTextOfLatestToast());
    }

    /** After one account switch, showing the list again for the same account keeps it (lastUserId). */
    @Test
    public void listKeptWhenShownAgainForTheSameAccount() throws Exception {
        MainActivity main = openMain();
        register();
        order(5041, 1, true);
        ListView groups = (ListView) openFromMenu(main, R.id.main_event_ticket, R.id.fragment_ticket_list_view);
        waitForRows(groups, 1);

        // A second registration replaces the saved login, and that user buys only the 5061 ticket.
        register();
        order(5061, 1, true);
        main.findViewById(R.id.main_event_order).performClick();
        main.findViewById(R.id.main_event_ticket).performClick();
        // Coming back to the ticket page after the account changed clears the list at once, before
        // the new user's single group loads.
        assertEquals(0, rows(groups));
        waitForRows(groups, 1);
        assertEquals("杭州国际动漫节 单日票", rowTexts(groups, 0).get(0));
        // Coming back again for the same account keeps the one row and does not clear it, and a
        // reload that finishes still leaves one row.
        main.findViewById(R.id.main_event_order).performClick();
        main.findViewById(R.id.main_event_ticket).performClick();
        assertEquals(1, rows(groups));
        waitForLoaded(main, R.id.fragment_ticket_list_view);
        assertEquals(1, rows(groups));
    }

    // ------------------------------------------------------------------ event map

    @Test
    public void eventMapFromDetailPlace() throws Exception {
        MainActivity main = openDetail();
        // The place frame starts EventMapActivity with an address extra. That address is shown in
        // the address view and is the only visible text inside the map fragment.
        main.findViewById(R.id.fragment_detail_frame_map).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        EventMapActivity map = Robolectric.buildActivity(EventMapActivity.class, intent).setup().get();
        String address = intent.getStringExtra("address");
        assertTrue(address, address.contains("成都世纪城新国际会展中心"));
        assertEquals(address, text(map, R.id.event_map_address));
        List<String> onMap = new ArrayList<String>();
        collectTexts(map.getSupportFragmentManager().findFragmentById(R.id.fragment_deatil_map_container).getView(), onMap);
        assertEquals("[" + address + "]", onMap.toString());

        // The GPS provider is enabled and a fix is given through Robolectric's LocationManager
        // shadow. Navigate must then start a geo URI that starts at that fix and queries the
        // event's fixed coordinates, labeled with the encoded address.
        LocationManager locations = (LocationManager) map.getSystemService(android.content.Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.66);
        here.setLongitude(104.06);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        map.findViewById(R.id.img_navigate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("geo:30.66,104.06?q=30.5526,104.069(" + Uri.encode(address) + ")",
                shadowOf(map).getNextStartedActivity().getDataString());
    }

    // ------------------------------------------------------------------ helpers

    /** A new member registered on the server and saved as logged in, as the register screen does. */
    private User register() throws Exception {
        Reply reply = new Reply();
        // The counter is pre-incremented, so the first registration in a test uses number 1.
        // json() fails the test if the server answered with an error.
        ApiClient.register("fan" + (++users) + "@example.com", "secret1", reply);
        User user = User.fromJson(reply.json());
        AccountManager.saveLogin(user, user.token);
        settle(); // the server clock offset it fetches is measured without delay
        return user;
    }

    /** An order placed through the app's API calls; paid ones through Alipay's stand-in switched to paid. */
    private JSONObject order(int productId, int quantity, boolean paid) throws Exception {
        // Only id and currency are set on the Product handed to submitOrder.
        Product product = new Product();
        product.id = productId;
        product.currency = "CNY";
        Reply created = new Reply();
        ApiClient.submitOrder(product, quantity, created);
        JSONObject order = created.json();
        if (paid) {
            int id = order.getInt("id");
            Reply prepay = new Reply();
            // Paying takes four calls in order. submitPayment with the order's subtotal creates
            // the prepay; fetchAlipayPayment returns results[0] with the signature and payment id;
            // PayTask.pay, switched to paid, turns the signature into the receipt; verifyReceipt
            // must then answer succeeded.
            ApiClient.submitPayment(id, order.getString("subtotal"), "CNY", prepay);
            prepay.json();
            Reply payment = new Reply();
            ApiClient.fetchAlipayPayment(id, payment);
            JSONObject p = payment.json().getJSONArray("results").getJSONObject(0);
            PayTask.answerPaidForTest(true);
            Reply verified = new Reply();
            ApiClient.verifyReceipt(new PayTask(null).pay(p.getString("signature")), p.getInt("id"), "stand-in", verified);
            assertEquals("succeeded", verified.json().getString("status"));
            // Put back to unpaid right away, so screens used later in the test see unpaid taps
            // unless they switch it on themselves.
            PayTask.answerPaidForTest(false);
            settle(); // the app's clock moves past the purchase before it asks for its tickets
        }
        return order;
    }

    /** Taps an entry of the side menu; the view of the page it shows. */
    private static View openFromMenu(MainActivity main, int entry, int viewId) {
        main.findViewById(entry).performClick();
        // Runs the main looper so the page the menu entry shows is attached before its view is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(viewId);
    }

    /**
     * MainActivity started, its event list shown. (Logging in after that lets the app measure its server clock
     * offset while idle: the purchased-ticket query is bounded by it.)
     */
    private MainActivity openMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls until a laid-out child row carries EVENT. rowWith sees only current children, so
        // this also waits for layout.
        final ListView events = ((PullToRefreshListView) main.findViewById(R.id.pullrefreshlist)).getRefreshableView();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rowWith(events, EVENT) != null;
            }
        });
        return main;
    }

    /** MainActivity with the detail of EVENT opened from its row in the event list. */
    private MainActivity openDetail() throws Exception {
        MainActivity main = openMain();
        ListView events = ((PullToRefreshListView) main.findViewById(R.id.pullrefreshlist)).getRefreshableView();
        View row = rowWith(events, EVENT);
        // getPositionForView counts the pull-to-refresh header, so the click reaches the right
        // adapter item.
        events.performItemClick(row, events.getPositionForView(row), 0);
        settle();
        return main;
    }

    /** Taps the first ticket row of the open detail; the PaymentActivity it starts, its product loaded. */
    private PaymentActivity openPayment(MainActivity main) throws Exception {
        ListView tickets = (ListView) main.findViewById(R.id.list_ticket);
        waitForRows(tickets, 1);
        tickets.performItemClick(rowView(tickets, 0), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails early if the ticket tap started anything other than PaymentActivity.
        assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
        final PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The title stays empty until the product has loaded, so a non-empty title marks
                // the screen as ready.
                return text(pay, R.id.fragment_create_older_tv_title).length() > 0;
            }
        });
        return pay;
    }

    /** Waits until the view is shown and the progress dialog is gone (for the order steps: the signature is in). */
    private void waitForLoaded(final Activity activity, final int viewId) throws Exception {
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The latest dialog is null when none has been shown yet; that counts as loaded
                // once the view exists.
                Dialog dialog = ShadowDialog.getLatestDialog();
                return activity.findViewById(viewId) != null && (dialog == null || !dialog.isShowing());
            }
        });
    }

    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A missing view gives "" rather than an exception, so polls can call this before the view
        // is inflated; any view that is not a TextView throws ClassCastException.
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs whatever the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the count field's text directly, with no key events; any listener on the field still
     * sees the change.
     */
    private static void type(Activity activity, String text) {
        ((TextView) activity.findViewById(R.id.fragment_create_older_et_count)).setText(text);
    }

    /** Runs the main looper a while, for answers that change nothing visible. */
    private static void settle() throws Exception {
        // Waits on the wall clock, half a second from now, not on any app state.
        final long end = System.currentTimeMillis() + 500;
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    private static void waitForRows(final ListView list, final int n) throws Exception {
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The count must match exactly, not at least: a wait for 10 rows never ends once
                // 11 are loaded.
                return rows(list) == n;
            }
        });
    }

    /** Rows of the list's own adapter (headers and footers left out). */
    private static int rows(ListView list) {
        // No adapter means no rows. getCount also counts headers and footers, such as the
        // pull-to-refresh header, so both are taken off.
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View rowView(ListView list, int row) {
        // Measuring and laying out at a fixed 1080 by 20000 pixels makes the list create child
        // views for as many rows as that height holds. The child index is then header count + row
        // − first visible position; with one header and the first position visible, row 0 is child
        // 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getChildAt(list.getHeaderViewsCount() + row - list.getFirstVisiblePosition());
    }

    private static List<String> rowTexts(ListView list, int row) {
        List<String> texts = new ArrayList<String>();
        collectTexts(rowView(list, row), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden or gone view is skipped with its whole subtree, and empty texts are left out,
        // so a row's list holds its visible non-empty texts in depth-first order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static View rowWith(AdapterView<?> list, String text) {
        // Searches only the children currently laid out, not every adapter item, and returns null
        // when none matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<String>();
            collectTexts(list.getChildAt(i), texts);
            if (texts.contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    private static int count(String table, String where, String... args) {
        // A null where clause counts every row of the table.
        return (int) DatabaseUtils.queryNumEntries(ExhibitionDao.getDatabase(RuntimeEnvironment.getApplication()), table,
                where, args);
    }

    private static String decodeQr(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Thresholds on alpha alone before ZXing decodes: any non-zero alpha becomes opaque black
        // and a fully transparent pixel opaque white. For example 0x80000000 >>> 24 is 0x80,
        // giving black, and 0x00ffffff >>> 24 is 0, giving white.
        for (int i = 0; i < pixels.length; i++) pixels[i] = pixels[i] >>> 24 != 0 ? 0xff000000 : 0xffffffff;
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    /** Statuses of the server's orders, oldest first. */
    private List<String> serverOrders() throws Exception {
        return serverValues("orders", "status");
    }

    /** Serials of the server's bought tickets, oldest first ("" for an order item's parent row). */
    private List<String> serverEntitlements() throws Exception {
        List<String> serials = serverValues("bought", "entitlement");
        // Removes every empty serial, not just the first, so indexes count real tickets only.
        serials.removeAll(Collections.singleton(""));
        return serials;
    }

    private List<String> serverValues(String list, String name) throws Exception {
        List<String> values = new ArrayList<String>();
        // Reads server.shop.<list> by reflection and the named field of each item, which must be a
        // String; list order is the server's own.
        for (Object item : (List<?>) field(field(server, "shop"), list)) values.add((String) field(item, name));
        return values;
    }

    private static Object field(Object owner, String name) throws Exception {
        // Walks from the runtime class up through its superclasses, so the nearest declaration of
        // the name wins; NoSuchFieldException is thrown only when no class in the chain declares
        // it.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** An answer of an ApiClient call. */
    private static class Reply implements ApiClient.ResponseCallback {
        /**
         * Volatile because the answer can be set from another thread while json() polls. body
         * stays null until an answer arrives.
         */
        volatile String body;
        volatile boolean failed;

        public void onSuccess(String response) {
            // A null success body becomes "", which still ends json()'s wait; new JSONObject("")
            // then throws a JSONException instead of the test hanging.
            body = response == null ? "" : response;
        }

        public void onError(String error) {
            failed = true;
            // String.valueOf turns a null error into "null", so the wait ends here too.
            body = String.valueOf(error);
        }

        JSONObject json() throws Exception {
            AppTestSupport.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return body != null;
                }
            });
            // An error answer fails the test with the error text as the message, before any
            // parsing.
            assertFalse(body, failed);
            return new JSONObject(body);
        }
    }
}
