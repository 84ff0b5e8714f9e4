/*
 * MenuFragment is the menu panel. It shows the login header and the navigation items, and routes
 * clicks to MainActivity.openFragment. Items that need an account start LoginActivity when no one
 * is logged in. selectedItem tracks the highlighted row, and highlightItem repaints the old and
 * new rows. Before opening a page, the click handlers compare it with the ALL_LINE_KEY and
 * PERSON_LINE_KEY preferences shared with MainActivity, so the current page is not swapped in
 * again. startLoading refreshes the header from the login account; it runs on every resume and
 * whenever MainActivity.refreshMenu is called.
 */
package com.welrazo.comicpi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrazo.comicpi.account.PersonEditFragment;
import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.manager.AccountManager;
import com.welrazo.comicpi.models.User;
import com.welrazo.comicpi.util.AppUtils;
import com.welrazo.comicpi.util.ImageFileUtil;
import com.welrazo.comicpi.login.LoginActivity;
import com.welrazo.comicpi.view.ImageTextView;

public class MenuFragment extends BaseEventFragment implements View.OnClickListener {

    private ImageTextView eventListItem;
    private ImageTextView personItem;
    private ImageTextView aboutItem;
    private ImageTextView ticketItem; // 已购票
    private ImageTextView orderItem; // 订单

    public ImageView avatarView;
    public TextView usernameView;
    public TextView nickView;

    /**
     * selectedItem starts at eventListItem, matching the highlight that resetSelection restores.
     */
    private View selectedItem;
    /**
     * startLoading sets this flag, and the username click only acts when it is true.
     */
    private boolean loggedIn;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_menu_new, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        usernameView = (TextView) view.findViewById(R.id.activity_main_navigation_tv_username);
        nickView = (TextView) view.findViewById(R.id.activity_main_navigation_tv_nick);
        avatarView = (ImageView) view.findViewById(R.id.ib_login);
        eventListItem = (ImageTextView) view.findViewById(R.id.main_event_list);
        personItem = (ImageTextView) view.findViewById(R.id.main_event_person);
        aboutItem = (ImageTextView) view.findViewById(R.id.main_about);
        ticketItem = (ImageTextView) view.findViewById(R.id.main_event_ticket);
        orderItem = (ImageTextView) view.findViewById(R.id.main_event_order);

        usernameView.setOnClickListener(this);
        nickView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        eventListItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        personItem.setOnClickListener(this);

        ticketItem.setOnClickListener(this);
        orderItem.setOnClickListener(this);

