/*
 * MainActivity hosts a menu panel and a content frame, and moves between content pages by hiding
 * and showing fragments that are tagged with their class names. The class name of the visible page
 * is stored in the App string preference ALL_LINE_KEY. The last page opened along the person line
 * is stored under PERSON_LINE_KEY. onBackPressed, swapFragment, saveAvatar, saveCroppedImage and
 * MenuFragment all read these two preferences to tell which page is current. Image results arrive
 * through onActivityResult: a picked or captured image goes to cropImage, and the crop result is
 * saved as the avatar and uploaded to the member URL for the current account.
 */
package com.welrazo.comicpi;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.a.e;
import com.welrazo.comicpi.account.PersonEditFragment;
import com.welrazo.comicpi.account.PersonFragment;
import com.welrazo.comicpi.network.ApiClient;
import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.manager.AccountManager;
import com.welrazo.comicpi.models.User;
import com.welrazo.comicpi.upload.UploadTask;
import com.welrazo.comicpi.util.AppUtils;
import com.welrazo.comicpi.util.DeviceInfo;
import com.welrazo.comicpi.util.ImageFileUtil;
import com.umeng.a.f;
import com.umeng.socialize.sso.ad;
import com.umeng.update.c;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class MainActivity extends e {

    // 个人页面线路上最后打开的界面
    public static final String PERSON_LINE_KEY = "personLine";
    // 当前界面
    public static final String ALL_LINE_KEY = "allline";

    /**
     * Both sizes are set once by initScreenSize in onCreate and stay 0 until then. Being static,
     * they are shared with any code that reads them.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    /**
     * This is a flag that MenuFragment.startLoading consumes. On a logged-out refresh it resets
     * the menu selection and sets the flag back to false.
     */
    private boolean contentLocked;

    private long lastBackPressTime = 0;

    /**
     * Menu clicks set this value. When launched with bought_ticket, onCreate sets no value, so it
     * stays null.
     */
    private Class<?> currentClass;

    private Dialog progressDialog;
    FragmentManager fragmentManager;

    /**
     * MenuFragment uses this code to start LoginActivity. A result carrying an "avatar" path extra
     * loads that thumbnail.
     */
    public static final int REQUEST_CODE_AVATAR = 101;

    public static final int REQUEST_CODE_PICK_IMAGE = 202;
    public static final int REQUEST_CODE_CAPTURE_IMAGE = 203;
    public static final int REQUEST_CODE_CROP_IMAGE = 204;
    /**
     * The capture result is read from this name in the external storage root. That location only
     * exists while storage is mounted.
     */
    public static final String TEMP_IMAGE_NAME = "tmp.jpg";

    /**
     * The next swapFragment consumes this flag. It removes the outgoing page only if that page is
     * a PersonEditFragment, and clears the flag in every case.
     */
    public boolean pendingRemoval;

    private MenuFragment menuFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean openBoughtTickets = getIntent().getBooleanExtra("bought_ticket", false);
        c.b(false);
        c.c(this);
        fragmentManager = this.getSupportFragmentManager();
        initScreenSize();
        a().setShadowWidthRes(R.dimen.shadow_width);
        a().setShadowDrawable(R.drawable.shadow);
        a().setBehindOffsetRes(R.dimen.slidingmenu_offset);
        a().setShadowWidth(20);
        a().setFadeDegree(0.35f);
        // The menu is 35% of the screen width on tablets and 85% otherwise. For example, a
        // 1080-pixel-wide phone gets (int)(1080 * 0.85) = 918.
        int behindWidth = (int) (AppUtils.isTablet(this) ? screenWidth * 0.35 : screenWidth * 0.85);
        a().setBehindWidth(behindWidth);
        a(R.layout.activity_main_menu);
        setContentView(R.layout.activity_main_content);
        View contentView = findViewById(R.id.menu);
        contentView.setOnClickListener(new MainActivityClickListener(this));

        a().setTouchModeAbove(0);

        // The identity is generated and stored only when the stored value is null or empty, so it
        // stays the same across launches.
        String deviceIdentity = App.getInstance().getStringPref("device_indentity", null);
        if (TextUtils.isEmpty(deviceIdentity)) {
            String ident = DeviceInfo.getDeviceIdentity();
            App.getInstance().putStringPref("device_indentity", ident);
        }
        // The person line is reset to the edit page on every creation. A person-page open from the
        // menu therefore starts there until a person-line page is swapped in.
        App.getInstance().putStringPref(PERSON_LINE_KEY, PersonEditFragment.class.getName());
        if (openBoughtTickets) {
            App.getInstance().putStringPref(ALL_LINE_KEY, BoughtTicketFragment.class.getName());
            swapFragment(BoughtTicketFragment.class, false, 0, 0, true);
        } else {
            App.getInstance().putStringPref(ALL_LINE_KEY, MainEventListFragment.class.getName());
            swapFragment(MainEventListFragment.class, false, 0, 0, true);
            setCurrentClass(MainEventListFragment.class);
        }
        ApiClient.fetchServerUtc(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        f.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        f.a(this);
    }

    /**
     * The visible content fragment gets the first chance: if its goBack returns true, the press
     * is consumed. Otherwise two presses within 5000 ms finish the activity. lastBackPressTime
     * starts at 0, so the first press always shows the toast.
     */
    @Override
    public void onBackPressed() {
        String globalLine = App.getInstance().getStringPref(ALL_LINE_KEY, MainEventListFragment.class.getName());
        // The tag is the class name that swapFragment recorded under ALL_LINE_KEY, so this finds
        // the visible page.
        Fragment currentContent = fragmentManager.findFragmentByTag(globalLine);
        if (currentContent instanceof BaseEventFragment && ((BaseEventFragment) currentContent).goBack() == true) {
            return;
        } else {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime > 5000) {
                Toast.makeText(this, R.string.double_pressed_quit, Toast.LENGTH_SHORT).show();
                lastBackPressTime = currentTime;
            } else {
                finish();
            }
        }
    }

    private void initScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new Dialog(this, android.R.style.Theme_Holo_Dialog_NoActionBar);
            progressDialog.setContentView(R.layout.activity_progress_dialog);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!isFinishing()) progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void setCurrentClass(Class<?> clazz) {
        currentClass = clazz;
    }

    public Class<?> getCurrentClass() {
        return currentClass;
    }

    public void openFragment(Class<?> cls, boolean personLine, boolean anim) {
        // The page slides in with an enter animation and no exit animation. The anim flag decides
        // whether any animation is applied.
        swapFragment(cls, personLine, R.anim.fragment_slide_left_enter, 0, anim);
    }

    public void openFragmentExit(Class<?> cls, boolean personLine) {
        // This variant always animates, using only the slide-right exit on the outgoing page.
        swapFragment(cls, personLine, 0, R.anim.fragment_slide_right_exit, true);
    }

    /**
     * Pages are hidden and shown again rather than replaced, and each is tagged with its class
     * name so it can be found and reused. cls must be a BaseEventFragment with a public no-argument
     * constructor. If it cannot be created, the error is logged and nothing changes.
     */
    private void swapFragment(Class<?> cls, boolean personLine, int inAnim, int outAnim, boolean anim) {
        // The outgoing page is found by the class name last recorded. The default applies only
        // before any value has been stored.
        String globalLine = App.getInstance().getStringPref(ALL_LINE_KEY, MainEventListFragment.class.getName());
        BaseEventFragment currentContent = (BaseEventFragment) fragmentManager.findFragmentByTag(globalLine);
        BaseEventFragment newFragment = (BaseEventFragment) fragmentManager.findFragmentByTag(cls.getName());

        // A new instance is built only when no fragment carries this class-name tag yet, so pages
        // already added are reused with their state intact.
        if (newFragment == null) {
            try {
                newFragment = (BaseEventFragment) cls.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (anim) {
            ft.setCustomAnimations(inAnim, outAnim);
        }

        // If cls is already the current page, the same fragment is hidden and shown in one
        // transaction, and stopLoading then startLoading both run on it.
        if (currentContent != null && currentContent.isAdded()) {
            ft.hide(currentContent);
            currentContent.stopLoading();
        }
        if (newFragment.isAdded()) {
            ft.show(newFragment);
            // Only a reused page gets startLoading here. A freshly added page is only added to the
            // frame.
            newFragment.startLoading();
        } else {
            ft.add(R.id.activity_main_frame_content, newFragment, cls.getName());
        }

        // The new page is recorded before the commit, so code that runs next already sees it as
        // current.
        App.getInstance().putStringPref(ALL_LINE_KEY, newFragment.getClass().getName());
        if (personLine) {
            App.getInstance().putStringPref(PERSON_LINE_KEY, newFragment.getClass().getName());
        }
        if (pendingRemoval) {
            pendingRemoval = false;
            if (currentContent instanceof PersonEditFragment) {
                ft.remove(currentContent);
            }
        }
        // This commits even if the activity state was already saved, at the cost of losing the
        // transaction should the state be restored.
        ft.commitAllowingStateLoss();

    }

    public void refreshMenu() {
        getMenuFragment().startLoading();
    }

    public MenuFragment getMenuFragment() {
        // Only a non-null lookup is cached. If the menu fragment is not found, the next call looks
        // it up again.
        if (menuFragment == null) {
            menuFragment = (MenuFragment) fragmentManager.findFragmentById(R.id.menu_fragment);
        }
        return menuFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            Uri originalUri = data.getData();
            // The picked image is sent to the crop step at 150x150. Its result returns under
            // REQUEST_CODE_CROP_IMAGE.
            cropImage(originalUri, 150, 150);
        } else if (requestCode == REQUEST_CODE_CAPTURE_IMAGE && resultCode == RESULT_OK) {
            if (ImageFileUtil.isExternalStorageMounted()) {
                File path = Environment.getExternalStorageDirectory();
                File file = new File(path, TEMP_IMAGE_NAME);
                cropImage(Uri.fromFile(file), 150, 150);
            }
        } else if (requestCode == REQUEST_CODE_CROP_IMAGE && data != null) {
            // The crop result is handled whenever data is present, whatever its result code.
            saveCroppedImage(data);
        } else if (requestCode == REQUEST_CODE_AVATAR && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra("avatar");
            if (!AppUtils.isNullOrEmpty(path)) {
                App.getInstance().loadThumbnail(path, new CoverImageLoadListener(this, path));
            }
        }
        // Every result, whatever its request code, is also forwarded to the handler looked up for
        // that code, if one exists.
        if (App.getInstance().socialService != null) {
            ad ssoHandler = App.getInstance().socialService.c().a(requestCode);
            if (ssoHandler != null) {
                ssoHandler.a(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void saveAvatar(String path) {
        // The cropped file is decoded at 100x100 and cached under the last segment of its path.
        Bitmap bitmap = ImageFileUtil.decodeCroppedFile(path, 100, 100);
        String identity = AppUtils.lastPathSegment(path);
        File file = ImageFileUtil.getCacheFile(identity, false);
        ImageFileUtil.saveBitmap(bitmap, file);

        User user = AccountManager.getLoginAccount();
        ApiClient.saveLoginAccount(user, ImageFileUtil.getCacheFile(identity, false).getAbsolutePath());
        MenuFragment fragment = getMenuFragment();
        fragment.avatarView.setImageBitmap(bitmap);

        String currentGlobaLine = App.getInstance().getStringPref(ALL_LINE_KEY, MainEventListFragment.class.getName());
        // Either person page that is currently visible reloads so that it shows the new avatar.
        if (PersonEditFragment.class.getName().equalsIgnoreCase(currentGlobaLine)
                || PersonFragment.class.getName().equalsIgnoreCase(currentGlobaLine)) {
            BaseEventFragment currentContent = (BaseEventFragment) fragmentManager.findFragmentByTag(currentGlobaLine);
            currentContent.startLoading();
        }
        if (file != null) {
            // The upload URL is the member URL followed by the current account id and a path
            // separator.
            String avatarUrl = ApiClient.getMemberUrl() + AppUtils.getCurrentAccountId() + File.separator;
            new UploadTask(this, file.getAbsolutePath(), avatarUrl).execute();
        }
    }

    /**
     * Two saves in the same second share a file name.
     */
    public String saveImageFromIntent(Intent data) {
        // The name is 14 digits in yyyyMMddHHmmss form plus ".jpg", taken from a calendar in
        // Locale.CHINA.
        String timeStamp = DateFormat.format("yyyyMMddHHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        // data must carry extras whose "data" entry is a Bitmap.
        Bitmap photo = (Bitmap) data.getExtras().get("data");
        File photofile = ImageFileUtil.getCacheFile(timeStamp, false);
        ImageFileUtil.saveBitmap(photo, photofile);
        return photofile.getAbsolutePath();
    }

    private void cropImage(Uri uri, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // An aspect of 1:1 with equal outputX and outputY asks for a square crop.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("noFaceDetection", true);
        // With return-data true, the cropped bitmap comes back in the "data" extra, which
        // saveCroppedImage reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    private void saveCroppedImage(Intent data) {
        if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap photo = extras.getParcelable("data");
                String timeStamp = DateFormat.format("yyyyMMddHHmmss", Calendar.getInstance(Locale.CHINA))
                        + ".jpg";
                // The saved avatar gets a timestamp name, so crops made in the same second share a
                // file.
                ImageFileUtil.saveAvatar(this, timeStamp, photo, false);

                String currentGlobaLine = App.getInstance().getStringPref(ALL_LINE_KEY,
                        MainEventListFragment.class.getName());
                // Only PersonEditFragment is refreshed here. saveAvatar also refreshes
                // PersonFragment.
                if (PersonEditFragment.class.getName().equalsIgnoreCase(currentGlobaLine)) {
                    BaseEventFragment currentContent = (BaseEventFragment) fragmentManager.findFragmentByTag(currentGlobaLine);
                    currentContent.startLoading();
                }

                // The upload reads the cache file with the same timestamp name that was given to
                // saveAvatar.
                File avatarfile = ImageFileUtil.getCacheFile(timeStamp, false);
                if (avatarfile != null) {
                    String avatarUrl = ApiClient.getMemberUrl() + AppUtils.getCurrentAccountId() + File.separator;
                    new UploadTask(this, avatarfile.getAbsolutePath(), avatarUrl).execute();
                }
            }
        }
    }

    public boolean isContentLocked() {
        return contentLocked;
    }

    public void setContentLocked(boolean contentLocked) {
        this.contentLocked = contentLocked;
    }

}
