/*
 * Receives the user's avatar from Volley's ImageLoader and shows it in the menu fragment's avatar
 * view. It also saves the image to file under the user's avatar value. Load errors are ignored and
 * leave the current image in place.
 */
package com.welrazo.comicpi;

import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.welrazo.comicpi.models.User;
import com.welrazo.comicpi.util.ImageFileUtil;

class MenuImageLoadListener implements ImageLoader.ImageListener {
	final MenuFragment outerFragment;
	private final User model;

	MenuImageLoadListener(MenuFragment menuFragment, User model) {
		super();
		outerFragment = menuFragment;
		this.model = model;
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		Bitmap bitmap = response.getBitmap();
		// ImageLoader can call onResponse with a null bitmap, such as the immediate call made
		// before a download finishes; such calls change nothing.
		if (bitmap != null) {
			outerFragment.avatarView.setImageBitmap(bitmap);
			// cache data
			ImageFileUtil.saveAvatar(outerFragment.activity, model.avatar, bitmap, true);
		}
	}
}
