/*
 * Shows exhibitions for a chosen city over a twelve-month window that starts at the month picked
 * on a scrolling month axis. It also offers a search mode and an animated detail card for a tapped
 * event. Loads go through ApiClient with callback objects that receive this fragment. Clicks, long
 * clicks, month changes and the back action drive view swaps and animations. Tapping a list item
 * records its size and on-screen position in fields that the close animation reads later, so an
 * item tap must come before an animated close. Favourite toggles on the detail card update the
 * local favourite table and broadcast the change.
 */
package com.welrazo.comicpi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.data.ExhibitionDao;
import com.welrazo.comicpi.data.entity.FavoriteEntry;
import com.welrazo.comicpi.data.entity.ImageEntry;
import com.welrazo.comicpi.event.EventListAdapter;
import com.welrazo.comicpi.event2.EventType;
import com.welrazo.comicpi.login.LoginActivity;
import com.welrazo.comicpi.manager.AccountManager;
import com.welrazo.comicpi.map.EventMapActivity;
import com.welrazo.comicpi.models.Exhibition;
import com.welrazo.comicpi.models.User;
import com.welrazo.comicpi.network.ApiClient;
import com.welrazo.comicpi.pay.PaymentActivity;
import com.welrazo.comicpi.util.AppUtils;
import com.welrazo.comicpi.util.InputMethodUtil;
import com.welrazo.comicpi.util.ItemComparator;
import com.welrazo.comicpi.util.TicketListAdapter;
import com.welrazo.comicpi.view.LoadProgressBar;
import com.welrazo.comicpi.view.MyScrollView;
import com.welrazo.comicpi.view.TicketListView;
import com.welrazo.comicpi.view.TimeShaft.TimeShaftView;
import com.welrazo.comicpi.view.cityview.SelectCityActivity;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the one listener for clicks, long clicks, taps in both the event list and the ticket
 * list, and month changes from the month axis. Each handler tells the sources apart by comparing
 * the view or parent against stored fields.
 */
public class MainEventListFragment extends BaseEventFragment
  implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener, TimeShaftView.OnValueChangeListener
{
  public static final int MODE_LIST = 0;
  public static final int MODE_DETAIL = 1;
  private static final int REQUEST_CODE_CITY = 3001;
  private static final String TAG = MainEventListFragment.class.getSimpleName();
  /**
   * Subtracted from window coordinates and from the detail layout's minimum height, so positions
   * line up with the area below the status bar.
   */
  private int statusBarHeight;
  /**
   * Vertical gap between a list item's edge and its logo. It is taken at item tap and used to
   * derive bottomOffset when the detail card closes.
   */
  private int logoOffset;
  /**
   * Both are recomputed on each animated close from layout margins; bottomOffset is topOffset
   * minus logoOffset.
   */
  private int topOffset;
  private int bottomOffset;
  RelativeLayout listLayoutTxtShow;
  private RelativeLayout listLayoutTop;
  RelativeLayout eventsListLayout;
  RelativeLayout eventDetailLayout;
  PullToRefreshListView pullRefreshList;
  LoadProgressBar loadProgressBar;
  TimeShaftView timeShaft;
  private ImageView searchButton;
  private TextView monthText;
  private TextView cityNameText;
  private MyScrollView detailScrollView;
  private View detailTitleGround;
  private TextView eventTitleText;
  TextView eventStatusText;
  ImageView addressMarker;
  TextView eventAddressText;
  private TextView holdAddressText;
  private TextView startTimeText;
  TextView descriptionText;
  LinearLayout eventDetailLogo;
  private ImageButton backButton;
  private NetworkImageView eventLogoImage;
  private ImageView toCurrentButton;
  private TextView interestText;
  private TextView wantToGoText;
  LinearLayout menuLayout;
  private RelativeLayout menuLeft;
  private RelativeLayout menuRight;
  private ImageView interestIcon;
  private ImageView wantToGoIcon;
  private ImageView attentionIcon;
  LinearLayout detailLogoLayout;
  LinearLayout eventInformation;
  LinearLayout detailLogoAndName;
  LinearLayout detailTitleAboveView;
  RelativeLayout searchLayoutTop;
  private TextView searchCancelText;
  TextView noResultTip;
  EditText searchEdit;
  private TicketListView ticketList;
  private TicketListAdapter ticketAdapter;
  private TextView cityView;
  private View frameMap;
  private View frameAttention;
  private View frameShare;
  /**
   * Event currently shown in the detail card. The detail handlers read it without a null check, so
   * it must be set before fillDetailView or showDetailFromList runs.
   */
  Exhibition selectedEvent;
  FavoriteEntry currentFavorite;
  EventListAdapter eventAdapter;
  private int screenWidth;
  private int screenHeight;
  /**
   * Size and position of the tapped list item relative to the detail title card. They are captured
   * in onItemClick so animateDetailClose can shrink the card back onto that item.
   */
  private int itemWidth;
  private int itemHeight;
  private int itemTop;
  private int itemLeft;
  /**
   * Request code for the login screen, which is launched when no account is logged in and the user
   * taps a ticket or the attention button.
   */
  private final int REQUEST_CODE_LOGIN = 5000;
  String cityName = "";
  /**
   * Paging state for the normal list, kept apart from the search pair below; hideSearchPage resets
   * only the search pair and leaves these untouched.
   */
  String nextPageUrl = "";
  boolean hasNextPage = false;
  boolean searchHasNextPage = false;
  String searchNextPageUrl = "";
  boolean isSearchMode = false;
  /**
   * events holds the listing and searchResults the search hits. onActivityResult and
   * onValueChanged clear events and push the empty list to the adapter before reloading.
   */
  List<Exhibition> events = new ArrayList();
  List<Exhibition> searchResults = new ArrayList();
  /**
   * Holds the displayed month. onValueChanged sets it to day 1 of the chosen month, and loadEvents
   * builds its twelve-month window from its year and month.
   */
  Calendar currentMonth = Calendar.getInstance();
  private ClipboardManager clipboardManager = null;
  /**
   * True when the detail card was opened by showDetailFromList, which records no list item
   * geometry. The close then swaps layouts without animation, and each close resets this flag to
   * false.
   */
  private boolean fromList = false;
  /**
   * Action string formed from FavoriteFragment's package name plus a fixed suffix; the receiver
   * below listens for it while the fragment is resumed.
   */
  public static final String ACTION_FAVORITE_MODIFY = FavoriteFragment.class.getPackage().getName() + ".ACTION_FAVORITE_MODIFY";
  private BroadcastReceiver favoriteReceiver = new MainEventListReceiver(this);

  @Override
  public void onResume()
  {
    super.onResume();
    // Registered here and unregistered in onPause, so the receiver is active only while the
    // fragment is resumed. The pairing must stay balanced, since unregistering a receiver that is
    // not registered throws IllegalArgumentException.
    this.activity.registerReceiver(this.favoriteReceiver, new IntentFilter(ACTION_FAVORITE_MODIFY));
  }

