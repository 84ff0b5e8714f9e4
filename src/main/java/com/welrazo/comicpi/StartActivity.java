/*
 * Splash activity. On the first launch, if the launcher's favorites hold no entry titled with the
 * app name, it broadcasts a request to install a home-screen shortcut that reopens this activity.
 * It then posts StartToMainTask to run 500 ms later on a Handler created here.
 */
package com.welrazo.comicpi;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.welrazo.comicpi.app.App;

public class StartActivity extends ProgressActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		// The default of true makes a fresh install count as the first launch. The flag is written
		// false right away, so later launches see false.
		boolean first = App.getInstance().getBooleanPref("first_time",true);
		if (first) {
			App.getInstance().putBooleanPref("first_time", false);
		}

		// hasShortcut is evaluated first, so the launcher query runs on every launch, not only the
		// first.
		if (!hasShortcut() && first) {
			createShortcut();
		}

		new Handler().postDelayed(new StartToMainTask(this), 500L);
	}

	private void createShortcut() {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon_launcher);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		// duplicate set to false asks the launcher not to add a second shortcut with the same
		// name.
		shortcut.putExtra("duplicate", false);
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(this, StartActivity.class);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

		sendBroadcast(shortcut);
	}

	public boolean hasShortcut() {
        boolean isInstallShortcut = false;
        final ContentResolver contentResolver = getContentResolver();
        // The launcher settings authority depends on the API level, with launcher2 used from API 8
        // on.
        final String AUTHORITY = Build.VERSION.SDK_INT >= 8 ? "com.android.launcher2.settings": "com.android.launcher.settings";
        final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");
        // Favorites are matched by title only, so any entry titled with the app name counts.
        Cursor cursor = contentResolver.query(CONTENT_URI, null, "title=?",new String[]{ getString(R.string.app_name) }, null);
        if(cursor!=null&&cursor.getCount()>0){
            isInstallShortcut=true;
        }
        if(cursor!=null){
            cursor.close();
        }
        return isInstallShortcut;
    }

}
