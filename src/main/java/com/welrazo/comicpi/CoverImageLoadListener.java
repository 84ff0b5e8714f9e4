/*
 * Handles one Volley image load for a fixed URL. A bitmap is shown directly in the menu fragment's
 * avatar view and then saved under that URL, and an error changes nothing.
 */
package com.welrazo.comicpi;

import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.welrazo.comicpi.util.ImageFileUtil;

class CoverImageLoadListener implements ImageLoader.ImageListener {
    final MainActivity activity;
    private final String imageUrl;
    CoverImageLoadListener(MainActivity owner, String imageUrl) {
        super();
        activity = owner;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        final Bitmap bitmap = response.getBitmap();
        // Volley may first call back immediately with a null bitmap, so both steps wait for a real
        // one.
        if (bitmap != null) {
            // 直接显示图像
            activity.getMenuFragment().avatarView.setImageBitmap(bitmap);

            // 保存图片
            ImageFileUtil.saveAvatar(activity, imageUrl, bitmap, true);
        }
    }
}
