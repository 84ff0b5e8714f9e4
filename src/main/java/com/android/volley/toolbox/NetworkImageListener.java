/*
 * Decides what a NetworkImageView shows for each answer from ImageLoader: the bitmap, the default
 * image while none is there, or the error image. It reads those resource ids from the view itself.
 */
package com.android.volley.toolbox;

import com.android.volley.VolleyError;

/**
 * NetworkImageView's image listener: shows the loaded bitmap, or the view's default image while
 * there is none, or its error image when the load fails.
 */
class NetworkImageListener implements ImageLoader.ImageListener {
    final NetworkImageView view;
    final boolean isInLayoutPass;

    NetworkImageListener(NetworkImageView view, boolean isInLayoutPass) {
        this.view = view;
        this.isInLayoutPass = isInLayoutPass;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A resource id of 0 means no error image is set, so a failed load leaves the view
        // unchanged.
        if (view.errorImageResId != 0) {
            view.setImageResource(view.errorImageResId);
        }
    }

    @Override
    public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
        // An answer from the cache during a layout pass must not change the view inside that
        // pass: it is handed on once the pass is over.
        if (isImmediate && isInLayoutPass) {
            // The posted task calls onResponse again with isImmediate false, so the second call
            // skips this branch and sets the image.
            view.post(new Runnable() {
                @Override
                public void run() {
                    onResponse(response, false);
                }
            });
            return;
        }
        // A null bitmap arrives while the image is still loading.
        if (response.getBitmap() != null) {
            view.setImageBitmap(response.getBitmap());
        } else if (view.defaultImageResId != 0) {
            view.setImageResource(view.defaultImageResId);
        }
    }
}
