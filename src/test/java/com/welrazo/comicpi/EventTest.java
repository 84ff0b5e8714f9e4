/*
 * Drives MainActivity's monthly list, search, city filter, favourites, detail, share, deep links
 * and back handling end to end under Robolectric, against a StubServer started fresh for each
 * test. Each test builds its activities itself and sends them synthetic touches. It then uses
 * waitFor and settle to run the main looper and draw frames while the server answers on other
 * threads. Activities started for a result are built by hand from the caller's recorded intent,
 * and returnResult hands their results back. Some helpers change the server's catalog or account
 * state mid-test through reflection or plain HTTP.
 */
package com.welrazo.comicpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.login.LoginActivity;
import com.welrazo.comicpi.models.CityPreference;
import com.welrazo.comicpi.models.Region;
import com.welrazo.comicpi.models.json.RegionJson;
import com.welrazo.comicpi.models.json.UserCityFilterJson;
import com.welrazo.comicpi.server.StubServer;
import com.welrazo.comicpi.view.cityview.SelectCityActivity;
import com.welrazo.comicpi.view.cityview.SelectCollectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/** The event features, each driven from MainActivity against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EventTest {
    /**
     * This is set in setUp and stopped in tearDown. The instance helpers register and
     * pullUpToAnEmptyPage read it, which is why they are not static.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // This also resets the database and sets the framework clock to the real date, so each
        // test starts from an empty database and from today's month.
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // Pending requests are cancelled before the server stops, so none of them answers into the
        // next test.
        AppTestSupport.stopServer(server);
    }

    /** List by month from the current one, timeline to another month, back to now, pull down, next page. */
    @Test
    public void listByMonthPagesAndRefreshes() throws Exception {
        final MainActivity main = startMain();
        final ListView list = list(main);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1. For March the label is the year, 年, 3, 月.
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(main, R.id.listlayout_curr_month));
        // Nine rows is fewer than the page size of 10, so the current month's events fit one page.
        assertEquals(9, list.getAdapter().getCount());
        assertEquals("成都 Cosplay 文化节", titles(list).get(0));
        // This earlier-month event appears only after the timeline moves back.
        assertFalse(titles(list).contains("魔都同人祭"));

        // Drag the timeline three months back: the list reloads from that month, 10 rows a page.
        final View timeLine = main.findViewById(R.id.time_line_scroll);
        // The test takes one month on the timeline as widthPixels / 12.5. For example, a 480 px
        // wide screen gives (int) 38.4 = 38 px per month.
        int month = (int) (main.getResources().getDisplayMetrics().widthPixels / 12.5);
        // Touch slop is added because movement within it does not count as a scroll. Without it
        // the timeline would move less than three months.
        int slop = ViewConfiguration.get(main).getScaledTouchSlop();
        // A second of frames first lets the drag start from a settled screen.
        settle(main, 1000);
        // A rightward drag of three months' width moves the timeline three months back, as the
        // label check below expects.
        drag(main, timeLine, 100, 20, 100 + 3 * month + slop, 20);
        Calendar back = Calendar.getInstance();
        back.add(Calendar.MONTH, -3);
        final String backLabel = back.get(Calendar.YEAR) + "年" + (back.get(Calendar.MONTH) + 1) + "月";
        waitFor(main, new Callable<Boolean>() {
            public Boolean call() {
                // The label may change before the server's reply arrives, so the wait also needs a
                // row from the reloaded data.
                return backLabel.equals(text(main, R.id.listlayout_curr_month)) && titles(list).contains("魔都同人祭");
            }
        });
        // The first page is full at 10 rows, and the rest of the events wait for the next page.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("魔都同人祭", titles(list).get(0));
        // The back-to-now button shows only while another month is selected.
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_to_cur).getVisibility());
        // These frames let the reloaded list finish scrolling before it is scrolled again.
        settle(main, 300);

        // Pull up at the end: the next page is appended; a second pull up after the last page adds nothing.
        pullUp(main, list);
        // The second page appends the last 2 events: 10 + 2 = 12.
        waitFor(main, new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 12;
            }
        });
        assertEquals("中国国际数码互动娱乐展", titles(list).get(11));
        pullUp(main, list);
        // After the last page a further pull up must change nothing.
        settle(main, 1000);
        assertEquals(12, list.getAdapter().getCount());
        // An exhausted list raises no toast.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // Pull down, a finger moving slowly: the month is loaded again from its first page.
        list.setSelection(0);
        // The drag then starts at the list's head, where a pull down refreshes instead of
        // scrolling.
        settle(main, 200);
        // drag, not pull, moves 200 px in ten 16 ms steps and then holds the end.
        drag(main, main.findViewById(R.id.pullrefreshlist), 100, 100, 100, 300);
        waitFor(main, new Callable<Boolean>() {
            public Boolean call() {
                // The refresh replaces the 12 loaded rows with a first page of 10.
                return list.getAdapter().getCount() == 10;
            }
        });
        assertEquals("魔都同人祭", titles(list).get(0));
        // The next page comes back empty, so the list keeps its 10 rows and stays shown.
        pullUpToAnEmptyPage(main, list);
        assertEquals(10, list.getAdapter().getCount());
        assertTrue(list.isShown());

        // The current-month button returns to this month.
        main.findViewById(R.id.img_to_cur).performClick();
        // This is built from the same Calendar as the first check, so it names the month the test
        // began in.
        final String nowLabel = now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月";
        waitFor(main, new Callable<Boolean>() {
            public Boolean call() {
                // The wait needs both the label and the 9 rows, since they change at different
                // times.
                return nowLabel.equals(text(main, R.id.listlayout_curr_month)) && list.getAdapter().getCount() == 9;
            }
        });
        assertEquals("成都 Cosplay 文化节", titles(list).get(0));
        // The button hides again once the current month is shown.
        assertEquals(View.GONE, main.findViewById(R.id.img_to_cur).getVisibility());
    }

    /** Search page, empty-query messages, a query's matches, its next page, closing it. */
    @Test
    public void searchListsMatchesPagesAndCloses() throws Exception {
        final MainActivity main = startMain();
        final ListView list = list(main);
        // The settle gives the switch to the search page a second of frames.
        main.findViewById(R.id.listlayout_search).performClick();
        settle(main, 1000);
        final EditText edit = (EditText) main.findViewById(R.id.search_layout_edit);
        assertTrue(edit.isShown());
        assertFalse(main.findViewById(R.id.listlayout_curr_month).isShown());

        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

        edit.setText("上海");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(main, new Callable<Boolean>() {
            public Boolean call() {
                return list.isShown() && list.getAdapter().getCount() > 0;
            }
        });
        // The matches come in the server's order, all four on one page.
        assertEquals(Arrays.asList("魔都同人祭", "上海漫画艺术节", "CP 创作者展", "中国国际数码互动娱乐展"), titles(list));

        // Pulling down with the field emptied asks for a keyword again.
        edit.setText("");
        // pull makes one quick 200 px move downward, from y 100 to y 300.
        pull(main.findViewById(R.id.pullrefreshlist), 100, 300);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        // These frames let the refused pull spring back before the next query.
        settle(main, 100);

        // Every description ends with "。": all twelve events match, in two pages.
        edit.setText("。");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first page holds 10 of the twelve matches.
        waitFor(main, new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 10;
            }
        });
        // The next page adds the remaining 2, making 12.
        pullUp(main, list);
        waitFor(main, new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 12;
            }
        });
        // Searching again with the same text restarts at page one, so the 12 loaded rows drop to
        // 10.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(main, new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 10;
            }
        });
        // The refill is emptied, so the next-page request finds nothing to add.
        pullUpToAnEmptyPage(main, list);
        assertEquals(10, list.getAdapter().getCount());
        assertTrue(list.isShown());

        // Cancelling closes the search page and brings back the month list.
        main.findViewById(R.id.search_layout_cancel).performClick();
        settle(main, 1000);
        assertFalse(edit.isShown());
        assertTrue(main.findViewById(R.id.listlayout_curr_month).isShown());
        // The month list returns with its own 9 rows, not the search results.
        assertEquals(9, list.getAdapter().getCount());
        assertEquals("成都 Cosplay 文化节", titles(list).get(0));
    }

    /** The city screen lists the server's cities with their counts; a picked city or favourites reload the list. */
    @Test
    public void cityFilterPicksACityAndFavourites() throws Exception {
        final MainActivity main = startMain();
        final ListView list = list(main);
        // The city screen is built by hand from the intent MainActivity recorded for it.
        final SelectCityActivity city = openCityScreen(main);
        final ListView cities = (ListView) city.findViewById(R.id.city_list);
        waitFor(city, new Callable<Boolean>() {
            public Boolean call() {
                // The wait counts attached children, so the five rows must also be laid out, not
                // just loaded.
                return cities.getChildCount() == 5;
            }
        });
        // Each row reads its name and then its count, in screen order.
        assertEquals(Arrays.asList("上海", "3", "北京", "1", "广州", "1", "成都", "2", "杭州", "2"), AppTestSupport.visibleTexts(cities));
        assertEquals("12", text(city, R.id.event_count));
        // A city sent without its event count still reads.
        assertEquals("上海", RegionJson.fromJson(new JSONObject("{\"id\": 310100, \"name\": \"上海\"}")).name);

        // One city: the list reloads with its events.
        cities.performItemClick(cities.getChildAt(0), 0, 0);
        // Back finishes the screen with the pick as its result. Nothing reaches MainActivity until
        // returnResult delivers it.
        city.findViewById(R.id.b_city_list_back).performClick();
        assertTrue(city.isFinishing());
        returnResult(main, city);
        waitFor(main, new Callable<Boolean>() {
            public Boolean call() {
                // 上海 has three events, which matches its count of 3 on the city screen.
                return titles(list).equals(Arrays.asList("上海漫画艺术节", "CP 创作者展", "中国国际数码互动娱乐展"));
            }
        });
        // The city label takes the picked city's name.
        assertEquals("上海", text(main, R.id.lbl_city_name));

        // Favourites: add three in the add screen, remove one in edit mode, and list the other two's events.
        final SelectCityActivity again = openCityScreen(main);
        // This radio button switches the screen to the favourites list.
        again.findViewById(R.id.radio_collect).performClick();
        assertTrue(again.findViewById(R.id.collect_list).isShown());
        again.findViewById(R.id.img_add).performClick();
        // Robolectric records started activities instead of launching them, so the add screen is
        // built from the recorded intent.
        SelectCollectActivity add = Robolectric.buildActivity(SelectCollectActivity.class,
                shadowOf(again).getNextStartedActivityForResult().intent).setup().get();
        final ListView addList = (ListView) add.findViewById(R.id.city_list);
        waitFor(add, new Callable<Boolean>() {
            public Boolean call() {
                return addList.getChildCount() == 5;
            }
        });
        // Positions 0, 1 and 4 are 上海, 北京 and 杭州, in the order shown on the city screen.
        for (int position : new int[] { 0, 1, 4 }) {
            // tap sends a real down and up, so the row's tick changes as it would on a device.
            tap(addList.getChildAt(position).findViewById(R.id.image_add));
        }
        add.findViewById(R.id.b_city_list_back).performClick();
        assertTrue(add.isFinishing());
        returnResult(again, add);
        ListView collect = (ListView) again.findViewById(R.id.collect_list);
        // These frames let the favourites list redraw with the returned cities.
        settle(again, 100);
        // cityNames skips the GPS row at the top, which has no city_name view.
        assertEquals(Arrays.asList("上海", "北京", "杭州"), cityNames(collect));

        // img_edit_or_ok enters edit mode, and the second press below leaves it.
        again.findViewById(R.id.img_edit_or_ok).performClick();
        settle(again, 100);
        collect.getChildAt(2).findViewById(R.id.tag_delete).performClick(); // 北京, below the GPS row
        again.findViewById(R.id.img_edit_or_ok).performClick();
        settle(again, 100);
        assertEquals(Arrays.asList("上海", "杭州"), cityNames(collect));
        again.findViewById(R.id.b_city_list_back).performClick();
        returnResult(main, again);
        waitFor(main, new Callable<Boolean>() {
            public Boolean call() {
                // 上海's 3 events plus 杭州's 2 give 5 rows.
                return list.getAdapter().getCount() == 5;
            }
        });
        assertEquals(Arrays.asList("上海漫画艺术节", "杭州国际动漫节", "CP 创作者展", "西湖同人市集", "中国国际数码互动娱乐展"), titles(list));
        // With favourites as the filter, the label shows 关注城市 instead of one city.
        assertEquals("关注城市", text(main, R.id.lbl_city_name));
    }

    /** GPS: with auto-locate on, the located city is marked, heads the favourites and joins the filter. */
    @Test
    @Config(shadows = EventTest.CityGeocoder.class)
    public void gpsCityFromTheLocationStandIn() throws Exception {
        // CityGeocoder never reads these coordinates; it answers every lookup with its static
        // city.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5728);
        fix.setLongitude(104.0668);
        fix.setTime(System.currentTimeMillis());
        ShadowLocationManager locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        // The provider must be enabled and must hold a last known fix, so the app can locate
        // without waiting for updates.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The field is static on the shadow class, so it must be set before any activity's lookup
        // runs.
        CityGeocoder.city = "成都市";

        final MainActivity main = startMain();
        final SelectCityActivity city = openCityScreen(main);
        final ListView cities = (ListView) city.findViewById(R.id.city_list);
        waitFor(city, new Callable<Boolean>() {
            public Boolean call() {
                // The geocoded city and the server's list arrive separately, so the wait checks
                // both.
                return cities.getChildCount() == 5 && "成都市".equals(text(city, R.id.lbl_locate_city));
            }
        });
        // The located city's row in the main list is marked with (GPS).
        assertTrue(AppTestSupport.visibleTexts(cities).contains("成都(GPS)"));
        city.findViewById(R.id.radio_collect).performClick();
        settle(city, 100);
        ListView collect = (ListView) city.findViewById(R.id.collect_list);
        // The favourites list's first row is a plain TextView that holds the geocoder's full name.
        assertEquals("成都市(GPS)", ((TextView) collect.getChildAt(0)).getText().toString());

        // Auto-locate off and no favourites: nothing to filter by.
        CheckBox auto = (CheckBox) city.findViewById(R.id.check_auto);
        // Unticking auto-locate blanks the GPS row.
        auto.performClick();
        assertEquals("", ((TextView) collect.getChildAt(0)).getText().toString());
        city.findViewById(R.id.b_city_list_back).performClick();
        // With neither a located city nor favourites, back is refused with a toast and the screen
        // stays open.
        assertEquals("还没有选择关注城市", ShadowToast.getTextOfLatestToast());
        assertFalse(city.isFinishing());

        // Ticking auto-locate again restores the located city as the filter.
        auto.performClick();
        city.findViewById(R.id.b_city_list_back).performClick();
        returnResult(main, city);
        final ListView list = list(main);
        waitFor(main, new Callable<Boolean>() {
            public Boolean call() {
                // The filter is then only the GPS city, which has two events.
                return titles(list).equals(Arrays.asList("成都 Cosplay 文化节", "西部动漫节"));
            }
        });
        // The label shows the geocoder's name, 成都市, not the list's 成都.
        assertEquals("成都市", text(main, R.id.lbl_city_name));
    }

    /** The favourite cities stop at 30: adding past it, and the add button at it, show the limit dialog. */
    @Test
    public void favouriteCitiesStopAtThirty() throws Exception {
        // 29 favourites leave room for exactly one more under the limit of 30.
        List<Region> saved = new ArrayList<Region>();
        for (int i = 1; i <= 29; i++) {
            Region region = new Region();
            region.id = i;
            region.name = "城市" + i;
            region.eventCount = "0";
            saved.add(region);
        }
        CityPreference pref = new CityPreference();
        pref.userId = CityPreference.INVALID_ID;
        pref.favorite = true;
        pref.selectCity = "全国地区";
        pref.collectCity = RegionJson.toJsonArray(saved).toString();
        // The filter is saved before any activity starts, so the city screen loads the 29
        // favourites on creation.
        UserCityFilterJson.saveFilterCity(CityPreference.INVALID_ID, pref);

        // The city screen is built on its own here, with no MainActivity to return to.
        SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        city.findViewById(R.id.img_add).performClick();
        SelectCollectActivity add = Robolectric.buildActivity(SelectCollectActivity.class,
                shadowOf(city).getNextStartedActivityForResult().intent).setup().get();
        final ListView addList = (ListView) add.findViewById(R.id.city_list);
        waitFor(add, new Callable<Boolean>() {
            public Boolean call() {
                return addList.getChildCount() == 5;
            }
        });
        tap(addList.getChildAt(0).findViewById(R.id.image_add));
        // Two ticks would make 29 + 2 = 31, which passes the limit.
        tap(addList.getChildAt(1).findViewById(R.id.image_add));
        add.findViewById(R.id.b_city_list_back).performClick();
        assertEquals("添加这些城市后将超过30个关注城市", dialogContent());
        // While the limit dialog is up, the add screen does not finish.
        assertFalse(add.isFinishing());

        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        // Tapping the second row again removes its tick, so 29 + 1 = 30 are saved.
        tap(addList.getChildAt(1).findViewById(R.id.image_add));
        add.findViewById(R.id.b_city_list_back).performClick();
        assertTrue(add.isFinishing());
        returnResult(city, add);
        settle(city, 100);
        // The collect list's count includes the GPS row, hence the minus one.
        assertEquals(30, ((ListView) city.findViewById(R.id.collect_list)).getAdapter().getCount() - 1);

        city.findViewById(R.id.img_add).performClick();
        assertEquals("最多只能关注30个城市", dialogContent());
        // At the limit, the add button opens only the dialog and starts no activity.
        assertEquals(null, shadowOf(city).getNextStartedActivityForResult());
    }

    /** On a small screen a ticked city keeps its tick, and lends it to no other city, as rows are recycled. */
    @Test
    @Config(qualifiers = "w320dp-h160dp")
    public void favouriteCityTicksFollowRecycledRows() throws Exception {
        // A 160 dp high screen shows fewer than five rows, so scrolling reuses row views.
        SelectCollectActivity add = Robolectric.buildActivity(SelectCollectActivity.class).setup().get();
        final ListView addList = (ListView) add.findViewById(R.id.city_list);
        waitFor(add, new Callable<Boolean>() {
            public Boolean call() {
                // The wait needs the adapter's 5 cities and at least one laid-out row.
                return addList.getAdapter().getCount() == 5 && addList.getChildCount() > 0;
            }
        });
        assertTrue(addList.getChildCount() < 5);
        tap(addList.getChildAt(0).findViewById(R.id.image_add));
        // Dragging from y 110 to y -60 scrolls 170 px up, which moves 上海 off screen and lets its
        // row view serve another city.
        drag(add, addList, 100, 110, 100, -60);
        assertFalse(cityNames(addList).contains("上海"));
        // A reused row must not show 上海's tick.
        assertFalse(ticks(addList).contains(true));
        // Dragging 170 px back down returns 上海 to the top row.
        drag(add, addList, 100, 0, 100, 170);
        assertEquals("上海", cityNames(addList).get(0));
        assertEquals(Boolean.TRUE, ticks(addList).get(0));
        // Only 上海's row is ticked; the other shown rows are not.
        assertFalse(ticks(addList).subList(1, ticks(addList).size()).contains(true));

        // No caller waits here, so the result is read from the saved preference instead of through
        // returnResult.
        add.findViewById(R.id.b_city_list_back).performClick();
        // The ticked cities are stored as a JSON array under collect_city.
        List<Region> collected = RegionJson.fromJsonArray(new JSONArray(App.getInstance().getStringPref("collect_city", "")));
        assertEquals(1, collected.size());
        assertEquals("上海", collected.get(0).name);
    }

    /** A row opens the event's detail (title, dates, places, tickets, logo); back closes it. */
    @Test
    public void detailShowsTheTappedEventAndCloses() throws Exception {
        final MainActivity main = startMain();
        openRow(main, 0);
        // The expected times run from yesterday 10:00 to tomorrow 18:00 in GMT+8. The date goes -1
        // day for the start, then +2 days for the end.
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        day.add(Calendar.DAY_OF_MONTH, -1);
        // %tF formats the date as yyyy-MM-dd.
        String start = String.format("%tF", day);
        day.add(Calendar.DAY_OF_MONTH, 2);
        assertEquals("成都 Cosplay 文化节", text(main, R.id.txt_event_title));
        assertEquals(start + " 10:00 - " + String.format("%tF", day) + " 18:00", text(main, R.id.event_start_time));
        assertEquals("成都·成都世纪城新国际会展中心", text(main, R.id.txt_event_address));
        assertEquals("成都市武侯区世纪城路198号", text(main, R.id.event_hold_address));
        // Today falls inside that range, so the status reads 进行中.
        assertEquals("进行中", text(main, R.id.txt_event_status));
        assertEquals(Arrays.asList("单日票", "35元"), AppTestSupport.visibleTexts(main.findViewById(R.id.list_ticket)));
        final ImageView logo = (ImageView) main.findViewById(R.id.img_event_logo);
        waitFor(main, new Callable<Boolean>() {
            public Boolean call() {
                // The logo loads asynchronously, so the wait lasts until a decoded 8 px wide
                // bitmap is set.
                return logo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 8;
            }
        });

        main.findViewById(R.id.detail_back).performClick();
        // These frames let the detail's closing finish before the checks.
        settle(main, 1500);
        assertFalse(main.findViewById(R.id.event_detail).isShown());
        assertTrue(list(main).isShown());
    }

    /** A logged-in user marks events in the detail, sees them by tab in favourites, and either page's change shows in the other. */
    @Test
    public void favouritesByTabInStepWithTheMainDetail() throws Exception {
        // The account is created with a direct HTTP call, so only login runs through the app.
        register("fan@example.com", "secret1");
        final MainActivity main = startMain();
        View events = fragmentView(main, MainEventListFragment.class);
        openRow(main, 0);
        // With no one logged in, this tap starts the login screen, which logIn picks up.
        events.findViewById(R.id.fragment_detail_frame_attention).performClick();
        logIn(main, "fan@example.com", "secret1");

        // After login, the same tap opens the menu instead.
        events.findViewById(R.id.fragment_detail_frame_attention).performClick();
        assertTrue(events.findViewById(R.id.menu_layout).isShown());
        // menu_left marks the event as interesting, so its label turns into the cancel text.
        events.findViewById(R.id.menu_left).performClick();
        assertEquals("取消关注", text(events, R.id.txt_attention));
        main.onBackPressed(); // closes the menu
        main.onBackPressed(); // closes the detail
        // These frames let the detail close before the next row is tapped.
        settle(main, 1500);
        // On the second event, menu_right marks it as wanted.
        openRow(main, 1);
        events.findViewById(R.id.fragment_detail_frame_attention).performClick();
        events.findViewById(R.id.menu_right).performClick();
        assertEquals("取消关注", text(events, R.id.txt_favorite));
        // This closes only the menu, so the main detail stays open on 上海漫画艺术节 for the checks
        // below.
        main.onBackPressed();

        // The favourites page, opened from the menu, lists them by tab.
        main.findViewById(R.id.menu).performClick();
        main.findViewById(R.id.main_event_person).performClick();
        settle(main, 500);
        final View favourites = fragmentView(main, FavoriteFragment.class);
        final ListView saved = (ListView) favourites.findViewById(R.id.fravorite_listview);
        assertTrue(saved.isShown());
        // The favourites list shows both marked events, one per mark.
        assertEquals(Arrays.asList("成都 Cosplay 文化节", "上海漫画艺术节"), titles(saved));
        favourites.findViewById(R.id.favinterest).performClick();
        assertEquals(Arrays.asList("成都 Cosplay 文化节"), titles(saved));
        favourites.findViewById(R.id.favgo).performClick();
        assertEquals(Arrays.asList("上海漫画艺术节"), titles(saved));

        // Unmarking there resets the main detail still open on that event.
        saved.performItemClick(saved.getChildAt(0), 0, 0);
        // The frames let the favourites page's detail open on the tapped event.
        settle(main, 1500);
        favourites.findViewById(R.id.fragment_detail_frame_attention).performClick();
        // menu_right removes the wanted mark here.
        favourites.findViewById(R.id.menu_right).performClick();
        settle(main, 100);
        assertEquals("想去", text(favourites, R.id.txt_favorite));
        // With its only event gone, the tab shows its empty view.
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.fravorite_null).getVisibility());
        // The main detail, still open on that event, follows the change without being reopened.
        assertEquals("想去", text(events, R.id.txt_favorite));
        assertEquals("感兴趣", text(events, R.id.txt_attention));

        // And the reverse: marking it in the main detail shows in the favourites page.
        main.onBackPressed();
        // The list page comes back with its detail still open, so the next tap acts on the same
        // event.
        main.findViewById(R.id.main_event_list).performClick();
        settle(main, 500);
        events.findViewById(R.id.fragment_detail_frame_attention).performClick();
        events.findViewById(R.id.menu_right).performClick();
        settle(main, 100);
        assertEquals("取消关注", text(favourites, R.id.txt_favorite));
        // The event marked again in the main detail is back on the favourites tab.
        assertEquals(Arrays.asList("上海漫画艺术节"), titles(saved));
    }

    /** Share from the detail hands the event's text and link to Android's share chooser. */
    @Test
    public void shareSendsTheEventsTextAndLink() throws Exception {
        final MainActivity main = startMain();
        openRow(main, 1);
        main.findViewById(R.id.fragment_detail_frame_share).performClick();
        // The chooser is recorded rather than shown, and the SEND intent it carries holds the
        // text.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("[上海漫画艺术节]很好玩哦，赶紧来参加吧! http://www.events.example/event.html?event=105",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A VIEW link with an event id opens MainActivity on that event's detail; an unknown id says so. */
    @Test
    public void viewLinkOpensThatEventsDetail() throws Exception {
        // The URI's last path segment, 108, is the event id.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("comicpi://event/108"))).setup().get();
        waitFor(main, new Callable<Boolean>() {
            public Boolean call() {
                return "CP 创作者展".equals(text(main, R.id.txt_event_title)) && main.findViewById(R.id.event_detail).isShown();
            }
        });
        // getLatestDialog returns null if no dialog was ever shown, so this check also needs one
        // to have opened and then closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        main.findViewById(R.id.detail_back).performClick();
        settle(main, 500);
        assertTrue(list(main).isShown());

        final MainActivity other = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("comicpi://event/999"))).setup().get();
        // No event has id 999, so the app answers with a toast.
        waitFor(other, new Callable<Boolean>() {
            public Boolean call() {
                return "活动不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // For the unknown id, no detail is shown.
        assertFalse(other.findViewById(R.id.event_detail).isShown());
    }

    /** Back closes the detail and the search page; on the list one press warns and a second within 5 s quits. */
    @Test
    public void backClosesDetailAndSearchThenQuitsOnSecondPress() throws Exception {
        final MainActivity main = startMain();
        openRow(main, 0);
        // On the detail, back closes it rather than warning.
        main.onBackPressed();
        settle(main, 1500);
        assertFalse(main.findViewById(R.id.event_detail).isShown());
        assertTrue(list(main).isShown());

        main.findViewById(R.id.listlayout_search).performClick();
        settle(main, 1000);
        // On the search page, back closes the page without the exit toast.
        main.onBackPressed();
        settle(main, 1000);
        assertFalse(main.findViewById(R.id.search_layout_edit).isShown());
        assertTrue(main.findViewById(R.id.listlayout_curr_month).isShown());
        // Closing the search page raised no toast, so the exit warning has not started yet.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // On the bare list, the first press only warns.
        main.onBackPressed();
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The second press comes at once, well within 5 s, so the activity finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private static MainActivity startMain() throws Exception {
        // setup runs the activity through create, start and resume.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = list(main);
        waitFor(main, new Callable<Boolean>() {
            public Boolean call() {
                // More than one child means the server's first rows have been laid out.
                return list.getAdapter() != null && list.getChildCount() > 1;
            }
        });
        // The list's request goes out twice (the "calendar query"); its second reply lands too.
        settle(main, 300);
        return main;
    }

    /** Runs the main looper as the device would, drawing a frame each round (scroll animations move on draw). */
    private static void waitFor(Activity activity, Callable<Boolean> condition) throws Exception {
        // The 10 s deadline is measured on the real clock.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked first, so one that already holds returns without running the
        // looper.
        while (!condition.call()) {
            // settle(activity, 50) runs rounds at t = 0, 16, 32 and 48: four 16 ms steps, 64 ms in
            // all.
            settle(activity, 50);
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
            // The sleep leaves real time for the server and the network threads between rounds.
            Thread.sleep(20);
        }
    }

    private static void settle(Activity activity, long millis) {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, which the decor view has before layout,
        // hence Math.max(1, ...).
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
        // Each round advances the framework clock by 16 ms, about one 60 Hz frame, and draws, so
        // animations that move on draw can progress.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    /** A finger put down at (x0, y0) on the view, moved in steps to (x1, y1), held there, and lifted. */
    private static void drag(Activity activity, View view, float x0, float y0, float x1, float y1) {
        // Every event of the gesture carries this down time as its start.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // There are ten evenly spaced moves. From x 100 to x 200, step 3 lands at 100 + 100 * 3 /
        // 10 = 130.
        for (int i = 1; i <= 10; i++) {
            settle(activity, 16);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        // Five more moves at the same point, 48 ms apart (240 ms in all), make the lift come after
        // a pause rather than mid-motion.
        for (int i = 0; i < 5; i++) {
            settle(activity, 48);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x1, y1, 0));
        }
        // The lift comes at the end point, after the pause.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** A quick pull on the pull-to-refresh view from y0 to y1. */
    private static void pull(View view, float y0, float y1) {
        // The times are made up, 100 ms and 200 ms after the down, and no looper runs between the
        // events, so the pull is one fast move.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 100, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    /** Scrolls the list to its end and pulls up there. */
    private static void pullUp(MainActivity main, ListView list) {
        // Selecting the last row brings the list's end into view before the pull.
        list.setSelection(list.getAdapter().getCount() - 1);
        settle(main, 200);
        // y falls from 300 to 100, so the finger moves up.
        pull(main.findViewById(R.id.pullrefreshlist), 300, 100);
    }

    /** Pulls up for the next page once the server's last two events are withdrawn, so it comes back empty. */
    private void pullUpToAnEmptyPage(MainActivity main, ListView list) throws Exception {
        // The catalog field is read first, then its events list, from whatever type the server's
        // catalog is.
        Field catalog = StubServer.class.getDeclaredField("catalog");
        catalog.setAccessible(true);
        Field field = catalog.getType().getDeclaredField("events");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<Object> events = (List<Object>) field.get(catalog.get(server));
        // The copy is needed because a subList is a view of events and would break once events
        // changes.
        List<Object> withdrawn = new ArrayList<Object>(events.subList(10, 12));
        // With twelve events, 10 are left, so the second page comes back empty.
        events.removeAll(withdrawn);
        pullUp(main, list);
        // The frames let the empty reply arrive and be applied before the catalog is restored.
        settle(main, 1000);
        // addAll appends, and the two withdrawn events were the last two, so the original order
        // comes back.
        events.addAll(withdrawn);
    }

    /** Taps the list's row at the position and lets the detail open. */
    private static void openRow(MainActivity main, int position) {
        ListView list = list(main);
        // Children are indexed from the first visible row. If row 3 is first, position 5 is child
        // 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // The frames let the detail finish opening before it is checked.
        settle(main, 1500);
        assertTrue(main.findViewById(R.id.event_detail).isShown());
    }

    /** Taps the city label and opens the city screen it starts. */
    private static SelectCityActivity openCityScreen(MainActivity main) {
        main.findViewById(R.id.lbl_city_name).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // This confirms the tap started the city screen and not some other activity.
        assertEquals(SelectCityActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SelectCityActivity.class, intent).setup().get();
    }

    /** Hands the finished activity's result to the activity that started it. */
    private static void returnResult(Activity caller, Activity finished) {
        ShadowActivity shadow = shadowOf(finished);
        // receiveResult matches the finished activity's intent against the caller's recorded
        // started-for-result intents to find the request code. The finished activity must
        // therefore have been built from that same intent.
        shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** A finger's tap in the middle of the view. */
    private static void tap(View view) {
        long down = SystemClock.uptimeMillis();
        // Both events land at the view's centre, 50 ms apart.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        // A view posts its click on ACTION_UP, so the looper must idle for the click to run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The city names the list's rows show, header rows left out. */
    private static List<String> cityNames(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only attached rows are read. Rows without a city_name view, such as the GPS row,
            // give null and are skipped.
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.city_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    private static String dialogContent() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The check fails here if no dialog is showing, before the content is read.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString();
    }

    /** The tick of each shown row of the add-favourites list. */
    private static List<Boolean> ticks(ListView list) {
        List<Boolean> ticks = new ArrayList<Boolean>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's image_add is a CheckBox, and its checked state is the tick.
            ticks.add(((CheckBox) list.getChildAt(i).findViewById(R.id.image_add)).isChecked());
        }
        return ticks;
    }

    private void register(String email, String password) throws Exception {
        // The account is created straight through the server's register endpoint, not through the
        // app.
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "/v0.3/member/register/").openConnection();
        post.setDoOutput(true);
        // The body is form-encoded; only the email is URL-encoded.
        post.getOutputStream().write(("email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + password).getBytes("UTF-8"));
        // A 201 status confirms the account was created before the app logs in.
        assertEquals(201, post.getResponseCode());
    }

    /** Logs in on the login screen the main screen has just started, and hands its result back. */
    private static void logIn(MainActivity main, String email, String password) throws Exception {
        // The login screen is built from the intent MainActivity recorded when it asked for a
        // login.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // The frames let the login screen finish laying out before its fields are filled.
        settle(login, 100);
        ((EditText) login.findViewById(R.id.activity_login_et_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.activity_login_et_login_password)).setText(password);
        login.findViewById(R.id.activity_login_btn_login).performClick();
        waitFor(login, new Callable<Boolean>() {
            public Boolean call() {
                // Finishing means the server accepted the login and the screen set its result.
                return login.isFinishing();
            }
        });
        returnResult(main, login);
    }

    private static View fragmentView(MainActivity main, Class<?> fragment) {
        // The fragments are found by a tag equal to their class name; this returns null if none
        // was added.
        return main.getSupportFragmentManager().findFragmentByTag(fragment.getName()).getView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static ListView list(MainActivity main) {
        // The pull-to-refresh view wraps the ListView that holds the rows.
        return ((PullToRefreshListView) main.findViewById(R.id.pullrefreshlist)).getRefreshableView();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The titles of the list's rows, as its adapter renders them. */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built from the adapter with no convertView, so rows off screen are
            // included, unlike in cityNames.
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.activity_main_event_list_item_tv_title)).getText().toString());
        }
        return titles;
    }

    /** Answers every reverse geocoding with the test's city. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * This field is static because Robolectric makes a shadow per Geocoder, and the test sets
         * it on the class.
         */
        static String city;

        @Implementation
        protected static boolean isPresent() {
            // Reporting a geocoder as present lets the app go on to reverse geocoding.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The coordinates and maxResults are ignored; every call returns one address whose
            // locality is the test's city.
            Address address = new Address(Locale.CHINA);
            address.setLocality(city);
            return Collections.singletonList(address);
        }
    }
}