  @Override
  public void onPause()
  {
    super.onPause();
    this.activity.unregisterReceiver(this.favoriteReceiver);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The host must be a MainActivity or this cast throws. activity is set first because every
    // later step uses it.
    this.activity = ((MainActivity)getActivity());
    this.activity.a().setOnOpenListener(new MenuOpenedListener(this));
    // Screen size and status bar height are read before initDetailViews, which uses them to size
    // the detail layout.
    this.screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
    this.screenHeight = this.activity.getResources().getDisplayMetrics().heightPixels;
    this.statusBarHeight = AppUtils.getStatusBarHeight(this.activity);
    View mainView = inflater.inflate(R.layout.fragment_main_event_list, container, false);

    this.listLayoutTxtShow = ((RelativeLayout)mainView.findViewById(R.id.listlayout_txt_show_lyt));
    this.listLayoutTop = ((RelativeLayout)mainView.findViewById(R.id.listlayout_top));
    this.toCurrentButton = ((ImageView)mainView.findViewById(R.id.img_to_cur));
    this.toCurrentButton.setOnClickListener(this);
    this.ticketList = ((TicketListView)mainView.findViewById(R.id.list_ticket));
    this.ticketList.setOnItemClickListener(this);
    this.loadProgressBar = ((LoadProgressBar)mainView.findViewById(R.id.events_load_wait_progress));
    this.pullRefreshList = ((PullToRefreshListView)mainView.findViewById(R.id.pullrefreshlist));
    // BOTH enables pulling from the top and from the bottom; the two listeners set below handle
    // refresh and scrolling.
    this.pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
    this.pullRefreshList.setOnRefreshListener(new PullToRefreshListener(this));
    this.pullRefreshList.setOnScrollListener(new InfiniteScrollListener(this));
    this.monthText = ((TextView)mainView.findViewById(R.id.listlayout_curr_month));
    // MONTH is zero-based, so 1 is added for display.
    this.monthText.setText(this.currentMonth.get(Calendar.YEAR) + "年" + (this.currentMonth.get(Calendar.MONTH) + 1) + "月");
    this.timeShaft = ((TimeShaftView)mainView.findViewById(R.id.listlayout_calendarview));
    this.timeShaft.setOnValueChangeListener(this);
    this.cityNameText = ((TextView)mainView.findViewById(R.id.lbl_city_name));
    // The saved city name falls back to a fixed default when no preference is stored. With the
    // favourite flag set, the label shows the attention-city string instead, while cityName still
    // holds the stored name.
    this.cityName = App.getInstance().getStringPref("cityname", "全国地区");
    if (App.getInstance().getBooleanPref("isFavorite", false))
      this.cityNameText.setText(R.string.main_event_attention_city);
    else {
      this.cityNameText.setText(this.cityName);
    }

    this.eventAdapter = new EventListAdapter(this.activity);
    this.pullRefreshList.setAdapter(this.eventAdapter);
    this.pullRefreshList.setOnItemClickListener(this);
    // This is the same view as cityNameText, looked up again under the same id, so tapping the
    // city label opens the city picker.
    this.cityView = ((TextView)mainView.findViewById(R.id.lbl_city_name));
    this.cityView.setOnClickListener(this);
    this.searchButton = ((ImageView)mainView.findViewById(R.id.listlayout_search));
    this.searchButton.setOnClickListener(this);
    this.noResultTip = ((TextView)mainView.findViewById(R.id.no_result_tip));
    this.eventsListLayout = ((RelativeLayout)mainView.findViewById(R.id.events_list));
    this.eventDetailLayout = ((RelativeLayout)mainView.findViewById(R.id.event_detail));

    // handleViewIntent runs last, once all views are bound.
    initDetailViews(mainView);
    initSearchViews(mainView);
    handleViewIntent(this.activity);
    return mainView;
  }

  /**
   * Only the end (pull-up) loading layout changes, because the proxy is requested with
   * includeStart false and includeEnd true. With show false it gets a null drawable and empty
   * labels, so pulling up shows no indicator or text.
   */
  void setRefreshLabels(boolean show)
  {
    Drawable drawable = null;
    if (show) drawable = this.activity.getResources().getDrawable(R.drawable.pull_to_refresh_drawable);

    this.pullRefreshList.getLoadingLayoutProxy(false, true)
      .setLoadingDrawable(drawable);

    this.pullRefreshList.getLoadingLayoutProxy(false, true)
      .setPullLabel(show ? getString(R.string.pull_to_refresh_pull_label) : "");
    this.pullRefreshList.getLoadingLayoutProxy(false, true)
      .setRefreshingLabel(show ? getString(R.string.pull_to_refresh_refreshing_label) : "");
    this.pullRefreshList.getLoadingLayoutProxy(false, true)
      .setReleaseLabel(show ? getString(R.string.pull_to_refresh_release_label) : "");
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Without the favourite flag, data must carry a "city" extra.
    if ((requestCode == REQUEST_CODE_CITY) && (resultCode == Activity.RESULT_OK)) {
      // On the favourite branch the city name is re-read from preferences rather than from the
      // result Intent.
      if (App.getInstance().getBooleanPref("isFavorite", false)) {
        this.cityName = App.getInstance().getStringPref("cityname", "全国地区");
        this.cityNameText.setText(R.string.main_event_attention_city);
      } else {
        this.cityName = data.getExtras().getString("city", "全国地区");
        this.cityNameText.setText(this.cityName);
      }
      // Clears the list and its adapter and shows the progress bar before reloading. The reload
      // skips the calendar query (skipCalendar true), does not append, and passes true for
      // loadLocal and openFirst.
      this.pullRefreshList.setVisibility(View.GONE);
      this.events.clear();
      this.eventAdapter.setItems(this.events);
      this.loadProgressBar.setVisibility(View.VISIBLE);
      loadEvents("", AppUtils.normalizeRegion(this.cityName), true, false, false, true, true);
    }
    // super is called for every request code, after the city result has been handled.
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
  }

  /**
   * Month-bounded fetch with loadLocal fixed to false.
   */
  final void loadEventsByMonth(String url, String query, Calendar date, boolean isUpdate, boolean useCache, boolean append)
  {
    fetchEventsByMonth(url, query, date, isUpdate, useCache, append, false);
  }

  /**
   * Fetches events for a search query, restricted to the calendar month of date; with a null date
   * both bounds stay null. Results go to a MainEventSearchCallback that is told whether to append.
   */
  void fetchEventsByMonth(String url, String query, Calendar date, boolean isUpdate, boolean useCache, boolean append, boolean loadLocal) {
    Calendar startDate = null;
    Calendar endDate = null;

    // Limit the query to the month of the given date
    if (date != null) {
      int year = date.get(Calendar.YEAR);
      int month = date.get(Calendar.MONTH);
      startDate = Calendar.getInstance();
      startDate.set(year, month, 1);
      endDate = Calendar.getInstance();
      // Setting month + 1 and then stepping back one day gives the month's last day whatever its
      // length. For month index 1 in a leap year, day 1 of index 2 minus one day is day 29 of
      // index 1. Calendar rolls index 12 into January of the next year, so December works too.
      // Both bounds keep the current time of day, because set only replaces year, month and day.
      endDate.set(year, month + 1, 1);
      endDate.add(Calendar.DATE, -1);
    }
    ApiClient.fetchEvents(url, query, "", startDate, endDate, new MainEventSearchCallback(this, append), loadLocal, false);
  }

