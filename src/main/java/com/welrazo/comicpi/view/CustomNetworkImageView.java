/*
 * Volley NetworkImageView that can show a local bitmap in place of a URL image, and marks
 * drawables to fade in or out as they are swapped. setLocalImageBitmap stores the bitmap and
 * requests layout, and onLayout applies it after the superclass layout until setImageUrl clears
 * the flag. setImageBitmap and detachment both go through setImageDrawable, which flags the
 * incoming drawable to fade in and the outgoing one to fade out.
 */
package com.welrazo.comicpi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welrazo.comicpi.util.image.ApiCompat;
import com.welrazo.comicpi.util.image.ImageFadeDrawable;

public class CustomNetworkImageView extends NetworkImageView {
    
    public void setLocalImageBitmap(Bitmap imageBitmap) {
        // A null bitmap leaves the flag as it was; only setImageUrl turns it off.
        if (imageBitmap != null) {
            mUseLocalImageBitmap = true;
        }
        mLocalImageBitmap = imageBitmap;
        requestLayout();
    }
    
    @Override
    public void setImageUrl(String url, ImageLoader imageLoader, String cacheFilename) { 
        mUseLocalImageBitmap = false;
        super.setImageUrl(url, imageLoader, cacheFilename); 
    }

    private Bitmap mLocalImageBitmap;

    private boolean mUseLocalImageBitmap;

    public CustomNetworkImageView(Context context) {
        this(context, null);
    }

    public CustomNetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Applied after super.onLayout so the local bitmap is the last image set in the pass.
        if(mUseLocalImageBitmap) {
            setImageBitmap(mLocalImageBitmap);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the drawable first lets setImageDrawable mark the current one as fading out.
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }
    
    @Override
    public void setImageDrawable(Drawable drawable) {
        // Read before super replaces it, because afterwards getDrawable returns the new drawable.
        Drawable oldDrawable = getDrawable();

        super.setImageDrawable(drawable);

        applyFadeIn(drawable, true);
        applyFadeIn(oldDrawable, false);
    }
    
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        BitmapDrawable bitmapDrawable;
        // ApiCompat picks a plain BitmapDrawable or an ImageFadeDrawable; only the latter reacts
        // to applyFadeIn.
        if (ApiCompat.useBitmapDrawable()) {
            bitmapDrawable = new BitmapDrawable(null, bitmap);
        } else {
            bitmapDrawable = new ImageFadeDrawable(null, bitmap);
        }
        setImageDrawable(bitmapDrawable);
    }
    
    private static void applyFadeIn(Drawable drawable, boolean fadeIn) {
        // Recurses through LayerDrawable layers so nested ImageFadeDrawables are reached, and
        // ignores every other drawable type.
        if (drawable instanceof ImageFadeDrawable) {
            ((ImageFadeDrawable) drawable).setFadeIn(fadeIn);
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layer = (LayerDrawable) drawable;

            int numChildren = layer.getNumberOfLayers();
            for (int i = 0; i < numChildren; i++) {
                applyFadeIn(layer.getDrawable(i), fadeIn);
            }
        }
    }
}