        selectedItem = eventListItem;
    }

    @Override
    public void onClick(View v) {
        // Tapping the avatar reopens the last person-line page, while tapping the nick always
        // opens the edit page.
        if (avatarView == v) {
            openPersonPage(false);
        } else if (eventListItem == v) {
            // The row is highlighted even when the list is already showing. The fragment is
            // swapped only if the list is not the current page.
            activity.setCurrentClass(MainEventListFragment.class);
            highlightItem(selectedItem, v);
            String currentGlobaLine = App.getInstance().getStringPref(MainActivity.ALL_LINE_KEY,
                    MainEventListFragment.class.getName());
            if (!MainEventListFragment.class.getName().equalsIgnoreCase(currentGlobaLine)) {
                activity.openFragment(MainEventListFragment.class, false, false);
            }
            activity.c();
        } else if (aboutItem == v) {
            activity.setCurrentClass(AboutFragment.class);
            highlightItem(selectedItem, v);
            String currentGlobaLine = App.getInstance().getStringPref(MainActivity.ALL_LINE_KEY,
                    MainEventListFragment.class.getName());
            if (!AboutFragment.class.getName().equalsIgnoreCase(currentGlobaLine)) {
                activity.openFragment(AboutFragment.class, false, false);
            }
            activity.c();
        } else if (personItem == v) {
            // personItem opens FavoriteFragment. Like the ticket and order items, it first
            // requires a login.
            openFragmentFromMenu(v, FavoriteFragment.class);
        } else if (ticketItem == v) {
            openFragmentFromMenu(v, BoughtTicketFragment.class);
        } else if (orderItem == v) {
            openFragmentFromMenu(v, OrderListFragment.class);
        } else if (nickView == v) {
            openPersonPage(true);
        } else if (usernameView == v && loggedIn == true) {
            activity.openFragment(PersonEditFragment.class, false, false);
            activity.c();
        } 
    }

    @SuppressWarnings("deprecation")
    private void highlightItem(View lastSelected, View currentSelected) {
        // If lastSelected and currentSelected are the same row, the second set of calls wins and
        // the row stays highlighted.
        this.selectedItem = currentSelected;
        int unSelectedNormalId = R.drawable.icon_main_list_normal;
        int selectedPressId = R.drawable.icon_main_list_pressed;
        if (lastSelected == eventListItem) {
            unSelectedNormalId = R.drawable.icon_main_list_normal;
        } else if (lastSelected == personItem) {
            unSelectedNormalId = R.drawable.icon_main_person_normal;
        } else if (lastSelected == aboutItem) {
            unSelectedNormalId = R.drawable.icon_main_about_normal;
        } else if (lastSelected == orderItem) {
            unSelectedNormalId = R.drawable.icon_main_order_normal;
        } else if (lastSelected == ticketItem) {
            unSelectedNormalId = R.drawable.icon_main_ticket_normal;
        }

        if (currentSelected == eventListItem) {
            selectedPressId = R.drawable.icon_main_list_pressed;
        } else if (currentSelected == personItem) {
            selectedPressId = R.drawable.icon_main_person_pressed;
        } else if (currentSelected == aboutItem) {
            selectedPressId = R.drawable.icon_main_about_pressed;
        } else if (currentSelected == orderItem) {
            selectedPressId = R.drawable.icon_main_order_pressed;
        } else if (currentSelected == ticketItem) {
            selectedPressId = R.drawable.icon_main_ticket_pressed;
        }

        ((ImageTextView) lastSelected).setBackgroundColor(0xFFFFFFFF);
        ((ImageTextView) lastSelected).setImageResource(unSelectedNormalId);
        ((ImageTextView) lastSelected).setTextColor(0xFF969696);

        ((ImageTextView) currentSelected).setBackgroundColor(0xFFD2D2D2);
        ((ImageTextView) currentSelected).setImageResource(selectedPressId);
        ((ImageTextView) currentSelected).setTextColor(0xFFFF0103);
    }

    private void resetSelection() {
        // This restores the initial state, with the event list selected and every other row in the
        // normal colors and icons.
        selectedItem = eventListItem;

        eventListItem.setBackgroundColor(0xFFD2D2D2);
        personItem.setBackgroundColor(0xFFFFFFFF);
        aboutItem.setBackgroundColor(0xFFFFFFFF);
        orderItem.setBackgroundColor(0xFFFFFFFF);
        ticketItem.setBackgroundColor(0xFFFFFFFF);

        eventListItem.setImageResource(R.drawable.icon_main_list_pressed);
        personItem.setImageResource(R.drawable.icon_main_person_normal);
        aboutItem.setImageResource(R.drawable.icon_main_about_normal);
        orderItem.setImageResource(R.drawable.icon_main_order_normal);
        ticketItem.setImageResource(R.drawable.icon_main_ticket_normal);

        eventListItem.setTextColor(0xFFFF0103);
        personItem.setTextColor(0xFF969696);
        aboutItem.setTextColor(0xFF969696);
        orderItem.setTextColor(0xFF969696);
        ticketItem.setTextColor(0xFF969696);
    }

    @Override
    public void onResume() {
        super.onResume();
        startLoading();
    }

    @Override
    protected boolean startLoading() {
        User user = AccountManager.getLoginAccount();
        if (user != null) {
            // The local avatar path comes from the entity after hasRow runs with the user's id
            // against the "user_id" column.
            com.welrazo.comicpi.data.entity.User userInfo = new com.welrazo.comicpi.data.entity.User();
            userInfo.hasRow(activity, user.userId, "user_id");
            String imagePath = userInfo.fileAvatar;
            if (!TextUtils.isEmpty(imagePath)) {
                // A local file is decoded at a 150x150 sample. Without a local file, the thumbnail
                // is loaded from the account's avatar.
                Bitmap bitmap = ImageFileUtil.decodeSampledFile(imagePath, 150, 150);
                avatarView.setImageBitmap(bitmap);
            } else {
                App.getInstance().loadThumbnail(user.avatar, new MenuImageLoadListener(this, user));
            }
            loggedIn = true;
            // If the nick is null or empty, a prompt string is shown in its place, and the email
            // row shows only when an email exists.
            if (AppUtils.isNullOrEmpty(user.nickName)) {
                nickView.setText(R.string.menu_setting_nick);
            } else {
                nickView.setText(user.nickName);
            }
            if (AppUtils.isNullOrEmpty(user.email)) {
                usernameView.setVisibility(View.GONE);
            } else {
                usernameView.setVisibility(View.VISIBLE);
                usernameView.setText(user.email);
            }
        } else {
            loggedIn = false;
            avatarView.setImageResource(R.drawable.icon_unlogin_default);
            nickView.setText(R.string.unlogin);
            usernameView.setVisibility(View.GONE);
            // The lock acts only once: the first logged-out refresh resets the selection and
            // clears the lock.
            if (activity.isContentLocked()) {
                resetSelection();
                activity.setContentLocked(false);
            }
        }
        return super.startLoading();
    }

    @Override
    protected boolean goBack() {
        // The menu never consumes a back press.
        return false;
    }

    void openPersonPage(boolean isEditPage) {
        User user = AccountManager.getLoginAccount();
        if (user == null) {
            Intent intent = new Intent();
            intent.setClass(activity, LoginActivity.class);
            // The login is started through the host activity, so MainActivity.onActivityResult
            // receives REQUEST_CODE_AVATAR directly.
            getActivity().startActivityForResult(intent, MainActivity.REQUEST_CODE_AVATAR);
        } else {
            if (isEditPage) {
                activity.openFragment(PersonEditFragment.class, false, false);
                activity.c();
            } else {
                String currentPersonLine = App.getInstance().getStringPref(MainActivity.PERSON_LINE_KEY,
                        PersonEditFragment.class.getName());
                String currentGlobaLine = App.getInstance().getStringPref(MainActivity.ALL_LINE_KEY,
                        MainEventListFragment.class.getName());
                // The stored person-line page is opened only when it is not already the visible
                // page. Both values are class names, so this compares pages.
                if (!currentPersonLine.equalsIgnoreCase(currentGlobaLine)) {
                    try {
                        activity.openFragment(Class.forName(currentPersonLine), true, false);
                    } catch (ClassNotFoundException e) {
                        // If the stored name is not a loadable class, the error is logged and the
                        // method returns without calling activity.c().
                        e.printStackTrace();
                        return;
                    }
                }
                activity.c();
            }
        }
    }

    private void openFragmentFromMenu(View clickedView, Class<?> cls) {
        if (AccountManager.getLoginAccount() == null) {
            Intent intent = new Intent();
            intent.setClass(activity, LoginActivity.class);
            // This starts the activity from the fragment, unlike openPersonPage, which starts it
            // from the host activity.
            startActivityForResult(intent, MainActivity.REQUEST_CODE_AVATAR);
        } else {
            // Highlighting, setting the current class and opening the page all run only for a
            // logged-in account.
            highlightItem(selectedItem, clickedView);
            activity.setCurrentClass(cls);
            activity.openFragment(cls, false, false);
            activity.c();
        }
    }

}