  /**
   * Loads the listing for a region and either replaces or appends according to append. The
   * SearchResponseCallback receives the window start and openFirst.
   */
  void loadEvents(String url, String region, boolean skipCalendar, boolean useCache, boolean append, boolean loadLocal, boolean openFirst)
  {
    Calendar startDate = Calendar.getInstance();
    Calendar endDate = Calendar.getInstance();
    // Query twelve months starting with the first day of the current month
    if (this.currentMonth != null) {
      int curYear = this.currentMonth.get(Calendar.YEAR);
      int curMonth = this.currentMonth.get(Calendar.MONTH);
      startDate.set(curYear, curMonth, 1);
      // Example: for month index 5, index 17 rolls to index 5 of the next year. Day 1 of that
      // month minus one day is the last day of index 4 next year, so the window spans exactly
      // twelve months.
      endDate.set(curYear, curMonth + 12, 1);
      endDate.add(Calendar.DATE, -1);
    }
    // Hides any earlier no-result tip before the request starts.
    this.noResultTip.setVisibility(View.GONE);
    ApiClient.fetchEvents(url, "", region, startDate, endDate, new SearchResponseCallback(this, startDate, append, openFirst), loadLocal, false);
    // The calendar query is posted only for a plain listing, with no URL, and only when
    // skipCalendar is false.
    if ((AppUtils.isNullOrEmpty(url)) && (!skipCalendar))
      postCalendarQuery(url, "", region, startDate, endDate, openFirst, skipCalendar);
  }

  final void hideLoading()
  {
    this.loadProgressBar.setVisibility(View.GONE);
    this.pullRefreshList.f();
  }

  /**
   * Binds the search bar. The editor-action listener receives the keyboard's action when a query
   * is submitted.
   */
  private void initSearchViews(View mainView) {
    this.searchLayoutTop = ((RelativeLayout)mainView.findViewById(R.id.search_layout_top));
    this.searchCancelText = ((TextView)mainView.findViewById(R.id.search_layout_cancel));
    this.searchCancelText.setOnClickListener(this);
    this.searchEdit = ((EditText)mainView.findViewById(R.id.search_layout_edit));
    this.searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
  }

  private void initDetailViews(View mainView)
  {
    this.detailScrollView = ((MyScrollView)mainView.findViewById(R.id.detial_scrollview));

    View detailView = mainView.findViewById(R.id.detail_layout);
    // Minimum height is the full screen less the status bar, so the detail content fills the
    // visible area even when the description is short.
    detailView.setMinimumHeight(this.screenHeight - this.statusBarHeight);

    this.backButton = ((ImageButton)mainView.findViewById(R.id.detail_back));
    this.backButton.setOnClickListener(this);
    this.detailTitleAboveView = ((LinearLayout)mainView.findViewById(R.id.detial_title_above_view));
    this.detailTitleGround = mainView.findViewById(R.id.detail_title_ground);
    this.detailTitleAboveView.setOnClickListener(this);

    this.eventDetailLogo = ((LinearLayout)mainView.findViewById(R.id.event_detail_logo));

    this.eventLogoImage = ((NetworkImageView)mainView.findViewById(R.id.img_event_logo));

    this.detailLogoAndName = ((LinearLayout)mainView.findViewById(R.id.detail_logo_and_name));
    this.eventStatusText = ((TextView)mainView.findViewById(R.id.txt_event_status));

    this.eventTitleText = ((TextView)mainView.findViewById(R.id.txt_event_title));

    // The title and the address take both a long click (copy) and a click (close the card).
    // onLongClick returns true, which stops the click from also firing after a copy.
    this.eventTitleText.setOnLongClickListener(this);

    this.eventTitleText.setOnClickListener(this);

    this.addressMarker = ((ImageView)mainView.findViewById(R.id.event_address_marker));
    this.eventAddressText = ((TextView)mainView.findViewById(R.id.txt_event_address));
    this.eventAddressText.setOnLongClickListener(this);
    this.eventAddressText.setOnClickListener(this);
    this.eventInformation = ((LinearLayout)mainView.findViewById(R.id.event_information));
    this.descriptionText = ((TextView)mainView.findViewById(R.id.txt_event_description));
    this.holdAddressText = ((TextView)mainView.findViewById(R.id.event_hold_address));
    this.holdAddressText.setOnLongClickListener(this);

    this.startTimeText = ((TextView)mainView.findViewById(R.id.event_start_time));
    this.startTimeText.setOnLongClickListener(this);

    this.detailLogoLayout = ((LinearLayout)mainView.findViewById(R.id.detail_layout_fav_layout));
    this.frameMap = mainView.findViewById(R.id.fragment_detail_frame_map);
    // The map, attention and share buttons all route to onClick.
    this.frameMap.setOnClickListener(this);

    this.frameAttention = mainView.findViewById(R.id.fragment_detail_frame_attention);
    this.frameAttention.setOnClickListener(this);

    this.frameShare = mainView.findViewById(R.id.fragment_detail_frame_share);
    this.frameShare.setOnClickListener(this);

    this.menuLayout = ((LinearLayout)mainView.findViewById(R.id.menu_layout));
    // Touches on the menu overlay go to TouchDismissListener; goBack also hides this overlay when
    // it is visible.
    this.menuLayout.setOnTouchListener(new TouchDismissListener(this));

    this.attentionIcon = ((ImageView)mainView.findViewById(R.id.btn_attention));
    this.interestText = ((TextView)mainView.findViewById(R.id.txt_attention));
    this.wantToGoText = ((TextView)mainView.findViewById(R.id.txt_favorite));
    this.interestIcon = ((ImageView)mainView.findViewById(R.id.img_attention));
    this.wantToGoIcon = ((ImageView)mainView.findViewById(R.id.img_wantgo));

    this.menuLeft = ((RelativeLayout)mainView.findViewById(R.id.menu_left));
    this.menuLeft.setOnClickListener(this);
    this.menuRight = ((RelativeLayout)mainView.findViewById(R.id.menu_right));
    this.menuRight.setOnClickListener(this);
  }

  /**
   * The three setters switch the detail card between no favourite, interest and want-to-go. The
   * label texts matter: the menu click handlers compare interestText and wantToGoText with the
   * plain labels to tell which favourite type is active, so changing these strings changes that
   * decision.
   */
  final void setInterestNormal() {
    this.attentionIcon.setImageResource(R.drawable.fav);
    this.interestIcon.setImageResource(R.drawable.interesticonbig);
    this.wantToGoIcon.setImageResource(R.drawable.wantgoiconbig);
    this.interestText.setText(R.string.detail_event_interest);
    this.wantToGoText.setText(R.string.detail_event_want_to_go);
    this.interestText.setTextColor(-12040120);
    this.wantToGoText.setTextColor(-12040120);
  }

