/*
 * Drives the account screens end to end under Robolectric against a local StubServer, which setUp
 * starts and tearDown stops for each test. Tests type and click through real activities and
 * fragments, then call waitFor for effects of background requests, since idle only runs the main
 * looper. Accounts are made and checked through the server's HTTP API with api(), so those checks
 * bypass app code. Failure cases point App.serverBase at a wrong base and restore it before the
 * next real request.
 */
package com.welrazo.comicpi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrazo.comicpi.account.PersonEditFragment;
import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.data.ExhibitionDao;
import com.welrazo.comicpi.data.entity.User;
import com.welrazo.comicpi.login.ForgetFragment;
import com.welrazo.comicpi.login.LoginActivity;
import com.welrazo.comicpi.login.LoginFragment;
import com.welrazo.comicpi.login.RegisterFragment;
import com.welrazo.comicpi.manager.LogoutService;
import com.welrazo.comicpi.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The account features as a new user uses them: the menu, the login screen with its fragments and the
 * profile pages of MainActivity, against the server stand-in. Results are read from the screen, the `user`
 * table, the prefs, the intents sent and the server (through its API, as another client would).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private StubServer server;
    /**
     * Set by startMain; loginIntent starts MainActivity while this is still null, and returnResult
     * and the tests pause and resume through it.
     */
    private ActivityController<MainActivity> mainController;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer(server);
    }

    // ------------------------------------------------------------------ main paths

    @Test
    public void logInFromMenuShowsAccountRemembersItAndRegistersDevice() throws Exception {
        // The account is made and named through the API, not the app, so the login screen is the
        // only app step here; the nick name set here is what the menu must show afterwards.
        JSONObject member = register("mei@example.com", "secret1");
        api("POST", "/v0.3/member/" + member.getInt("id") + "/?format=json", "nick_name=" + enc("小梅"),
                member.getString("token"));
        MainActivity main = startMain();
        MenuFragment menu = main.getMenuFragment();
        // Before login, the menu header shows the not-logged-in label.
        assertEquals(main.getString(R.string.unlogin), menu.nickView.getText().toString());

        menu.avatarView.performClick();
        // Robolectric only records the started intent; logIn builds the login activity from it
        // separately.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Paused as it would be behind the login screen; returnResult resumes it after delivering
        // the result.
        mainController.pause();
        LoginActivity login = logIn(intent, "mei@example.com", "secret1", true);
        assertEquals(main.getString(R.string.login_succeed), ShadowToast.getTextOfLatestToast());
        returnResult(main, intent, login);

        assertEquals("小梅", menu.nickView.getText().toString());
        assertEquals("mei@example.com", menu.usernameView.getText().toString());
        assertEquals(View.VISIBLE, menu.usernameView.getVisibility());
        // The avatar download runs after login, so the test waits for its file before reading the
        // header.
        waitForAvatarFile("mei@example.com");
        // the server's avatar (an 8x8 image) is in the header
        assertEquals(8, ((BitmapDrawable) menu.avatarView.getDrawable()).getBitmap().getWidth());
        // A login with remember on stores the server's id, the password and the avatar file path
        // in the `user` table.
        User row = rememberedAccount("mei@example.com");
        assertEquals(member.getInt("id"), row.userId);
        assertEquals("secret1", row.password);
        assertEquals(1, row.rememberPassword);
        assertTrue(new File(row.fileAvatar).length() > 0);
        // Device registration runs in the background after login; once it has stored
        // service_indentity, that value must equal the id DeviceInfo keeps in device_indentity.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !isNullOrEmpty(pref("service_indentity"));
            }
        });
        assertEquals(pref("device_indentity"), pref("service_indentity"));
    }

    @Test
    public void rememberedAccountsFillTheFormAndTheBadgeDeletesOne() throws Exception {
        // The first account logs in with remember on and the second with it off; the form checks
        // below rely on that difference.
        register("ann@example.com", "secretA1");
        register("bo@example.com", "secretB1");
        logIn(loginIntent(), "ann@example.com", "secretA1", true);
        logIn(loginIntent(), "bo@example.com", "secretB1", false);

        LoginActivity login = openLogin(loginIntent());
        // The expand arrow shows the list of remembered accounts.
        click(login, R.id.img_expand);
        RecyclerView list = (RecyclerView) login.findViewById(R.id.avater_container);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The RecyclerView lays out its rows on the main looper, so the test idles before counting
        // and finding them.
        idle();
        assertEquals(2, list.getAdapter().getItemCount());

        // Picking the remembered account fills its password and ticks the box; picking the other
        // leaves both empty.
        row(list, "ann@example.com").performClick();
        assertForm(login, "ann@example.com", "secretA1", true);
        row(list, "bo@example.com").performClick();
        assertForm(login, "bo@example.com", "", false);

        // The delete badge stays hidden until a long click on a row shows it.
        View delete = row(list, "ann@example.com").findViewById(R.id.account_avater_del);
        assertEquals(View.GONE, delete.getVisibility());
        row(list, "ann@example.com").performLongClick();
        idle();
        delete = row(list, "ann@example.com").findViewById(R.id.account_avater_del);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Deleting drops the row from the `user` table and from the list, and leaves the form on
        // the account picked last.
        delete.performClick();
        idle();
        assertNull(rememberedAccount("ann@example.com"));
        assertNotNull(rememberedAccount("bo@example.com"));
        assertEquals(1, list.getAdapter().getItemCount());
        assertForm(login, "bo@example.com", "", false);
    }

    @Test
    public void registerCreatesTheAccountOnTheServerAndLogsIn() throws Exception {
        LoginActivity login = openLogin(loginIntent());
        // The register link replaces the login fragment in the content frame.
        click(login, R.id.login_fragment_register);
        idle();
        assertTrue(content(login) instanceof RegisterFragment);
        type(login, R.id.activity_login_et_regist_email, "new@example.com");
        type(login, R.id.activity_login_et_regist_password, "secret9");
        type(login, R.id.activity_login_et_regist_confirm_password, "secret9");
        click(login, R.id.activity_login_btn_regist);
        // Registering also logs in, so the screen finishes with RESULT_OK, as a login does.
        waitForFinish(login);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(login.getString(R.string.register_succeed), ShadowToast.getTextOfLatestToast());
        // The token the app kept belongs to the new account on the server.
        assertEquals("new@example.com", member(pref("token")).getString("email"));
        assertTrue(pref("login_account").contains("new@example.com"));
        // The account is remembered without a password.
        assertEquals("", rememberedAccount("new@example.com").password);
        // The typed password works with the server's own login, so it was sent as typed.
        assertFalse(isNullOrEmpty(apiLogin("new@example.com", "secret9")));
    }

    @Test
    public void forgottenPasswordShowsTheServersMessageAndReturnsToLogin() throws Exception {
        register("lost@example.com", "secret1");
        LoginActivity login = openLogin(loginIntent());
        click(login, R.id.login_fragment_b_forget);
        idle();
        assertTrue(content(login) instanceof ForgetFragment);
        type(login, R.id.forget_fragment_edittext_email, "lost@example.com");
        click(login, R.id.forget_fragment_button_send);
        // The reset request has succeeded once the login fragment is back; the toast carries the
        // server's message with the email.
        waitForContent(login, LoginFragment.class);
        assertEquals("重置密码的邮件已发送至 lost@example.com", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileShowsTheAccountAndSavesItsEditsOnTheServer() throws Exception {
        MainActivity main = loggedInMain("pat@example.com", "secret1");
        final PersonEditFragment profile = openProfile(main);
        assertEquals("pat@example.com", text(profile, R.id.person_edit_emil));
        // A new account shows the secrecy label for gender.
        assertEquals(main.getString(R.string.secrecy), text(profile, R.id.person_edit_tv_gender));

        click(profile, R.id.tv_personedit_edit_name);
        typeAndSave(main, R.id.et_editname, "阿帕", R.id.button_editname_save);
        // Waits until the profile is back and shows the new nick name.
        waitForProfileText(profile, R.id.lbl_nick_name, "阿帕");

        click(profile, R.id.tv_personedit_edit_sex);
        idle();
        // Item 1 of the gender list is female, which the server stores as FEMALE below.
        shadowOf((ListView) main.findViewById(R.id.listview)).performItemClick(1);
        waitForProfileText(profile, R.id.person_edit_tv_gender, main.getString(R.string.female));

        click(profile, R.id.tv_personedit_edit_signature);
        typeAndSave(main, R.id.et_edit_introduction, "爱看漫画", R.id.tv_edit_introduction_save);
        waitForProfileText(profile, R.id.person_edit_tv_introduction, "爱看漫画");

        // All three edits reached the server, not just the screen.
        JSONObject stored = member(pref("token"));
        assertEquals("阿帕", stored.getString("nick_name"));
        assertEquals("FEMALE", stored.getString("gender"));
        assertEquals("爱看漫画", stored.getString("introduction"));

        click(profile, R.id.tv_personedit_edit_password);
        idle();
        type(main, R.id.et_editoldpassword, "secret1");
        type(main, R.id.et_editnewpassword, "secret2");
        typeAndSave(main, R.id.et_editverpassword, "secret2", R.id.b_edit_password_save);
        // The password page closes back to the profile on success.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return profile.isVisible();
            }
        });
        assertEquals(main.getString(R.string.modify_pwd_succeed), ShadowToast.getTextOfLatestToast());
        // The new password now works on the server.
        assertFalse(isNullOrEmpty(apiLogin("pat@example.com", "secret2")));
    }

    @Test
    public void croppedAvatarFromCameraOrGalleryIsSavedAndUploaded() throws Exception {
        // The camera path uses a file on external storage, which must report mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = loggedInMain("ava@example.com", "secret1");
        PersonEditFragment profile = openProfile(main);

        // camera (its intent needs the device's media provider to start): the photo it leaves in tmp.jpg goes to crop
        main.onActivityResult(MainActivity.REQUEST_CODE_CAPTURE_IMAGE, Activity.RESULT_OK, null);
        // The crop request takes tmp.jpg in the root of external storage as its input.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp.jpg")),
                cropRequest(main).getData());

        // gallery: the picked image is handed to the crop step, whose bitmap becomes the avatar
        click(profile, R.id.lyt_avatar);
        // The chooser dialog's media entry starts a pick intent for the gallery.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvmedia).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The pick reply carries the image's content URI, which must reach the crop request
        // unchanged.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = cropRequest(main);
        assertEquals(picked, crop.getData());
        // A 150x150 bitmap is returned in the crop's "data" extra; its width is checked on screen
        // below.
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xFFCC3333);
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        final String token = pref("token");
        // The upload runs in the background; once the server has the file, the member's avatar URL
        // ends in .jpg.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return member(token).getString("avatar").endsWith(".jpg");
            }
        });
        // The saved file, the shown image and the server copy must agree: width 150 ties the
        // screen to the crop, and the byte compare ties the upload to the file.
        File saved = new File(rememberedAccount("ava@example.com").fileAvatar);
        assertTrue(saved.length() > 0);
        assertEquals(150, ((BitmapDrawable) ((ImageView) profile.getView().findViewById(R.id.ivavatar)).getDrawable())
                .getBitmap().getWidth());
        assertArrayEquals(Files.readAllBytes(saved.toPath()), get(member(token).getString("avatar")));
    }

    @Test
    public void logOutClearsTheSessionAndTheMenu() throws Exception {
        MainActivity main = loggedInMain("lou@example.com", "secret1");
        String token = pref("token");
        // Selecting the about entry first lets the logged-out menu check prove that logout selects
        // the event list again.
        main.findViewById(R.id.main_about).performClick();
        PersonEditFragment profile = openProfile(main);
        click(profile, R.id.btn_logout);
        waitForLoggedOut();

        assertEquals(main.getString(R.string.logout_succeed), ShadowToast.getTextOfLatestToast());
        assertLoggedOutMenu(main);
        // The stored start page is the event list again.
        assertEquals(MainEventListFragment.class.getName(), pref(MainActivity.ALL_LINE_KEY));
        // The server now rejects the old token with 401, and nothing was queued for retry.
        assertEquals(401, status(member(token)));
        assertTrue(isNullOrEmpty(pref("logout_queue")));
    }

    @Test
    public void loginGateOpensLoginThenThePage() throws Exception {
        MainActivity main = startMain();
        Intent intent = null;
        // Each gated entry opens the login screen instead of its page and leaves the event list as
        // the start page.
        for (int id : new int[] {R.id.main_event_person, R.id.main_event_ticket, R.id.main_event_order}) {
            main.findViewById(id).performClick();
            intent = shadowOf(main).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(MainEventListFragment.class.getName(), pref(MainActivity.ALL_LINE_KEY));
        }
        // The account is made after the gate checks; the last login intent is the one used.
        register("gus@example.com", "secret1");
        mainController.pause();
        returnResult(main, intent, logIn(intent, "gus@example.com", "secret1", true));

        // Once logged in, each entry opens its own fragment, found by class name.
        assertPageOpens(main, R.id.main_event_person, FavoriteFragment.class);
        assertPageOpens(main, R.id.main_event_ticket, BoughtTicketFragment.class);
        assertPageOpens(main, R.id.main_event_order, OrderListFragment.class);
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void loginFormMessagesAndErrorReplies() throws Exception {
        register("kim@example.com", "secret1");
        LoginActivity login = openLogin(loginIntent());
        // Form checks run in order, each with its own toast and no request: empty email, malformed
        // email, empty password.
        click(login, R.id.activity_login_btn_login);
        assertToast(login, R.string.email_null);
        type(login, R.id.activity_login_et_login_email, "kim-at-example");
        click(login, R.id.activity_login_btn_login);
        assertToast(login, R.string.email_err);
        type(login, R.id.activity_login_et_login_email, "kim@example.com");
        click(login, R.id.activity_login_btn_login);
        assertToast(login, R.string.user_pwd_null);

        type(login, R.id.activity_login_et_login_password, "wrong1");
        // A wrong password reaches the server, and its error text is shown as sent.
        submitAndWaitForDialogGone(login, R.id.activity_login_btn_login);
        assertEquals("邮箱或密码错误", ShadowToast.getTextOfLatestToast());

        // a base that answers 200 with something that is not JSON (here the stand-in's image files)
        String base = App.serverBase;
        App.serverBase = base + "/media";
        // The reply cannot be parsed, so the app shows its generic login error and keeps the
        // screen open.
        submitAndWaitForDialogGone(login, R.id.activity_login_btn_login);
        assertToast(login, R.string.login_err);
        // Restored before the next request so that later steps reach the real API.
        App.serverBase = base;
        assertFalse(login.isFinishing());

        // The right password still logs in after both failures.
        type(login, R.id.activity_login_et_login_password, "secret1");
        click(login, R.id.activity_login_btn_login);
        waitForFinish(login);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void registerFormMessagesAndTakenEmail() throws Exception {
        register("taken@example.com", "secret1");
        LoginActivity login = openLogin(loginIntent());
        click(login, R.id.login_fragment_register);
        idle();
        // Register checks run in order: empty email, empty password, empty confirmation, then a
        // mismatched pair, each stopping before any request.
        click(login, R.id.activity_login_btn_regist);
        assertToast(login, R.string.email_null);
        type(login, R.id.activity_login_et_regist_email, "taken@example.com");
        click(login, R.id.activity_login_btn_regist);
        assertToast(login, R.string.user_pwd_null);
        type(login, R.id.activity_login_et_regist_password, "secret2");
        click(login, R.id.activity_login_btn_regist);
        assertToast(login, R.string.user_confirm_pwd_null);
        type(login, R.id.activity_login_et_regist_confirm_password, "secret3");
        click(login, R.id.activity_login_btn_regist);
        assertToast(login, R.string.input_double_pwd_different);

        type(login, R.id.activity_login_et_regist_confirm_password, "secret2");
        // A matching pair reaches the server, which refuses the taken email; the register form
        // stays open.
        submitAndWaitForDialogGone(login, R.id.activity_login_btn_regist);
        assertEquals("该邮箱已被注册", ShadowToast.getTextOfLatestToast());
        assertTrue(content(login) instanceof RegisterFragment);
        // A refused registration keeps the screen open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgetFormMessagesAndUnknownEmail() throws Exception {
        LoginActivity login = openLogin(loginIntent());
        click(login, R.id.login_fragment_b_forget);
        idle();
        // The forget form checks for an empty and then a malformed email before sending.
        click(login, R.id.forget_fragment_button_send);
        assertToast(login, R.string.email_null);
        type(login, R.id.forget_fragment_edittext_email, "nobody");
        click(login, R.id.forget_fragment_button_send);
        assertToast(login, R.string.email_err);
        type(login, R.id.forget_fragment_edittext_email, "nobody@example.com");
        // An unknown email gets the server's error text, and the forget form stays.
        submitAndWaitForDialogGone(login, R.id.forget_fragment_button_send);
        assertEquals("该邮箱未注册", ShadowToast.getTextOfLatestToast());
        assertTrue(content(login) instanceof ForgetFragment);
    }

    @Test
    public void profileFormsMessagesAndWrongOldPassword() throws Exception {
        MainActivity main = loggedInMain("eve@example.com", "secret1");
        PersonEditFragment profile = openProfile(main);

        click(profile, R.id.tv_personedit_edit_name);
        // An empty nick name is refused before any request.
        typeAndSave(main, R.id.et_editname, "", R.id.button_editname_save);
        assertToast(main, R.string.nick_name_null);
        String base = App.serverBase;
        App.serverBase = base + "/media";
        type(main, R.id.et_editname, "阿帕");
        // A reply that is not JSON gives the login_err toast here too.
        submitAndWaitForDialogGone(main, R.id.button_editname_save);
        assertToast(main, R.string.login_err);
        App.serverBase = base;
        // Goes back to the profile before opening the next edit page.
        click(main, R.id.tv_editname_back);
        idle();

        click(profile, R.id.tv_personedit_edit_signature);
        typeAndSave(main, R.id.et_edit_introduction, "", R.id.tv_edit_introduction_save);
        assertToast(main, R.string.single_name_null);
        click(main, R.id.tv_editsignature_back);
        idle();

        click(profile, R.id.tv_personedit_edit_password);
        idle();
        // Password checks run in order: empty old, empty new, empty confirmation, then new and
        // confirmation differing; only after these is a request sent.
        click(main, R.id.b_edit_password_save);
        assertToast(main, R.string.user_old_pwd_null);
        type(main, R.id.et_editoldpassword, "wrong1");
        click(main, R.id.b_edit_password_save);
        assertToast(main, R.string.user_new_pwd_null);
        type(main, R.id.et_editnewpassword, "secret2");
        click(main, R.id.b_edit_password_save);
        assertToast(main, R.string.user_confirm_pwd_null);
        type(main, R.id.et_editverpassword, "secret3");
        click(main, R.id.b_edit_password_save);
        assertToast(main, R.string.user_old_new_different);
        type(main, R.id.et_editverpassword, "secret2");
        // The server rejects the wrong old password with its own text.
        submitAndWaitForDialogGone(main, R.id.b_edit_password_save);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        App.serverBase = base + "/media";
        // A reply that is not JSON gives modify_err instead.
        submitAndWaitForDialogGone(main, R.id.b_edit_password_save);
        assertToast(main, R.string.modify_err);
        App.serverBase = base;
        // After all the failures, the first password still works on the server.
        assertFalse(isNullOrEmpty(apiLogin("eve@example.com", "secret1")));
    }

    @Test
    public void logoutWhileServerUnreachableIsQueuedRetriedAndReArmedAtBoot() throws Exception {
        MainActivity main = loggedInMain("ned@example.com", "secret1");
        String token = pref("token");
        main.findViewById(R.id.main_about).performClick();
        PersonEditFragment profile = openProfile(main);
        // Set to true first, so the check below shows that logout set it to false.
        App.getInstance().putBooleanPref("city_tab_status", true);
        String base = App.serverBase;
        // Requests to this base are refused, so the logout request fails.
        App.serverBase = closedPortBase();
        click(profile, R.id.btn_logout);
        // The local session is cleared even though the server was not reached.
        waitForLoggedOut();
        App.serverBase = base;

        assertLoggedOutMenu(main);
        // Logout also reset city_tab_status to false.
        assertFalse(App.getInstance().getBooleanPref("city_tab_status", true));
        // The token waits in logout_queue and is still accepted by the server.
        assertEquals(token, pref("logout_queue"));
        assertEquals(200, status(member(token)));
        // A retry alarm was scheduled whose intent starts LogoutService.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm's saved intent is reused below to run the service directly.
        Intent retry = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LogoutService.class.getName(), retry.getComponent().getClassName());

        // a reboot drops the alarm; the boot broadcast arms it again while the queue is not empty
        ((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        assertNull(alarms.peekNextScheduledAlarm());
        boot();
        assertEquals(LogoutService.class.getName(),
                shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());

        // the alarm starts LogoutService, which logs the token out and empties the queue
        Robolectric.buildService(LogoutService.class, retry).create().startCommand(0, 1);
        // The service works in the background, so the test waits for the queue to empty.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return isNullOrEmpty(pref("logout_queue"));
            }
        });
        // The token is now rejected, no alarm is left, and a boot with an empty queue arms none.
        assertEquals(401, status(member(token)));
        assertNull(alarms.peekNextScheduledAlarm());
        boot();
        assertNull(alarms.peekNextScheduledAlarm());
    }

    // ------------------------------------------------------------------ helpers: app

    private MainActivity startMain() {
        // setup() runs create, start, postCreate, resume and visible, so the menu can be clicked
        // at once.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        return mainController.get();
    }

    /** A new user registered on the server, logged in through the menu's login screen. */
    private MainActivity loggedInMain(String email, String password) throws Exception {
        register(email, password);
        MainActivity main = startMain();
        main.getMenuFragment().avatarView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        mainController.pause();
        returnResult(main, intent, logIn(intent, email, password, true));
        // The avatar download follows the login; waiting here keeps it from landing during the
        // caller's steps.
        waitForAvatarFile(email);
        return main;
    }

    /** Until the header's avatar, downloaded after the login, is kept as the account's avatar file. */
    private static void waitForAvatarFile(final String email) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !isNullOrEmpty(rememberedAccount(email).fileAvatar);
            }
        });
    }

    private void returnResult(MainActivity main, Intent request, LoginActivity login) {
        // Hands the login screen's result code and intent to MainActivity's onActivityResult, then
        // resumes it; the login must have finished so that its result is set.
        shadowOf(main).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        mainController.resume();
        idle();
    }

    /** The intent the menu sends for the login screen (logInFromMenuShowsAccountRemembersItAndRegistersDevice checks it), once MainActivity has seeded the device id. */
    private Intent loginIntent() {
        return new Intent(mainController == null ? startMain() : mainController.get(), LoginActivity.class);
    }

    private LoginActivity openLogin(Intent intent) {
        // setup() runs the whole start-up; idle lets posted work and fragment transactions finish
        // before fields are used.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        idle();
        return login;
    }

    private LoginActivity logIn(Intent intent, String email, String password, boolean remember) throws Exception {
        LoginActivity login = openLogin(intent);
        type(login, R.id.activity_login_et_login_email, email);
        type(login, R.id.activity_login_et_login_password, password);
        ((CheckBox) login.findViewById(R.id.chx_rember_pwd)).setChecked(remember);
        click(login, R.id.activity_login_btn_login);
        // Returns only after the screen finishes, so its result code and intent are set.
        waitForFinish(login);
        return login;
    }

    private PersonEditFragment openProfile(MainActivity main) throws Exception {
        // Clicking the nick name opens the profile, which is found by its class name used as the
        // fragment tag.
        main.getMenuFragment().nickView.performClick();
        idle();
        final PersonEditFragment profile = (PersonEditFragment) main.getSupportFragmentManager()
                .findFragmentByTag(PersonEditFragment.class.getName());
        // Fails at once if the click did not show the profile.
        assertTrue(profile.isVisible());
        return profile;
    }

    private void assertPageOpens(MainActivity main, int menuEntry, Class<?> page) {
        main.findViewById(menuEntry).performClick();
        idle();
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(page.getName());
        // The page's simple name is the failure message.
        assertTrue(page.getSimpleName(), fragment != null && fragment.isVisible());
    }

    /** Logged out, and the menu highlights the event list again instead of the page left. */
    private void assertLoggedOutMenu(MainActivity main) {
        MenuFragment menu = main.getMenuFragment();
        assertEquals(main.getString(R.string.unlogin), menu.nickView.getText().toString());
        assertEquals(View.GONE, menu.usernameView.getVisibility());
        // The event list entry shows the selected grey, and the about entry the unselected white.
        assertEquals(0xFFD2D2D2, ((ColorDrawable) main.findViewById(R.id.main_event_list).getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) main.findViewById(R.id.main_about).getBackground()).getColor());
    }

    private void waitForLoggedOut() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both prefs must be empty, since one can be cleared before the other.
                return isNullOrEmpty(pref("login_account")) && isNullOrEmpty(pref("token"));
            }
        });
    }

    private void boot() {
        // Sent app-wide so the boot receiver runs; idle lets it schedule its alarm.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
    }

    private Intent cropRequest(MainActivity main) {
        Intent crop = shadowOf(main).getNextStartedActivity();
        // The crop step is requested through the camera app's crop action.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        return crop;
    }

    private static Fragment content(LoginActivity login) {
        // The fragment now in the login screen's content frame.
        return login.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void waitForContent(final LoginActivity login, final Class<?> cls) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cls.isInstance(content(login));
            }
        });
    }

    private static void waitForFinish(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // isFinishing turns true once finish() has been called.
                return activity.isFinishing();
            }
        });
    }

    private static void waitForProfileText(final PersonEditFragment profile, final int id, final String text)
            throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Requires both that the profile is visible again and that the field shows the new
                // text.
                return profile.isVisible() && text.equals(text(profile, id));
            }
        });
    }

    /** Clicks a button that sends a request, then waits until the progress dialog it shows is gone. */
    private static void submitAndWaitForDialogGone(Activity activity, int button) throws Exception {
        click(activity, button);
        // The latest dialog right after the click is the request's progress dialog; it must be
        // showing, or the wait below would pass at once.
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !progress.isShowing();
            }
        });
    }

    private static void typeAndSave(Activity activity, int field, String text, int save) {
        // Idles first so the page opened by the previous click is in place before its field is
        // looked up.
        idle();
        type(activity, field, text);
        click(activity, save);
    }

    private static void assertForm(Activity login, String email, String password, boolean remembered) {
        assertEquals(email, ((EditText) login.findViewById(R.id.activity_login_et_login_email)).getText().toString());
        assertEquals(password, ((EditText) login.findViewById(R.id.activity_login_et_login_password)).getText().toString());
        assertEquals(remembered, ((CheckBox) login.findViewById(R.id.chx_rember_pwd)).isChecked());
    }

    /** The row of the remembered-accounts list showing the account. */
    private static View row(RecyclerView list, String email) {
        // Searched by account name, since row order is not relied on;
        // findViewHolderForAdapterPosition needs the row laid out, which the callers' idle
        // ensures.
        LoginFragment.AccountAdapter adapter = (LoginFragment.AccountAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (email.equals(adapter.getAccount(i).userName)) {
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row for " + email);
    }

    private static User rememberedAccount(String email) {
        // Reads the app's `user` table directly by user_name.
        List<User> rows = ExhibitionDao.queryList(RuntimeEnvironment.getApplication(), "user", User.class,
                User.COLUMNS, "user_name=?", new String[] {email}, null, null, null, null);
        // A null and an empty result both count as no row.
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        // Unlike the fragment version, this does not idle; callers idle or wait when they need the
        // effect.
        activity.findViewById(id).performClick();
    }

    private static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        idle();
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static void assertToast(Context context, int message) {
        assertEquals(context.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private static String pref(String key) {
        // Null when the key is absent.
        return App.getInstance().getStringPref(key, null);
    }

    private static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static void idle() {
        // Runs only tasks queued on the main looper; results of background requests need waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        AppTestSupport.waitFor(condition);
    }

    private static String closedPortBase() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        // Port 0 asks the system for a free port; once the socket is closed, nothing listens
        // there.
        int port = socket.getLocalPort();
        socket.close();
        return "http://127.0.0.1:" + port;
    }

    // ------------------------------------------------------------------ helpers: the server's API

    private JSONObject register(String email, String password) throws Exception {
        // Registers through the server's API; tests read the reply's id and token.
        return api("POST", "/v0.3/member/register/?format=json",
                "email=" + enc(email) + "&password=" + enc(password), null);
    }

    private String apiLogin(String email, String password) throws Exception {
        // Sends the fixed identity "test"; the token is empty when login fails, since optString
        // gives "" for a missing key.
        return api("POST", "/v0.3/member/login/?format=json",
                "email=" + enc(email) + "&password=" + enc(password) + "&identity=test", null).optString("token");
    }

    private JSONObject member(String token) throws Exception {
        // Member 0 with a token gives the token's own member; a logged-out token gets status 401.
        return api("GET", "/v0.3/member/0/?format=json", null, token);
    }

    /** The reply's JSON, with the HTTP status under "_status". */
    private JSONObject api(String method, String path, String form, String token) throws Exception {
        // A plain HttpURLConnection, so these checks do not use the app's own client.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        // The token is sent as "token <value>" in the Authorization header.
        if (token != null) c.setRequestProperty("Authorization", "token " + token);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
        }
        int status = c.getResponseCode();
        // Replies with status 400 and up are read from the error stream, since getInputStream
        // throws for them.
        return new JSONObject(new String(read(status < 400 ? c.getInputStream() : c.getErrorStream()), "UTF-8"))
                .put("_status", status);
    }

    private static int status(JSONObject reply) {
        // 0 when the reply has no status.
        return reply.optInt("_status");
    }

    private static byte[] get(String url) throws Exception {
        return read(new URL(url).openStream());
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4 KB chunks until read reports the end.
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        in.close();
        return bytes.toByteArray();
    }

    private static String enc(String s) throws Exception {
        // Form values are URL-encoded as UTF-8 so that the Chinese nick name reaches the server
        // intact.
        return URLEncoder.encode(s, "UTF-8");
    }
}
