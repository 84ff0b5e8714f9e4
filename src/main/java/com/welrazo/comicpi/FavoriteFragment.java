/*
 * Shows the logged-in user's favorite events as a list filtered by three tabs, plus an event
 * detail panel that expands with an animation and collapses back. Favorites live in a "favorite"
 * table keyed by event id and user id. loadFavorites reads that table and resolves each record to
 * an event model, and showEmptyOrList switches between the list and an empty view. From the detail
 * panel the user can mark or unmark an event as interest or wish, which writes the table, reloads
 * the list and broadcasts the change; the panel also opens the map, starts ticket payment or
 * shares the event. A receiver registered between onResume and onPause listens for favorite-change
 * broadcasts.
 */
package com.welrazo.comicpi;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.data.ExhibitionDao;
import com.welrazo.comicpi.data.entity.EventEntry;
import com.welrazo.comicpi.data.entity.FavoriteEntry;
import com.welrazo.comicpi.data.entity.ImageEntry;
import com.welrazo.comicpi.data.entity.Ticket;
import com.welrazo.comicpi.event.EventListAdapter;
import com.welrazo.comicpi.event2.EventType;
import com.welrazo.comicpi.login.LoginActivity;
import com.welrazo.comicpi.manager.AccountManager;
import com.welrazo.comicpi.map.EventMapActivity;
import com.welrazo.comicpi.models.Exhibition;
import com.welrazo.comicpi.models.User;
import com.welrazo.comicpi.pay.PaymentActivity;
import com.welrazo.comicpi.util.AppUtils;
import com.welrazo.comicpi.util.ItemComparator;
import com.welrazo.comicpi.util.TicketListAdapter;
import com.welrazo.comicpi.view.TicketListView;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Overrides the base fragment's startLoading and goBack hooks, and acts as the click listener for
 * every tab, detail and menu view wired in initViews and initDetailViews; onClick tells them apart
 * by view identity.
 */