  /**
   * Interest state: the interest label becomes the cancel text, which the left-menu handler reads
   * as interest being active.
   */
  final void setInterestActive() {
    this.attentionIcon.setImageResource(R.drawable.has_fav88);
    this.interestIcon.setImageResource(R.drawable.has_fav88);
    this.wantToGoIcon.setImageResource(R.drawable.wantgoiconbig);
    this.interestText.setText(R.string.detail_event_cancle_attention);
    this.wantToGoText.setText(R.string.detail_event_want_to_go);
    this.interestText.setTextColor(-10703634);
    this.wantToGoText.setTextColor(-12040120);
  }

  /**
   * Want-to-go state mirrors setInterestActive with the roles swapped; the attention icon shows
   * the filled drawable in both active states.
   */
  final void setWantToGoActive() {
    this.attentionIcon.setImageResource(R.drawable.has_fav88);
    this.interestIcon.setImageResource(R.drawable.interesticonbig);
    this.wantToGoIcon.setImageResource(R.drawable.has_fav88);
    this.interestText.setText(R.string.detail_event_interest);
    this.wantToGoText.setText(R.string.detail_event_cancle_attention);
    this.interestText.setTextColor(-12040120);
    this.wantToGoText.setTextColor(-10703634);
  }

  /**
   * Leaves search mode: hides the keyboard, cancels event requests still in flight and resets the
   * search paging state. Running animations are cleared first, so no fill-after transform from the
   * search transition stays on these views once they are visible again. Only the header animation
   * is started here; the list animation is handed to SearchHideAnimationListener.
   */
  private void hideSearchPage()
  {
    InputMethodUtil.hideKeyboard(this.activity);
    ApiClient.cancelEvents();
    this.isSearchMode = false;
    this.searchHasNextPage = false;
    this.searchNextPageUrl = "";

    this.listLayoutTxtShow.clearAnimation();
    this.timeShaft.clearAnimation();
    this.searchLayoutTop.clearAnimation();
    this.pullRefreshList.clearAnimation();
    this.searchEdit.setText("");
    this.noResultTip.setVisibility(View.GONE);
    this.pullRefreshList.setVisibility(View.VISIBLE);
    this.pullRefreshList.f();

    this.searchLayoutTop.setVisibility(View.GONE);
    this.listLayoutTxtShow.setVisibility(View.VISIBLE);
    this.timeShaft.setVisibility(View.VISIBLE);

    Animation listAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.in_from_down);
    Animation headerAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.in_from_top);

    headerAnimation.setAnimationListener(new SearchHideAnimationListener(this, listAnimation));

    this.listLayoutTop.startAnimation(headerAnimation);
  }

  /**
   * Enters search mode. isSearchMode is set before the animations run, so goBack treats the
   * fragment as searching even during the transition. Visibility is not changed here; the list
   * animation is handed to SearchShowAnimationListener, which is attached to the header animation.
   */
  private void showSearchPage()
  {
    ApiClient.cancelEvents();
    this.isSearchMode = true;

    this.loadProgressBar.setVisibility(View.GONE);
    this.noResultTip.setVisibility(View.GONE);

    this.listLayoutTxtShow.clearAnimation();
    this.timeShaft.clearAnimation();
    this.searchLayoutTop.clearAnimation();
    this.pullRefreshList.clearAnimation();

    Animation listAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.out_from_down);
    Animation headerAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.out_from_top);

    headerAnimation.setAnimationListener(new SearchShowAnimationListener(this, listAnimation));

    this.listLayoutTop.startAnimation(headerAnimation);
  }

  /**
   * Fills the detail card from selectedEvent, which must be non-null. The time line uses only the
   * first agenda entry.
   */
  private void fillDetailView()
  {
    if ((this.selectedEvent.agendas != null) && (this.selectedEvent.agendas.size() != 0))
    {
      String startTime = AppUtils.formatDateTimeRange(this.selectedEvent.agendas.get(0).dtStart, this.selectedEvent.agendas.get(0).dtEnd);

      this.startTimeText.setText(startTime);
    }

    this.eventTitleText.setText(this.selectedEvent.title);
    this.descriptionText.setText(this.selectedEvent.description);
    this.eventAddressText.setText(this.selectedEvent.getLocationDisplay());

    ((GradientDrawable)this.eventStatusText.getBackground()).setColor(AppUtils.getStatusColor(this.selectedEvent.status));
    this.eventStatusText.setText(AppUtils.getStatusText(this.selectedEvent.status));
    this.holdAddressText.setText(this.selectedEvent.getLocationName());

    // Falls back to a bundled avatar when the event has no logo image, since getEventLogoUrl then
    // returns an empty string.
    String logoUrl = getEventLogoUrl(this.selectedEvent);
    if (!AppUtils.isNullOrEmpty(logoUrl))
      this.eventLogoImage.setImageUrl(logoUrl, App.getInstance().getImageLoader(), TAG);
    else {
      this.eventLogoImage.setImageResource(R.drawable.avatar_normal1);
    }
    // An event without tickets still gets a fresh adapter built on a null list, so a previously
    // shown event's tickets are replaced.
    if ((this.selectedEvent.tickets == null) || (this.selectedEvent.tickets.size() == 0))
    {
      this.ticketAdapter = new TicketListAdapter(getActivity(), null);
      if ((this.ticketAdapter != null) && (this.ticketList != null))
        this.ticketList.setAdapter(this.ticketAdapter);
    }
    else {
      this.ticketAdapter = new TicketListAdapter(getActivity(), this.selectedEvent.tickets);
      if ((this.ticketAdapter != null) && (this.ticketList != null)) {
        this.ticketList.setAdapter(this.ticketAdapter);
      }
    }
    // Favourite state is looked up by event id and user id. With no logged-in user, or no matching
    // row, the card shows the normal state. Any stored type other than INTEREST shows want-to-go.
    User user = AccountManager.getLoginAccount();
    if (user != null) {
      this.currentFavorite = new FavoriteEntry();
      this.currentFavorite.hasRowMatching(getActivity(), new String[] { "id", "user_id" }, new String[] { this.selectedEvent.id + "", user.userId + "" });
      if (this.currentFavorite.exists()) {
        if (this.currentFavorite.type == EventType.INTEREST)
          setInterestActive();
        else
          setWantToGoActive();
      }
      else
        setInterestNormal();
    }
    else {
      setInterestNormal();
    }
  }

  /**
   * Animates the detail title card from the tapped item's size and position to its full layout.
   * leftPadding and rightPadding are the card's side margins, listOffset is the item's top
   * relative to the card, and listItemWidth is the item's width.
   */
  private void animateDetailOpen(int leftPadding, int rightPadding, int listOffset, int listItemWidth)
  {
    // Resets the scroll view to the top, so the offsets below, which are measured without
    // scrolling, match where the card is drawn.
    if (this.detailScrollView.getScrollY() > 0) {
      this.detailScrollView.scrollBy(0, -this.detailScrollView.getScrollY());
    }

    // Horizontal scale that shrinks the title card to the width of the tapped list item
    float scaleX = (float)(1.0D * listItemWidth / (this.screenWidth - leftPadding - rightPadding));

    // Each set shares its children's timing and runs for 500 ms with fill-after, the same as
    // FillAfterTranslateAnimation, so the parts end together and keep their final positions.
    AnimationSet animationSetTextAlpha = new AnimationSet(true);
    animationSetTextAlpha.setDuration(500L);
    animationSetTextAlpha.setFillAfter(true);
    AnimationSet animationSetTextInBottom = new AnimationSet(true);
    animationSetTextInBottom.setDuration(500L);
    animationSetTextInBottom.setFillAfter(true);
    AnimationSet animationSetListOut = new AnimationSet(true);
    animationSetListOut.setDuration(500L);
    animationSetListOut.setFillAfter(true);
    Animation animationButtomIn = AnimationUtils.loadAnimation(this.activity, R.anim.change_from_alpha);
    Animation animationTextIn = AnimationUtils.loadAnimation(this.activity, R.anim.bottom_menu_show);

    // The starting offsets of -leftPadding, leftPadding, -40 and listOffset all end at 0, so each
    // view finishes at its laid-out position.
    FillAfterTranslateAnimation translateOut = new FillAfterTranslateAnimation(-leftPadding, 0.0F, -40.0F, 0.0F);
    FillAfterTranslateAnimation translateBottom = new FillAfterTranslateAnimation(-leftPadding, 0.0F, 0.0F, 0.0F);
    FillAfterTranslateAnimation translateIn = new FillAfterTranslateAnimation(leftPadding, 0.0F, 0.0F, 0.0F);
    FillAfterTranslateAnimation animationListIn = new FillAfterTranslateAnimation(0.0F, 0.0F, listOffset, 0.0F);

    animationSetTextAlpha.addAnimation(animationButtomIn);
    animationSetTextAlpha.addAnimation(translateBottom);

    animationSetTextInBottom.addAnimation(translateOut);
    animationSetTextInBottom.addAnimation(animationListIn);

    // The pivot is the horizontal center and the top edge, so the width grows evenly from the
    // middle while the top stays fixed and the vertical move is left to translateTitle. Example: a
    // 1080 screen with margins of 20 on each side gives a 1040 card; an item 1000 wide yields
    // scaleX of about 0.96. From showDetailFromList, scaleX is exactly 1.
    ScaleAnimation animationTitle = new ScaleAnimation(scaleX, 1.0F, 1.0F, 1.0F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F, ScaleAnimation.RELATIVE_TO_SELF, 0.0F);
    animationTitle.setDuration(500L);
    TranslateAnimation translateTitle = new FillAfterTranslateAnimation(0.0F, 0.0F, listOffset, 0.0F);

    // Only the title set on detailTitleGround is started in this method. The animations passed to
    // MainEventListShowAnimationListener are handed over together with it.
    translateTitle.setAnimationListener(new MainEventListShowAnimationListener(this, animationButtomIn, translateIn, translateBottom, animationListIn, animationSetTextInBottom, animationTextIn));
    animationSetListOut.addAnimation(animationTitle);
    animationSetListOut.addAnimation(translateTitle);

    this.detailTitleGround.startAnimation(animationSetListOut);
  }

  /**
   * Closes the detail card. When it was opened from showDetailFromList it simply swaps back to the
   * list. Otherwise it reverses the open animation, shrinking the card onto the item geometry
   * stored by onItemClick, so that tap must have happened first.
   */
  private void animateDetailClose(boolean fromList)
  {
    this.eventAddressText.clearAnimation();
    this.backButton.setVisibility(View.GONE);
    this.addressMarker.setVisibility(View.INVISIBLE);
    this.eventAddressText.setVisibility(View.INVISIBLE);

    if (fromList) {
      this.detailTitleAboveView.setClickable(true);
      this.eventDetailLayout.setVisibility(View.GONE);
      this.eventsListLayout.setVisibility(View.VISIBLE);
    } else {
      // topOffset is the logo's top margin less the card's, and bottomOffset then subtracts the
      // logo's inset inside the list item. Example: margins of 120 and 40 with logoOffset 30 give
      // topOffset 80 and bottomOffset 50.
      int deltaTopTitleAndLogo = ((ViewGroup.MarginLayoutParams)this.detailTitleGround.getLayoutParams()).topMargin;
      this.topOffset = (((ViewGroup.MarginLayoutParams)this.eventDetailLogo.getLayoutParams()).topMargin - deltaTopTitleAndLogo);
      this.bottomOffset = (this.topOffset - this.logoOffset);

      float scaleX = this.detailTitleGround.getWidth();
      float scaleY = this.detailTitleGround.getHeight();
      // The scale factors shrink the card to the item's size. h is how much taller the card is
      // than the item, and listOffsetY adds the current scroll so the target stays on the item
      // even after the detail was scrolled.
      float listScaleX = this.itemWidth / scaleX;
      float listScaleY = this.itemHeight / scaleY;
      float h = scaleY - this.itemHeight;
      int listOffsetY = this.itemTop + this.detailScrollView.getScrollY();

      AnimationSet animationSetTitle = new AnimationSet(true);
      animationSetTitle.setDuration(500L);
      animationSetTitle.setFillAfter(true);
      AnimationSet animationSetTitleDown = new AnimationSet(true);
      animationSetTitleDown.setDuration(500L);
      animationSetTitleDown.setFillAfter(true);
      FillAfterTranslateAnimation translateOut = new FillAfterTranslateAnimation(0.0F, -this.itemLeft, 0.0F, -this.bottomOffset);

      FillAfterTranslateAnimation translateBack = new FillAfterTranslateAnimation(0.0F, -this.itemLeft, 0.0F, 0.0F);
      FillAfterTranslateAnimation translateIn = new FillAfterTranslateAnimation(0.0F, this.itemLeft, 0.0F, 0.0F);
      FillAfterTranslateAnimation animationListCardDown = new FillAfterTranslateAnimation(0.0F, 0.0F, 0.0F, listOffsetY);

      animationSetTitleDown.addAnimation(translateOut);
      animationSetTitleDown.addAnimation(animationListCardDown);

      ScaleAnimation animationTitle = new ScaleAnimation(1.0F, listScaleX, 1.0F, listScaleY, ScaleAnimation.RELATIVE_TO_SELF, 0.5F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
      animationTitle.setDuration(500L);
      // The scale pivots on the card's center, so its top edge drops by h/2 as it shrinks, and
      // translating by listOffsetY - h/2 compensates. Example: a card 400 tall, an item 200 tall
      // and listOffsetY 300 give h 200 and a translation of 200. The shrunken top then lands at
      // 200 + 100 = 300, the item's top.
      TranslateAnimation animationListCard = new FillAfterTranslateAnimation(0.0F, 0.0F, 0.0F, listOffsetY - h / 2.0F);

      // The remaining translations are handed to MainEventListHideAnimationListener, which is
      // attached to the card translation.
      animationListCard.setAnimationListener(new MainEventListHideAnimationListener(this, translateIn, animationSetTitleDown, translateBack, animationListCardDown));

      animationSetTitle.addAnimation(animationTitle);
      animationSetTitle.addAnimation(animationListCard);

      this.detailTitleGround.startAnimation(animationSetTitle);
    }
  }

  /**
   * Opens the map screen for the event's first location after sorting, and the sort with
   * ItemComparator reorders selectedEvent.locations in place. Coordinates stay strings. A literal
   * "null" text counts as missing, as do an empty value, an empty list or a null list, and each of
   * these shows the no-map toast.
   */
  private void openMap() {
    if (this.selectedEvent.locations != null) {
      String latitude = "";
      String longitude = "";
      ItemComparator comparator = new ItemComparator();
      Collections.sort(this.selectedEvent.locations, comparator);
      if (this.selectedEvent.locations.size() != 0) {
        latitude = this.selectedEvent.locations.get(0).latitude;
        longitude = this.selectedEvent.locations.get(0).longitude;
      }
      if (("null".equals(latitude)) || ("null".equals(longitude)) || (TextUtils.isEmpty(latitude)) || (TextUtils.isEmpty(longitude)))
      {
        Toast.makeText(getActivity(), R.string.no_map_info, Toast.LENGTH_SHORT).show();
        return;
      }

      Intent intent = new Intent(getActivity(), EventMapActivity.class);
      Bundle bundle = new Bundle();
      bundle.putString("address", this.selectedEvent.getLocationDisplay());
      bundle.putString("latitude", latitude);
      bundle.putString("longitude", longitude);
      intent.putExtras(bundle);
      startActivity(intent);
    }
    else {
      Toast.makeText(getActivity(), R.string.no_map_info, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Finds the first image reference whose relation is logo and returns the URL of the image at the
   * same index, so imageRefs and images are treated as parallel lists. It returns an empty string
   * for a null event, for no references, for no logo, or when the images entry at that index is
   * null.
   */
  private String getEventLogoUrl(Exhibition event) {
    ImageEntry logo = null;
    if (event != null) {
      if (event.imageRefs != null) {
        for (int i = 0; i < event.imageRefs.size(); i++) {
          if (event.imageRefs.get(i).relation.equals("logo")) {
            logo = event.images.get(i);

            break;
          }
        }
      }
    }
    return logo != null ? logo.url : "";
  }

  /**
   * Posts a CalendarQueryRunnable onto the app's background handler with the url, query, region
   * and date window.
   */
  private void postCalendarQuery(final String url, final String query, final String region, final Calendar startDate, final Calendar endDate, final boolean openFirst, final boolean skipCalendar)
  {
    App.getInstance().backHandler.post(new CalendarQueryRunnable(this, url, query, region, startDate, endDate));
  }

  // Handles the back action; returns true when it was consumed here
  @Override
  protected boolean goBack()
  {
    // Handles one level per call, in this order: search mode while the detail card is closed (back
    // button gone), then the attention menu, then an open detail card. When none applies it
    // returns false so the caller can handle back.
    boolean consumed = true;

    if ((this.isSearchMode) && (View.GONE == this.backButton.getVisibility())) {
      hideSearchPage();
      // After leaving search, the jump-to-current-month button is shown only when the displayed
      // month differs from today's month or year.
      Calendar current = Calendar.getInstance();
      if ((this.currentMonth.get(Calendar.MONTH) != current.get(Calendar.MONTH)) || (this.currentMonth.get(Calendar.YEAR) != current.get(Calendar.YEAR)))
        this.toCurrentButton.setVisibility(View.VISIBLE);
      else {
        this.toCurrentButton.setVisibility(View.GONE);
      }

    }
    else if (this.menuLayout.getVisibility() == View.VISIBLE) {
      this.menuLayout.setVisibility(View.GONE);
    } else if (this.backButton.getVisibility() == View.VISIBLE) {
      // Detail content is hidden before the close animation so that only the title card moves;
      // fromList is cleared after each close.
      this.eventInformation.setVisibility(View.INVISIBLE);
      this.descriptionText.setVisibility(View.INVISIBLE);
      this.detailLogoLayout.setVisibility(View.INVISIBLE);
      animateDetailClose(this.fromList);
      this.fromList = false;
    }
    else {
      consumed = false;
    }
    return consumed;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
    // A tap on the event list opens the detail card, but only while the adapter has items. A tap
    // on the ticket list handles a purchase instead.
    if ((parent != this.ticketList) && (this.eventAdapter.getCount() != 0)) {
      this.eventsListLayout.clearAnimation();
      this.eventDetailLayout.clearAnimation();
      this.eventsListLayout.setVisibility(View.GONE);
      this.eventDetailLayout.setVisibility(View.VISIBLE);
      this.backButton.setVisibility(View.VISIBLE);
      this.selectedEvent = ((Exhibition)parent.getAdapter().getItem(pos));
      fillDetailView();

      // Item geometry is captured here for both animations. Example: an item 200 tall with a
      // 120-tall logo gives logoOffset 40. An item top of 500 in the window, a card top margin of
      // 40 and a status bar of 60 give itemTop 400.
      this.itemWidth = view.getWidth();
      this.itemHeight = view.getHeight();
      View logo = view.findViewById(R.id.activity_main_event_list_item_iv_logo);
      this.logoOffset = ((this.itemHeight - logo.getHeight()) / 2);

      int[] location = new int[2];

      view.getLocationInWindow(location);
      int top = location[1];
      ViewGroup.MarginLayoutParams viewGroupMarginLayoutParams = (ViewGroup.MarginLayoutParams)this.detailTitleGround.getLayoutParams();
      this.itemLeft = viewGroupMarginLayoutParams.leftMargin;
      this.itemTop = (top - viewGroupMarginLayoutParams.topMargin - this.statusBarHeight);
      animateDetailOpen(viewGroupMarginLayoutParams.leftMargin, viewGroupMarginLayoutParams.rightMargin, this.itemTop, this.itemWidth);
    } else {
      // Ticket taps need a logged-in account and go to the login screen otherwise; tickets with
      // onStock of 0 are refused. The position indexes selectedEvent.tickets directly, so the
      // ticket adapter must list them in the same order.
      if (this.ticketList != parent) return;
      if (AccountManager.getLoginAccount() == null)
      {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
        getActivity().overridePendingTransition(R.anim.fragment_slide_right_enter, 0);
      }
      else if (this.selectedEvent.tickets.get(pos).onStock == 0) {
        Toast.makeText(this.activity, R.string.event_ticket_cannot_buy, Toast.LENGTH_SHORT).show();
      }
      else
        openTicketPayment(this.selectedEvent.tickets.get(pos).ticketId);
    }
  }

  @Override
  public boolean onLongClick(View v)
  {
    // Copies the pressed view's text. The result is true for any view, which consumes the long
    // press.
    if (this.eventTitleText == v)
      copyToClipboard("", this.eventTitleText.getText().toString());
    else if (this.eventAddressText == v)
      copyToClipboard("", this.eventAddressText.getText().toString());
    else if (this.descriptionText == v)
      copyToClipboard("", this.descriptionText.getText().toString());
    else if (this.holdAddressText == v)
      copyToClipboard("", this.holdAddressText.getText().toString());
    else if (this.startTimeText == v)
      copyToClipboard("", this.startTimeText.getText().toString());
    return true;
  }

  @Override
  public void onClick(View view)
  {
    // The city label opens the city picker, whose result onActivityResult handles under
    // REQUEST_CODE_CITY.
    if (this.cityView == view) {
      startActivityForResult(new Intent(this.activity, SelectCityActivity.class), REQUEST_CODE_CITY);
      this.activity.overridePendingTransition(R.anim.fragment_slide_right_enter, 0);
    } else if (this.searchButton == view) {
      // Search hides the jump-to-current button; cancelling search recomputes it from
      // currentMonth, as goBack does.
      this.toCurrentButton.setVisibility(View.GONE);
      showSearchPage();
    } else if (this.searchCancelText == view) {
      this.loadProgressBar.setVisibility(View.GONE);
      Calendar current = Calendar.getInstance();
      if ((this.currentMonth.get(Calendar.MONTH) != current.get(Calendar.MONTH)) || (this.currentMonth.get(Calendar.YEAR) != current.get(Calendar.YEAR)))
        this.toCurrentButton.setVisibility(View.VISIBLE);
      else {
        this.toCurrentButton.setVisibility(View.GONE);
      }
      hideSearchPage();

    }
    else if ((this.detailTitleAboveView == view) || (this.eventTitleText == view) || (this.eventAddressText == view))
    {
      // Tapping the title area, the title or the address closes the card exactly like the back
      // action on an open card.
      this.eventInformation.setVisibility(View.INVISIBLE);
      this.descriptionText.setVisibility(View.INVISIBLE);
      this.detailLogoLayout.setVisibility(View.INVISIBLE);
      animateDetailClose(this.fromList);
      this.fromList = false;
    } else if (this.backButton == view) {
      goBack();
    } else if (this.toCurrentButton == view) {
      this.timeShaft.scrollToCurrentMonth();
    } else {
      if (this.frameMap == view) {
        openMap();
      } else if (this.frameAttention == view) {
        // Attention requires login. Once logged in, it shows the two-button menu and lays out the
        // buttons through AppUtils.applyMargins, using a top value of minus the status bar height.
        if (AccountManager.getLoginAccount() == null)
        {
          Intent intent = new Intent();
          intent.setClass(getActivity(), LoginActivity.class);
          startActivityForResult(intent, REQUEST_CODE_LOGIN);
          getActivity().overridePendingTransition(R.anim.fragment_slide_right_enter, 0);
        } else {
          this.menuLayout.setVisibility(View.VISIBLE);
          AppUtils.applyMargins(this.activity, this.detailLogoLayout, new View[] { this.menuLeft, this.menuRight }, new int[] { 0, -this.statusBarHeight, 0, 0 }, 0, 60);
          this.menuLeft.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.menu_left_in));
          this.menuRight.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.menu_right_in));
        }
      }
      else if (this.frameShare == view) {
        // The share text, name and link come from the event. The image URL uses the same logo
        // lookup as getEventLogoUrl and stays empty when there is no logo reference or its image
        // is null.
        String picUrl = "";
        String button = "[" + this.selectedEvent.title + "]很好玩哦，赶紧来参加吧!";
        String name = this.selectedEvent.title;
        String link = "http://www.events.example/event.html?event=" + this.selectedEvent.id;
        if (this.selectedEvent.imageRefs != null) {
          int i = 0; for (int length = this.selectedEvent.imageRefs.size(); i < length; i++) {
            if (this.selectedEvent.imageRefs.get(i).relation.equals("logo")) {
              ImageEntry entry = this.selectedEvent.images.get(i);
              if (entry == null) break;
              picUrl = entry.url; break;
            }
          }
        }
        UMImage image = new UMImage(this.activity, picUrl);
        App.getInstance().shareContent(this.activity, button, name, link, image);
      }
      else if (this.menuLeft == view) {
        // Toggles interest for the current user. user is not null-checked here; in this code the
        // menu is made visible from the attention branch after the login check. With no stored
        // row, a new INTEREST row is written and value 0 is broadcast.
        Intent intent = new Intent(FavoriteFragment.ACTION_FAVORITE_CHANGED);
        intent.putExtra("type", EventType.toCode(EventType.INTEREST));
        User user = AccountManager.getLoginAccount();

        this.currentFavorite = new FavoriteEntry();
        this.currentFavorite.hasRowMatching(getActivity(), new String[] { "id", "user_id" }, new String[] { this.selectedEvent.id + "", user.userId + "" });
        if (!this.currentFavorite.exists())
        {
          setInterestActive();
          this.currentFavorite.userId = user.userId;
          this.currentFavorite.rowId = this.selectedEvent.id;
          this.currentFavorite.date = AppUtils.getCurrentDateTime();
          this.currentFavorite.type = EventType.INTEREST;

          this.currentFavorite.replaceMatching(this.activity, new String[] { "id", "user_id" }, new String[] { this.currentFavorite.rowId + "", user.userId + "" });
          intent.putExtra("value", 0);
        } else {
          // If the interest label still reads the plain text, the row is a want-to-go entry, so it
          // is switched to INTEREST with a new date. Otherwise interest is active, the row is
          // deleted and value 1 is broadcast.
          if (getString(R.string.detail_event_interest).equals(this.interestText.getText().toString())) {
            setInterestActive();

            ContentValues values = new ContentValues();
            values.put("date", AppUtils.getCurrentDateTime());
            values.put("type", Integer.valueOf(EventType.toCode(EventType.INTEREST)));

            ExhibitionDao.updateWhere(this.activity, values, "favorite", "id=? and user_id=?", new String[] { this.selectedEvent.id + "", user.userId + "" });
            intent.putExtra("value", 0);
          }
          else {
            setInterestNormal();
            int result = ExhibitionDao.deleteWhere(this.activity, "favorite", "id=? and user_id=?", new String[] { this.selectedEvent.id + "", user.userId + "" });
            if (result > 0) {
              // dbId becomes -1 only if the delete removed at least one row.
              this.currentFavorite.dbId = -1L;
            }
            intent.putExtra("value", 1);
          }
        }
        // One ACTION_FAVORITE_CHANGED broadcast carries the type code and the value (0 for added
        // or switched, 1 for removed) on every path.
        this.activity.sendBroadcast(intent);
      } else if (this.menuRight == view) {
        // The same toggle for WISH, decided by wantToGoText; here the broadcast is sent inside
        // each branch.
        Intent intent = new Intent(FavoriteFragment.ACTION_FAVORITE_CHANGED);
        intent.putExtra("type", EventType.toCode(EventType.WISH));
        User user = AccountManager.getLoginAccount();

        this.currentFavorite = new FavoriteEntry();
        this.currentFavorite.hasRowMatching(getActivity(), new String[] { "id", "user_id" }, new String[] { this.selectedEvent.id + "", user.userId + "" });
        if (!this.currentFavorite.exists())
        {
          setWantToGoActive();
          this.currentFavorite.userId = user.userId;
          this.currentFavorite.rowId = this.selectedEvent.id;
          this.currentFavorite.date = AppUtils.getCurrentDateTime();
          this.currentFavorite.type = EventType.WISH;

          this.currentFavorite.replaceMatching(this.activity, new String[] { "id", "user_id" }, new String[] { this.currentFavorite.rowId + "", user.userId + "" });
          intent.putExtra("value", 0);
          this.activity.sendBroadcast(intent);
        } else {
          if (getString(R.string.detail_event_want_to_go).equals(this.wantToGoText.getText().toString())) {
            setWantToGoActive();

            ContentValues values = new ContentValues();
            values.put("date", AppUtils.getCurrentDateTime());
            values.put("type", Integer.valueOf(EventType.toCode(EventType.WISH)));

            ExhibitionDao.updateWhere(this.activity, values, "favorite", "id=? and user_id=?", new String[] { this.selectedEvent.id + "", user.userId + "" });
            intent.putExtra("value", 0);
          }
          else {
            setInterestNormal();
            int result = ExhibitionDao.deleteWhere(this.activity, "favorite", "id=? and user_id=?", new String[] { this.selectedEvent.id + "", user.userId + "" });
            if (result > 0) {
              this.currentFavorite.dbId = -1L;
            }
            intent.putExtra("value", 1);
          }
          this.activity.sendBroadcast(intent);
        }
      }
    }
  }

  /**
   * Gets the clipboard service once and caches it. The content goes on the primary clip under a
   * fixed label, followed by a long toast.
   */
  public void copyToClipboard(String sampleText, String content)
  {
    if (this.clipboardManager == null) {
      this.clipboardManager = ((ClipboardManager)this.activity.getSystemService("clipboard"));
    }

    ClipData sampleClipTxt = ClipData.newPlainText("simple text", content);
    this.clipboardManager.setPrimaryClip(sampleClipTxt);
    Toast.makeText(this.activity, R.string.copy_to_clipboard, Toast.LENGTH_LONG).show();
  }

  // Opens the event whose id is the first path segment of a VIEW intent
  private void handleViewIntent(Activity activity) {
    // Example: a VIEW intent whose URI path is /42/x yields event id 42. Intents with another
    // action, no data or no path segments are ignored. The activity's progress display is shown
    // before fetchEvent, whose MainEventFetchCallback gets this fragment.
    Intent intent = activity.getIntent();

    if (Intent.ACTION_VIEW.equals(intent.getAction())) {
      Uri data = intent.getData();
      if (data != null)
      {
        List params = data.getPathSegments();
        if ((params != null) && (params.size() != 0)) {
          String eventId = (String)params.get(0);

          this.activity.showProgress();
          ApiClient.fetchEvent(eventId, new MainEventFetchCallback(this));
        }
      }
    }
  }

  /**
   * Opens the detail card without list geometry. animateDetailOpen(0, 0, 0, screenWidth) gives
   * scaleX = screenWidth / screenWidth = 1 and no vertical offset, so the card neither shrinks nor
   * slides. fromList makes the later close a plain layout swap.
   */
  final void showDetailFromList() {
    this.fromList = true;
    this.eventsListLayout.setVisibility(View.GONE);
    this.eventDetailLayout.setVisibility(View.VISIBLE);
    this.backButton.setVisibility(View.VISIBLE);
    fillDetailView();

    animateDetailOpen(0, 0, 0, this.screenWidth);
  }

  /**
   * A ticket id of -1 shows an error toast instead of opening payment. Any other id travels to
   * PaymentActivity in a named Intent extra.
   */
  private void openTicketPayment(int ticketId)
  {
    if (ticketId != -1) {
      Intent intent = new Intent();
      intent.setClass(this.activity, PaymentActivity.class);
      intent.putExtra("com.welrazo.comicpi.intent.extra.TICKET_ID", ticketId);
      startActivity(intent);
      this.activity.overridePendingTransition(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
    }
    else {
      Toast.makeText(this.activity, R.string.event_ticket_err, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * new Handler() binds to the calling thread's Looper, so this must run on a thread that has one.
   * RefreshRunnable then runs on that thread after the current message.
   */
  final void postRefreshComplete() {
    Handler handler = new Handler();
    handler.post(new RefreshRunnable(this));
  }

  @Override
  public void onValueChanged(boolean isScrollStop, int year, int month)
  {
    // month arrives 1-based from the axis, unlike Calendar, so it is displayed as is and reduced
    // by 1 when stored.
    this.monthText.setText(year + "年" + month + "月");
    // Only a change flagged as a scroll stop cancels pending fetches and reloads that month's
    // events.
    if (isScrollStop) {
      this.pullRefreshList.f();
      this.events.clear();
      this.eventAdapter.setItems(this.events);
      this.pullRefreshList.setVisibility(View.GONE);
      this.loadProgressBar.setVisibility(View.VISIBLE);
      ApiClient.cancelEvents();
      // Example: month 3 stores index 2, day 1. loadEvents then requests that month and the eleven
      // after it, and because skipCalendar is false it also posts the calendar query.
      this.currentMonth.set(year, month - 1, 1);

      Calendar current = Calendar.getInstance();
      if ((month - 1 != current.get(Calendar.MONTH)) || (year != current.get(Calendar.YEAR)))
        this.toCurrentButton.setVisibility(View.VISIBLE);
      else {
        this.toCurrentButton.setVisibility(View.GONE);
      }
      loadEvents("", AppUtils.normalizeRegion(this.cityName), false, true, false, true, true);
    }
  }

  /**
   * Moves the month axis marker to the day of the event's first agenda entry. The formatted date
   * must split on - into at least three numeric parts in year-month-day order, and parseInt throws
   * on other text. Month is passed as written, 1-based.
   */
  void moveCalendarToEvent(Exhibition event) {
    if ((event != null) && ((event.agendas != null) && (event.agendas.size() != 0))) {
      String startDate = AppUtils.formatDateGmt8(event.agendas.get(0).dtStart);
      if (!TextUtils.isEmpty(startDate)) {
        String[] dateStr = startDate.split("-");
        int year = Integer.parseInt(dateStr[0]);
        int month = Integer.parseInt(dateStr[1]);
        int day = Integer.parseInt(dateStr[2]);
        this.timeShaft.moveMarkTo(year, month, day);
      }
    }
  }

  /**
   * A TranslateAnimation fixed at 500 ms with fill-after, matching the AnimationSets above, so
   * each translated view stays at its end position.
   */
  private class FillAfterTranslateAnimation extends TranslateAnimation
  {
    public FillAfterTranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta)
    {
      super(fromXDelta, toXDelta, fromYDelta, toYDelta);

      setDuration(500L);
      setFillAfter(true);
    }
  }
}