public class FavoriteFragment extends BaseEventFragment implements
        View.OnClickListener {
    static final String TAG = FavoriteFragment.class.getSimpleName();
    /**
     * Built from the package name plus a fixed suffix; senders and the filter registered in
     * onResume must use this exact string for the receiver to fire.
     */
    public static final String ACTION_FAVORITE_CHANGED = FavoriteFragment.class
            .getPackage().getName() + ".ACTION_FAVORITE_CHANGED";

    /**
     * Preset to the same 500 ms as the AnimationSets below so each piece of the expand and
     * collapse moves in step, and fill-after keeps each view at its end position instead of
     * snapping back when the animation ends.
     */
    private class FilledTranslateAnimation extends TranslateAnimation {

        public FilledTranslateAnimation(float fromXDelta, float toXDelta,
                float fromYDelta, float toYDelta) {
            super(fromXDelta, toXDelta, fromYDelta, toYDelta);
            this.setDuration(500);
            this.setFillAfter(true);
        }

    }

    RelativeLayout favoriteList;
    RelativeLayout favoriteDetail;
    TextView eventStatus;
    private TextView eventTitle;
    ImageView addressMarker;
    TextView eventAddress;
    private TextView holdAddress;
    private TextView startTime;
    TextView eventDescription;
    LinearLayout logoLayout;
    ImageButton backButton;
    private NetworkImageView eventLogo;
    private TextView attentionText;
    private TextView favoriteText;
    LinearLayout menuLayout;
    private RelativeLayout menuLeft;
    private RelativeLayout menuRight;
    private ImageView attentionIcon;
    private ImageView wantGoIcon;
    private ImageView attentionButton;
    LinearLayout detailFavLayout;
    private ScrollView detailScrollView;
    private RelativeLayout detailLayout;
    LinearLayout eventInformation;
    LinearLayout logoAndName;
    View detailTitleGround;
    LinearLayout titleAboveView;
    private View mapFrame;
    private View attentionFrame;
    private View shareFrame;

    private View bottomLineLeft;
    private View bottomLineCenter;
    private View bottomLineRight;

    private TicketListView ticketList;
    private TicketListAdapter ticketAdapter;

    /**
     * Read once in onCreateView; screenWidth gives the expanded title width and screenHeight the
     * detail layout's minimum height.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Collapsed title size: the starting X scale in playExpandAnimation and the scale target in
     * playCollapseAnimation. This class only reads them.
     */
    int titleWidth;
    int titleHeight;
    /**
     * Set by playExpandAnimation from the target view's screen position and the title margins,
     * then reused by playCollapseAnimation to send the title back to the same place.
     */
    private int titleTop;
    private int titleLeft;
    private int statusBarHeight;
    /**
     * Subtracted from the logo-to-title distance in playCollapseAnimation to get how far the logo
     * must travel.
     */
    int logoOffset;
    private int logoTopOffset;
    private int logoTargetOffset;

    private TextView interestTab;
    private TextView wishTab;
    private TextView allTab;
    private TextView emptyView;

    private ListView favoriteListView;
    private EventListAdapter favoriteAdapter;
    /**
     * Favorite row for currentEvent, looked up in bindEventDetail. Its rowId keys the update,
     * insert and delete in the menu handlers, so bindEventDetail must run before those buttons are
     * used.
     */
    private FavoriteEntry favoriteRecord;

    /**
     * Request code for the login screen started when a logged-out user taps the attention frame.
     */
    private final int REQUEST_LOGIN_CODE = 5000;

    /**
     * null, never an empty list, means no favorites for the current filter; every showEmptyOrList
     * call tests this field against null.
     */
    ArrayList<Exhibition> favoriteEvents = null;
    /**
     * Event shown in the detail panel; bindEventDetail and the detail click branches read its
     * fields directly, so it must be set before they run.
     */
    Exhibition currentEvent = null;
    /**
     * INTEREST, WISH, or null for all. Reloads after a toggle and in startLoading reuse it so the
     * list stays on the chosen tab.
     */
    EventType filterType = null;

    /**
     * Holds a reference to this fragment; it is registered and unregistered in onResume and
     * onPause.
     */
    private BroadcastReceiver changeReceiver = new FavoriteFragmentReceiver(
            this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Screen size is read before initDetailViews because that method sets the detail layout's
        // minimum height from screenHeight.
        screenWidth = activity.getWindowManager().getDefaultDisplay()
                .getWidth();
        screenHeight = activity.getWindowManager().getDefaultDisplay()
                .getHeight();
        statusBarHeight = AppUtils.getStatusBarHeight(activity);
        View view = inflater.inflate(R.layout.fragment_favorite, container,
                false);
        // Created before initViews, which attaches it to the list view.
        favoriteAdapter = new EventListAdapter(activity);
        initViews(view);
        initDetailViews(view);

        return view;
    }

    @Override
    protected boolean startLoading() {
        // Reloads with the current tab filter so the list matches the table whenever loading
        // restarts, then returns whatever the base class returns.
        User user = AccountManager.getLoginAccount();
        favoriteEvents = loadFavorites(filterType, user.userId);
        showEmptyOrList(favoriteEvents == null);

        return super.startLoading();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts on the unfiltered list by clearing the filter; tab colors and underlines are not
        // changed here.
        filterType = null;
        User user = AccountManager.getLoginAccount();
        favoriteEvents = loadFavorites(null, user.userId);
        showEmptyOrList(favoriteEvents == null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause; Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered, so the two calls must stay balanced.
        activity.registerReceiver(changeReceiver, new IntentFilter(
                ACTION_FAVORITE_CHANGED));
    }

    @Override
    public void onPause() {
        super.onPause();
        activity.unregisterReceiver(changeReceiver);
    }

    /**
     * Wires the three filter tabs, their underline views, the favorites list with its item
     * listener and shared adapter, and the ticket list's item listener; favoriteAdapter must
     * already exist.
     */
    private void initViews(View parent) {
        favoriteList = (RelativeLayout) parent
                .findViewById(R.id.favorite_list);
        favoriteDetail = (RelativeLayout) parent
                .findViewById(R.id.event_detail);
        interestTab = (TextView) parent.findViewById(R.id.favinterest);
        interestTab.setOnClickListener(this);
        wishTab = (TextView) parent.findViewById(R.id.favgo);
        wishTab.setOnClickListener(this);
        allTab = (TextView) parent.findViewById(R.id.favall);
        allTab.setOnClickListener(this);
        bottomLineLeft = parent.findViewById(R.id.bottom_line_left);
        bottomLineRight = parent.findViewById(R.id.bottom_line_right);
        bottomLineCenter = parent.findViewById(R.id.bottom_line_center);
        favoriteListView = (ListView) parent
                .findViewById(R.id.fravorite_listview);
        favoriteListView.setOnItemClickListener(new FavoriteItemClickListener(this));
        favoriteListView.setAdapter(favoriteAdapter);
        emptyView = (TextView) parent.findViewById(R.id.fravorite_null);
        ticketList = (TicketListView) parent.findViewById(R.id.list_ticket);
        ticketList.setOnItemClickListener(new TicketItemClickListener(this));
    }

    // 启动购买门票流程
    void startPayment(int ticketId) {
        // -1 means the ticket id is missing, and only a short toast is shown. Any other id goes to
        // PaymentActivity as the TICKET_ID extra, and the slide transition is applied right after
        // startActivity so it affects this launch.
        if (ticketId != -1) {
            Intent intent = new Intent();
            intent.setClass(activity, PaymentActivity.class);
            intent.putExtra("com.welrazo.comicpi.intent.extra.TICKET_ID", ticketId);
            startActivity(intent);
            activity.overridePendingTransition(
                    R.anim.fragment_slide_left_enter,
                    R.anim.fragment_slide_right_exit);
        } else {
            Toast.makeText(activity, "门票信息有误，请稍后再试", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Binds every detail-panel view and listener. The scroll content is given a minimum height of
     * the full screen, which is why screenHeight is read before this runs.
     */
    private void initDetailViews(View parent) {
        detailScrollView = (ScrollView) parent
                .findViewById(R.id.detial_scrollview);
        detailLayout = (RelativeLayout) parent.findViewById(R.id.detail_layout);
        detailLayout.setMinimumHeight(screenHeight);
        logoLayout = (LinearLayout) parent
                .findViewById(R.id.event_detail_logo);
        titleAboveView = (LinearLayout) parent
                .findViewById(R.id.detial_title_above_view);
        backButton = (ImageButton) parent.findViewById(R.id.detail_back);
        backButton.setOnClickListener(this);
        detailTitleGround = parent
                .findViewById(R.id.detail_title_ground);
        detailTitleGround.setOnClickListener(this);
        logoAndName = (LinearLayout) parent
                .findViewById(R.id.detail_logo_and_name);
        eventStatus = (TextView) parent
                .findViewById(R.id.txt_event_status);
        eventTitle = (TextView) parent
                .findViewById(R.id.txt_event_title);
        addressMarker = (ImageView) parent
                .findViewById(R.id.event_address_marker);
        eventAddress = (TextView) parent
                .findViewById(R.id.txt_event_address);
        holdAddress = (TextView) parent
                .findViewById(R.id.event_hold_address);
        startTime = (TextView) parent.findViewById(R.id.event_start_time);
        eventInformation = (LinearLayout) parent
                .findViewById(R.id.event_information);
        eventDescription = (TextView) parent
                .findViewById(R.id.txt_event_description);
        mapFrame = parent
                .findViewById(R.id.fragment_detail_frame_map);
        mapFrame.setOnClickListener(this);
        attentionFrame = parent
                .findViewById(R.id.fragment_detail_frame_attention);
        attentionFrame.setOnClickListener(this);
        shareFrame = parent
                .findViewById(R.id.fragment_detail_frame_share);
        shareFrame.setOnClickListener(this);
        eventLogo = (NetworkImageView) parent
                .findViewById(R.id.img_event_logo);
        attentionText = (TextView) parent.findViewById(R.id.txt_attention);
        favoriteText = (TextView) parent.findViewById(R.id.txt_favorite);
        attentionButton = (ImageView) parent.findViewById(R.id.btn_attention);
        attentionIcon = (ImageView) parent.findViewById(R.id.img_attention);
        wantGoIcon = (ImageView) parent.findViewById(R.id.img_wantgo);
        detailFavLayout = (LinearLayout) parent
                .findViewById(R.id.detail_layout_fav_layout);
        menuLayout = (LinearLayout) parent.findViewById(R.id.menu_layout);
        // The overlay menu takes its own touch listener, built with this fragment, separate from
        // the click handling of menuLeft and menuRight inside it.
        menuLayout.setOnTouchListener(new OverlayTouchListener(this));
        menuLeft = (RelativeLayout) parent.findViewById(R.id.menu_left);
        menuLeft.setOnClickListener(this);
        menuRight = (RelativeLayout) parent.findViewById(R.id.menu_right);
        menuRight.setOnClickListener(this);
    }

    /**
     * Fills the detail panel from currentEvent, which must be non-null, and sets the favorite
     * buttons from the stored row.
     */
    final void bindEventDetail() {
        // Only the first agenda gives the time range; with no agendas, startTime keeps whatever
        // text it showed before.
        if (currentEvent.agendas != null && currentEvent.agendas.size() != 0) {
            String timeDisplay = AppUtils.formatDateTimeRange(
                    currentEvent.agendas.get(0).dtStart,
                    currentEvent.agendas.get(0).dtEnd);
           startTime.setText(timeDisplay);
        }
        eventTitle.setText(currentEvent.title);
        eventDescription.setText(currentEvent.description);
        eventAddress.setText(currentEvent.getLocationDisplay());
        // The status badge background must be a GradientDrawable or the cast throws
        // ClassCastException; it is recolored to match the status.
        GradientDrawable drawable = (GradientDrawable) eventStatus.getBackground();
        drawable.setColor(AppUtils.getStatusColor(currentEvent.status));
        eventStatus.setText(AppUtils.getStatusText(currentEvent.status));
        holdAddress.setText(currentEvent.getLocationName());
        // getLogoUrl returns an empty string when no logo is found, and then the default avatar is
        // shown.
        String logoUrl = getLogoUrl(currentEvent);
        if (!AppUtils.isNullOrEmpty(logoUrl)) {
            eventLogo.setImageUrl(logoUrl, App.getInstance().getImageLoader(),
                    TAG);
        } else {
            eventLogo.setImageResource(R.drawable.avatar_normal1);
        }
        // With no tickets, the adapter is built with a null list, so the ticket list is still
        // replaced and no tickets from an earlier event remain.
        if(currentEvent.tickets!=null&&currentEvent.tickets.size()!=0){
            ticketAdapter = new TicketListAdapter(getActivity(), currentEvent.tickets);
            if (ticketAdapter != null && ticketList != null) {
                ticketList.setAdapter(ticketAdapter);
            }
        }else{
            ticketAdapter = new TicketListAdapter(getActivity(), null);
            if (ticketAdapter != null && ticketList != null) {
                ticketList.setAdapter(ticketAdapter);
            }
        }
        // Looks up the favorite row whose id column equals the event id. A row of type INTEREST
        // shows the interested state, any other type the want-to-go state, and no row the reset
        // state.
        favoriteRecord = new FavoriteEntry();
        favoriteRecord.hasRow(getActivity(), currentEvent.id, "id");
        if (favoriteRecord.exists()) {
            if (favoriteRecord.type == EventType.INTEREST)
                setInterestedButtons();
            else
                setWantToGoButtons();
        } else {
            resetFavoriteButtons();
        }
    }

    @Override
    public void onClick(View v) {
        // The user is fetched once for every branch; the tab and menu branches use its userId to
        // scope queries and writes.
        User user = AccountManager.getLoginAccount();
        if (v == interestTab) {
            // The filter is stored before the list is shown so later reloads, after toggles or in
            // startLoading, keep the same tab.
            filterType = EventType.INTEREST;
            showInterestList(user.userId);
        } else if (v == wishTab) {
            filterType = EventType.WISH;
            showWishList(user.userId);
        } else if (v == allTab) {
            filterType = null;
            showAllList(user.userId);
        } else if (v == detailTitleGround) {
            // Content is hidden before the collapse starts so only the shrinking title and logo
            // are seen moving.
            eventInformation.setVisibility(View.INVISIBLE);
            eventDescription.setVisibility(View.INVISIBLE);
            detailFavLayout.setVisibility(View.INVISIBLE);
            playCollapseAnimation();
        } else if (v == backButton) {
            goBack();
           
        } else if (v == menuLeft) {
            // Toggles interest. The state is read from the label: if attentionText still shows the
            // interest label, the event is not yet marked interest and gets marked; otherwise it
            // shows the cancel label and the row is deleted. Example: after setWantToGoButtons the
            // label is the interest label, so a tap here turns the WISH row into INTEREST through
            // the update.
            Intent intent = new Intent(
                    MainEventListFragment.ACTION_FAVORITE_MODIFY);
            // Receivers get the type code, the event id and "value", which is 0 on the add path
            // and 1 on the remove path.
            intent.putExtra("type", EventType.toCode(EventType.INTEREST));
            intent.putExtra("eventId", currentEvent.id);
            if (getString(R.string.detail_event_interest).equals(
                    attentionText.getText().toString())) {
                setInterestedButtons();

                ContentValues values = new ContentValues();
                values.put("date",
                        AppUtils.getCurrentDateTime());
                values.put("type",
                        EventType.toCode(EventType.INTEREST));
                // The existing row is updated first. Only when no row matched (count 0 or less) is
                // a new entry written through replaceMatching, matched on id and user_id, so a row
                // is never added twice for the same event and user.
                int count = ExhibitionDao.updateWhere(this.activity, values,
                        "favorite", "id=? and user_id=?",
                        new String[] { favoriteRecord.rowId + "",
                                user.userId + "" });
                if (count <= 0) {
                    FavoriteEntry entry = new FavoriteEntry();
                    entry.dbId = -1;
                    entry.rowId = favoriteRecord.rowId;
                    entry.type = EventType.INTEREST;
                    entry.date = AppUtils.getCurrentDateTime();
                    entry.userId = user.userId;
                    entry.replaceMatching(
                            activity,
                            new String[] { "id",
                                    "user_id" },
                            new String[] { favoriteRecord.rowId + "",
                                    user.userId + "" });
                }
                intent.putExtra("value", 0);
            } else {
                resetFavoriteButtons();
                ExhibitionDao.deleteWhere(this.activity,
                        "favorite", "id=? and user_id=?",
                        new String[] { favoriteRecord.rowId + "",
                                user.userId + "" });
                intent.putExtra("value", 1);
            }
            this.activity.sendBroadcast(intent);
            // If the last favorite under the current filter was removed, loadFavorites returns
            // null and the empty view replaces the list.
            favoriteEvents = loadFavorites(filterType, user.userId);
            showEmptyOrList(favoriteEvents == null);
        } else if (v == menuRight) {
            // Same toggle for wish, read from favoriteText. Example: after setInterestedButtons,
            // favoriteText shows the want-to-go label, so a tap here turns the INTEREST row into
            // WISH through the update instead of deleting it.
            Intent intent = new Intent(
                    MainEventListFragment.ACTION_FAVORITE_MODIFY);
            intent.putExtra("type", EventType.toCode(EventType.WISH));
            intent.putExtra("eventId", currentEvent.id);
            if (getString(R.string.detail_event_want_to_go).equals(
                    favoriteText.getText().toString())) {
                setWantToGoButtons();

                ContentValues values = new ContentValues();
                values.put("date",
                        AppUtils.getCurrentDateTime());
                values.put("type",
                        EventType.toCode(EventType.WISH));
                int count = ExhibitionDao.updateWhere(this.activity, values,
                        "favorite", "id=? and user_id=?",
                        new String[] { favoriteRecord.rowId + "",
                                user.userId + "" });
                if (count <= 0) {
                    FavoriteEntry entry = new FavoriteEntry();
                    entry.dbId = -1;
                    entry.rowId = favoriteRecord.rowId;
                    entry.type = EventType.WISH;
                    entry.date = AppUtils.getCurrentDateTime();
                    entry.userId = user.userId;
                    entry.replaceMatching(
                            activity,
                            new String[] { "id",
                                    "user_id" },
                            new String[] { favoriteRecord.rowId + "",
                                    user.userId + "" });
                }
                intent.putExtra("value", 0);
            } else {
                resetFavoriteButtons();
                ExhibitionDao.deleteWhere(this.activity,
                        "favorite", "id=? and user_id=?",
                        new String[] { favoriteRecord.rowId + "",
                                user.userId + "" });
                intent.putExtra("value", 1);
            }
            // Here the list reloads before the broadcast is sent, the reverse of the menuLeft
            // order.
            favoriteEvents = loadFavorites(filterType, user.userId);
            showEmptyOrList(favoriteEvents == null);
            this.activity.sendBroadcast(intent);
        } else if (v == mapFrame) {
            openEventMap();
        } else if (v == attentionFrame) {
            // A null user goes to the login screen with REQUEST_LOGIN_CODE; otherwise the overlay
            // menu opens and its two halves slide in.
            if(user==null){
                Intent intent = new Intent();
                intent.setClass(getActivity(),LoginActivity.class);
                startActivityForResult(intent,REQUEST_LOGIN_CODE);
                getActivity().overridePendingTransition(R.anim.fragment_slide_right_enter,0);
            }else{
                menuLayout.setVisibility(View.VISIBLE);
                // Java zero-fills the array, so only the top entry is set, to minus the status bar
                // height; the layout call receives the two menu halves with these margins.
                int[] margins = new int[4];
                margins[1] = -statusBarHeight;
                AppUtils.setLayoutMargins(activity, detailFavLayout,
                        new View[] { menuLeft, menuRight }, margins, 0, 60);
                menuLeft.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), R.anim.menu_left_in));
                menuRight.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), R.anim.menu_right_in));
            }
        } else if (v == shareFrame) {
            
            // The share text wraps the event title in brackets, and the share link carries the
            // event id as a query parameter.
            String content = "[" + currentEvent.title  + "]" +"很好玩哦，赶紧来参加吧!";
            String title = currentEvent.title;
           
            String targetUrl = "http://www.share.example/event.html?event=" + currentEvent.id;
            String imageUrl = "";
            // Takes the index of the first image reference whose relation is "logo" and reads
            // images at that same index, so imageRefs and images must be parallel and images at
            // least as long. imageUrl stays empty when no logo is found or that image is null.
            if(currentEvent.imageRefs!=null){
                int size = currentEvent.imageRefs.size();
                for(int i = 0;i < size;i++){
                    if(currentEvent.imageRefs.get(i).relation
                            .equals("logo")){
                        ImageEntry image = currentEvent.images.get(i);

                        if(image!=null){
                            imageUrl = image.url;
                        }
                        break;
                    }
                    
                }
            }
            UMImage umImage = new UMImage(activity,imageUrl);
            App.getInstance().shareContent(activity, content,title, targetUrl, umImage);
        }
        
        
    }

    /**
     * Interest shows the center underline, wish the right one and all the left one; the selected
     * tab gets the highlight color and the other two grey.
     */
    private void showInterestList(int userId) {
        bottomLineLeft.setVisibility(View.INVISIBLE);
        bottomLineRight.setVisibility(View.INVISIBLE);
        bottomLineCenter.setVisibility(View.VISIBLE);
        interestTab.setTextColor(0xFFFF000F);
        wishTab.setTextColor(0xFFA8A8A8);
        allTab.setTextColor(0xFFA8A8A8);
        // The type is passed directly rather than read from filterType; onClick sets the field
        // just before calling this.
        favoriteEvents = loadFavorites(EventType.INTEREST, userId);
        showEmptyOrList(favoriteEvents == null);
    }

    private void showWishList(int userId) {
        bottomLineLeft.setVisibility(View.INVISIBLE);
        bottomLineRight.setVisibility(View.VISIBLE);
        bottomLineCenter.setVisibility(View.INVISIBLE);
        interestTab.setTextColor(0xFFA8A8A8);
        wishTab.setTextColor(0xFFFF000F);
        allTab.setTextColor(0xFFA8A8A8);
        favoriteEvents = loadFavorites(EventType.WISH, userId);
        showEmptyOrList(favoriteEvents == null);
    }

    private void showAllList(int userId) {
        bottomLineLeft.setVisibility(View.VISIBLE);
        bottomLineRight.setVisibility(View.INVISIBLE);
        bottomLineCenter.setVisibility(View.INVISIBLE);
        interestTab.setTextColor(0xFFA8A8A8);
        wishTab.setTextColor(0xFFA8A8A8);
        allTab.setTextColor(0xFFFF000F);
        favoriteEvents = loadFavorites(null, userId);
        showEmptyOrList(favoriteEvents == null);
    }

    /**
     * Returns one Exhibition per favorite record of the user, optionally limited to one type, or
     * null when nothing matches. Example: with two INTEREST rows and one WISH row, type INTEREST
     * gives a list of two, type null gives three, and a user with no rows gets null.
     */
    final ArrayList<Exhibition> loadFavorites(EventType type, int userId) {
        ArrayList<Exhibition> favorites = null;
        List<FavoriteEntry> favoriteRecords = null;

        // Null selects all of the user's rows. INTEREST and WISH add the type code as a second
        // argument; any other type leaves favoriteRecords null, so the method returns null.
        if (type == null) {
            String[] whereArgs = new String[] { userId + "" };
            favoriteRecords = ExhibitionDao.queryList(activity, "favorite",
                    FavoriteEntry.class, FavoriteEntry.PROJECTION, "user_id=?", whereArgs,
                    null, null, null, null);
        } else if (type == EventType.INTEREST) {
            String[] whereArgs = new String[] { userId + "",
                    EventType.toCode(EventType.INTEREST) + "" };
            favoriteRecords = ExhibitionDao.queryList(activity, "favorite",
                    FavoriteEntry.class, FavoriteEntry.PROJECTION, "user_id=? and type=?",
                    whereArgs, null, null, null, null);
        } else if (type == EventType.WISH) {
            String[] whereArgs = new String[] { userId + "",
                    EventType.toCode(EventType.WISH) + "" };
            favoriteRecords = ExhibitionDao.queryList(activity, "favorite",
                    FavoriteEntry.class, FavoriteEntry.PROJECTION, "user_id=? and type=?",
                    whereArgs, null, null, null, null);
        }

        // A null or empty query result yields null, never an empty list, which is what callers
        // test for.
        if (null != favoriteRecords && favoriteRecords.size() > 0) {
            favorites = new ArrayList<Exhibition>();
            int size = favoriteRecords.size();
            // Each record's rowId is looked up in the events table's id column and converted to
            // the list model, in the order the query returns them, since no ordering is given.
            for (int i = 0; i < size; i++) {
                EventEntry entry = new EventEntry();
                entry.hasRow(getActivity(), favoriteRecords.get(i).rowId, "id");
                Exhibition event = EventConverter.toEventModel(entry, getActivity());
                favorites.add(event);
            }
        }

        return favorites;
    }

   
    /**
     * Same rule as the share branch: the first "logo" reference picks the image at the same index.
     * Returns an empty string when the event is null, has no references or has no logo.
     */
    private String getLogoUrl(Exhibition event) {
        String logoUrl = "";
        ImageEntry logoImage = null;
        if (event != null) {
            if (event.imageRefs != null) {
                int size = event.imageRefs.size();
                for (int i = 0; i < size; i++) {
                    String category = event.imageRefs.get(i).relation;
                    if (category.equals("logo")) {
                        logoImage = event.images.get(i);
                        break;
                    }
                }
            }
        }

        if (logoImage != null)
            logoUrl = logoImage.url;

        return logoUrl;
    }

    /**
     * The empty path leaves the adapter untouched and only hides the list. The other path hands
     * favoriteEvents to the adapter, so callers must assign that field before passing false.
     */
    void showEmptyOrList(boolean showEmpty) {
        if (showEmpty) {
            favoriteListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            favoriteListView.setVisibility(View.VISIBLE);
            favoriteAdapter.setItems(favoriteEvents);
        }
    }

    /**
     * Grows the detail title from the target view's position to the top of the panel. Only the
     * title's scale-and-move set starts here; the other animations are built and handed to the
     * listener on translateTitle.
     */
    void playExpandAnimation(View target) {
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        int targetTop = location[1];
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) detailTitleGround
                .getLayoutParams();
        titleLeft = params.leftMargin;
        // Example: target top 600 on screen, title top margin 40, status bar 60, so titleTop is
        // 500 and the title starts 500 px below its laid-out spot and slides up.
        titleTop = targetTop - params.topMargin - statusBarHeight;
        // Scrolls back to the top first so the translation is measured from an unscrolled panel.
        if (detailScrollView.getScrollY() > 0) {
            detailScrollView.scrollBy(0, -detailScrollView.getScrollY());
        }
        // This local shadows the field: it is the full width, screen minus both margins, while
        // this.titleWidth is the collapsed width. Example: screen 1080, margins 20 and 20, local
        // 1040, field 520, scale 0.5, so the title starts at half width.
        int titleWidth = screenWidth - titleLeft - params.rightMargin;
        float scale = (float) (1.0 * this.titleWidth / titleWidth);
        AnimationSet alphaAndPositionChange = new AnimationSet(true);
        alphaAndPositionChange.setDuration(500);
        alphaAndPositionChange.setFillAfter(true);
        AnimationSet viewAllMove = new AnimationSet(true);
        viewAllMove.setDuration(500);
        viewAllMove.setFillAfter(true);
        AnimationSet scaleAndCenterMove = new AnimationSet(true);
        scaleAndCenterMove.setDuration(500);
        scaleAndCenterMove.setFillAfter(true);

        Animation buttonsAlpha = AnimationUtils.loadAnimation(activity,
                R.anim.change_from_alpha);
        Animation menuShow = AnimationUtils.loadAnimation(activity,
                R.anim.bottom_menu_show);
        // Offsets of -titleLeft cancel the title's left margin at the start, so the logo, name and
        // title begin where the collapsed row sat; the logo also starts 40 px higher.
        TranslateAnimation logoToNamePos = new FilledTranslateAnimation(-titleLeft, 0, -40, 0);
        TranslateAnimation nameToTitlePos = new FilledTranslateAnimation(-titleLeft, 0, 0, 0);
        TranslateAnimation titleAllMove = new FilledTranslateAnimation(titleLeft, 0, 0, 0);

        TranslateAnimation viewAllExpand = new FilledTranslateAnimation(0, 0, titleTop, 0);
        alphaAndPositionChange.addAnimation(buttonsAlpha);
        alphaAndPositionChange.addAnimation(nameToTitlePos);
        viewAllMove.addAnimation(logoToNamePos);
        viewAllMove.addAnimation(viewAllExpand);

        // Scales X only, pivoting at the horizontal center and the top edge so the title grows
        // sideways without moving its top.
        ScaleAnimation scaleTitle = new ScaleAnimation(scale, 1, 1, 1,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
        scaleTitle.setDuration(500);

        final TranslateAnimation translateTitle = new FilledTranslateAnimation(0, 0, titleTop, 0);

        translateTitle
                .setAnimationListener(new FavoriteShowAnimationListener(this, buttonsAlpha,
                        titleAllMove, nameToTitlePos, viewAllExpand,
                        viewAllMove, menuShow));
        scaleAndCenterMove.addAnimation(scaleTitle);
        scaleAndCenterMove.addAnimation(translateTitle);
        detailTitleGround.startAnimation(scaleAndCenterMove);
    }

    private void playCollapseAnimation() {
        // The address animation is cleared so the address hides at once instead of finishing a
        // fill-after pose.
        eventAddress.clearAnimation();
        backButton.setVisibility(View.GONE);
        eventAddress.setVisibility(View.INVISIBLE);
        addressMarker.setVisibility(View.INVISIBLE);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) detailTitleGround
                .getLayoutParams();
        int titleTop = params.topMargin;

        params = (ViewGroup.MarginLayoutParams) logoLayout
                .getLayoutParams();
        // The logo's offset is measured from the title top, then reduced by logoOffset to get
        // where it must end up.
        logoTopOffset = params.topMargin - titleTop;
        // Example: logo top margin 120, title top margin 40, logoOffset 30: logoTopOffset is 80,
        // logoTargetOffset 50, so the logo moves up 50 px.
        logoTargetOffset = logoTopOffset - logoOffset;

        float currentWidth = detailTitleGround.getWidth();
        float currentHeight = detailTitleGround.getHeight();
        // Shrinks from the current size to the stored collapsed size. Example: 1040 wide to 520
        // gives scaleX 0.5.
        float scaleX = (float) titleWidth / currentWidth;
        float scaleY = (float) titleHeight / currentHeight;
        float heightDiff = currentHeight - this.titleHeight;
        // The title returns to its list position (titleTop) plus however far the panel has been
        // scrolled.
        int contentScrollTop = this.titleTop + detailScrollView.getScrollY();

        AnimationSet alphaAndPositionChange = new AnimationSet(true);
        alphaAndPositionChange.setDuration(500);
        alphaAndPositionChange.setFillAfter(true);
        AnimationSet viewAllMove = new AnimationSet(true);
        viewAllMove.setDuration(500);
        viewAllMove.setFillAfter(true);

        TranslateAnimation logoToTitlePos = new FilledTranslateAnimation(0, -this.titleLeft, 0,
                -logoTargetOffset);
        TranslateAnimation titleToNamePos = new FilledTranslateAnimation(0, -this.titleLeft, 0, 0);
        TranslateAnimation titleAllMove = new FilledTranslateAnimation(0, this.titleLeft, 0, 0);
        TranslateAnimation viewAllRestore = new FilledTranslateAnimation(0, 0, 0, contentScrollTop);
        viewAllMove.addAnimation(logoToTitlePos);
        viewAllMove.addAnimation(viewAllRestore);
        ScaleAnimation scaleTitle = new ScaleAnimation(1, scaleX, 1, scaleY,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleTitle.setDuration(500);
        // The scale pivots on the center, so the top edge moves down by half the height lost;
        // subtracting heightDiff/2 keeps the top at contentScrollTop. Example: height 300 to 200,
        // titleTop 400, scroll 50: contentScrollTop 450, translation 400.
        final TranslateAnimation translateTitle = new FilledTranslateAnimation(0, 0, 0,
                contentScrollTop - (heightDiff / 2));
        // Only the title's set starts here; the listener receives the move, restore and name
        // animations.
        translateTitle.setAnimationListener(new FavoriteHideAnimationListener(this, titleAllMove,
                viewAllMove, titleToNamePos, viewAllRestore));
        alphaAndPositionChange.addAnimation(scaleTitle);
        alphaAndPositionChange.addAnimation(translateTitle);
        detailTitleGround.startAnimation(alphaAndPositionChange);
    }

    
    /**
     * Needs currentEvent. Sorts its locations in place, so their order on the event changes, then
     * uses the first one's coordinates.
     */
    private void openEventMap() {
        String latitude = "";
        String longitude = "";
        if(currentEvent.locations!=null){
            ItemComparator comparator = new ItemComparator();
            Collections.sort(currentEvent.locations, comparator);
            if (currentEvent.locations.size() != 0) {
                latitude = currentEvent.locations.get(0).latitude;
                longitude = currentEvent.locations.get(0).longitude;
            }
            // The literal string "null" counts as missing as well as an empty value; either
            // coordinate missing shows the no-map toast.
            if("null".equals(latitude)||"null".equals(longitude)||TextUtils.isEmpty(latitude)||TextUtils.isEmpty(longitude)){
                Toast.makeText(getActivity(), R.string.no_map_info, Toast.LENGTH_SHORT).show();
            }else{
                
                Intent intent =  new Intent(getActivity(),EventMapActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("address", currentEvent.getLocationDisplay());
                bundle.putString("latitude", latitude);
                bundle.putString("longitude", longitude);
                intent.putExtras(bundle);
                startActivity(intent);
                
            }
        }else{
            Toast.makeText(getActivity(), R.string.no_map_info, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The menu handlers read these labels as the toggle state, so both must show the add labels
     * here or a tap would take the remove path.
     */
    final void resetFavoriteButtons() {
        attentionButton.setImageResource(R.drawable.fav);
        attentionIcon.setImageResource(R.drawable.interesticonbig);
        wantGoIcon.setImageResource(R.drawable.wantgoiconbig);
        attentionText.setText(R.string.detail_event_interest);
        favoriteText.setText(R.string.detail_event_want_to_go);
        attentionText.setTextColor(0xFF484848);
        favoriteText.setTextColor(0xFF484848);
    }

    /**
     * The interest label switches to cancel, so menuLeft will delete; the wish label stays on add,
     * so menuRight will change the row's type.
     */
    final void setInterestedButtons() {
        attentionButton.setImageResource(R.drawable.has_fav88);
        attentionIcon.setImageResource(R.drawable.has_fav88);
        wantGoIcon.setImageResource(R.drawable.wantgoiconbig);
        attentionText.setText(R.string.detail_event_cancle_attention);
        favoriteText.setText(R.string.detail_event_want_to_go);
        attentionText.setTextColor(0xFF5CACEE);
        favoriteText.setTextColor(0xFF484848);
    }

    /**
     * The mirror of setInterestedButtons: menuRight will delete and menuLeft will change the row's
     * type to INTEREST.
     */
    final void setWantToGoButtons() {
        attentionButton.setImageResource(R.drawable.has_fav88);
        attentionIcon.setImageResource(R.drawable.interesticonbig);
        wantGoIcon.setImageResource(R.drawable.has_fav88);
        attentionText.setText(R.string.detail_event_interest);
        favoriteText.setText(R.string.detail_event_cancle_attention);
        attentionText.setTextColor(0xFF484848);
        favoriteText.setTextColor(0xFF5CACEE);
    }

    @Override
    protected boolean goBack() {
        boolean intercepted = false;
        if (menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.setVisibility(View.GONE);
            intercepted = true;
        } else if (eventDescription.getVisibility() == View.VISIBLE) {
            eventInformation.setVisibility(View.INVISIBLE);
            eventDescription.setVisibility(View.INVISIBLE);
            detailFavLayout.setVisibility(View.INVISIBLE);
            playCollapseAnimation();
            intercepted = true;
        } 

        return intercepted;
    }
    
    /**
     * Formats a ticket as title, colon, price and the currency sign followed by a newline; equal
     * start and end prices show one number. Example: 80 and 120 give "title:80~120元\n", and 80 and
     * 80 give "title:80元\n". A null or empty list gives "".
     */
    private String buildPriceText(List<Ticket> tickets){
        String ret = "";
        if (tickets != null && tickets.size() >= 1) {
            String priceText = "";
            String priceStart = "";
            String priceEnd = "";
            String ticketTitle = "";
            int size = tickets.size();
            for (int i = 0; i < size; i++) {
                ticketTitle = tickets.get(i).title;

                priceStart = String.valueOf(tickets.get(i).priceStart);
                priceEnd = String.valueOf(tickets.get(i).priceEnd);
                if (tickets.get(i).priceStart == tickets.get(i).priceEnd) {
                    priceText = priceStart;
                } else {
                    priceText = priceStart + "~" + priceEnd;
                }
                ret = ticketTitle + ":" + priceText + "元" + "\n";
            }
        }
        
        return ret;
    }

}
