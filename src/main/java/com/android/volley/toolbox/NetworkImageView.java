package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welrazo.comicpi.util.image.ApiCompat;
import com.welrazo.comicpi.util.image.ImageFadeDrawable;

/**
 * Handles fetching an image from a URL as well as the life-cycle of the
 * associated request.
 */
public class NetworkImageView extends ImageView {
    /** The URL of the image to be loaded. */
    private String imageUrl;

    /**
     * Resource ID of the image to be used as a placeholder until the network image is loaded.
     */
    int defaultImageResId;

    /** Resource ID of the image to be used if the network response fails. */
    int errorImageResId;

    /** Local copy of the ImageLoader. */
    private ImageLoader imageLoader;

    /**
     * Either bound at 0 makes the load use the unsized request path. The three-argument
     * setImageUrl resets both to 0.
     */
    private int maxWidth;
    private int maxHeight;
    /**
     * Kept as the callers give them; Volley's ImageLoader takes neither, so no request uses them.
     * The three-argument setImageUrl leaves fadeIn unchanged.
     */
    private boolean fadeIn = false;
    private String cacheKey;

    /** Current ImageContainer. (either in-flight or finished) */
    private ImageLoader.ImageContainer imageContainer;

    public NetworkImageView(Context context) {
        this(context, null);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets URL of the image that should be loaded into this view.
     *
     * NOTE: If applicable, {@link NetworkImageView#setDefaultImageResId(int)} and
     * {@link NetworkImageView#setErrorImageResId(int)} should be called prior to calling
     * this function.
     *
     * @param url The URL that should be loaded into this ImageView.
     * @param imageLoader ImageLoader that will be used to make the request.
     */
    public void setImageUrl(String url, ImageLoader imageLoader, String cacheKey) {
        imageUrl = url;
        this.imageLoader = imageLoader;
        this.maxWidth = 0;
        this.maxHeight = 0;
        this.cacheKey = cacheKey;
        // The URL has potentially changed. See if we need to load it.
        loadImageIfNeeded(false);
    }

    /**
     * The ints widen to float and the call uses fadeIn false.
     */
    public void setImageUrl(String url, ImageLoader imageLoader, int maxWidth, int maxHeight, String cacheKey) {
        setImageUrl(url, imageLoader, maxWidth, maxHeight, false, cacheKey);
    }

    public void setImageUrl(String url, ImageLoader imageLoader, float maxWidth, float maxHeight, boolean fadeIn, String cacheKey) {
        imageUrl = url;
        this.imageLoader = imageLoader;
        // The cast truncates toward zero: 120.9f becomes 120, and anything below 1 becomes 0,
        // which falls back to the unsized request.
        this.maxWidth = (int) maxWidth;
        this.maxHeight = (int) maxHeight;
        this.cacheKey = cacheKey;
        this.fadeIn = fadeIn;
        // The URL has potentially changed. See if we need to load it.
        loadImageIfNeeded(false);
    }

    /**
     * Sets the default image resource ID to be used for this view until the attempt to load it
     * completes.
     */
    public void setDefaultImageResId(int defaultImage) {
        defaultImageResId = defaultImage;
    }

    /**
     * Sets the error image resource ID to be used for this view in the event that the image
     * requested fails to load.
     */
    public void setErrorImageResId(int errorImage) {
        errorImageResId = errorImage;
    }

    /**
     * Loads the image for the view if it isn't already loaded.
     * @param isInLayoutPass True if this was invoked from a layout pass, false otherwise.
     */
    private void loadImageIfNeeded(final boolean isInLayoutPass) {
        int width = getWidth();
        int height = getHeight();
        // A view that wraps content both ways may have no size yet, but it still has to load so it
        // can measure itself.
        boolean isFullyWrapContent = getLayoutParams() != null
                && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT
                && getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;

        // if the view's bounds aren't known yet, and this is not a wrap-content/wrap-content
        // view, hold off on loading the image.
        if (width == 0 && height == 0 && !isFullyWrapContent) {
            // onLayout calls this again once the bounds are known.
            return;
        }

        // if the URL to be loaded in this view is empty, cancel any old requests and clear the
        // currently loaded image.
        if (TextUtils.isEmpty(imageUrl)) {
            if (imageContainer != null) {
                imageContainer.cancelRequest();
                imageContainer = null;
            }
            // This installs a drawable wrapping a null bitmap, not a null drawable.
            setImageBitmap(null);
            return;
        }

        // if there was an old request in this view, check if it needs to be canceled.
        if (imageContainer != null && imageContainer.getRequestUrl() != null) {
            // Only the URL is compared. A new size, cacheKey or fadeIn for the same URL does not
            // start a new request.
            if (imageContainer.getRequestUrl().equals(imageUrl)) {
                // if the request is from the same URL, return.
                return;
            } else {
                // if there is a pre-existing request, cancel it if it's fetching a different URL.
                imageContainer.cancelRequest();
                // Clears the old picture so it isn't shown while the new URL loads.
                setImageBitmap(null);
            }
        }

        // The pre-existing content of this view didn't match the current URL. Load the new image
        // from the network.
        NetworkImageListener listener = new NetworkImageListener(this, isInLayoutPass);

        // Update the ImageContainer to be the new bitmap container.
        if (maxWidth != 0 && maxHeight != 0) {
            // The sized request needs both bounds to be nonzero.
            imageContainer = imageLoader.get(imageUrl, listener, maxWidth, maxHeight);
        } else {
            imageContainer = imageLoader.get(imageUrl, listener);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        loadImageIfNeeded(true);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The image is cleared before the request is cancelled. super runs last.
        setImageBitmap(null);
        // Cancel any pending requests since we no longer care about the onComplete callback.
        if (imageContainer != null) {
            imageContainer.cancelRequest();
            imageContainer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The outgoing drawable is read before the replacement, so it can still be told to fade
        // out.
        Drawable oldDrawable = getDrawable();
        super.setImageDrawable(drawable);
        // The new drawable is set to fade in and the old one to fade out.
        applyFadeIn(drawable, true);
        applyFadeIn(oldDrawable, false);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageDrawable(ApiCompat.useBitmapDrawable() ? new BitmapDrawable(null, bitmap) : new ImageFadeDrawable(null, bitmap));
    }

    /**
     * Recurses through LayerDrawable layers. Other drawable types and null are ignored, because
     * instanceof is false for null.
     */
    private static void applyFadeIn(Drawable drawable, boolean fadeIn) {
        if (drawable instanceof ImageFadeDrawable) {
            ((ImageFadeDrawable) drawable).setFadeIn(fadeIn);
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            int numberOfLayers = layerDrawable.getNumberOfLayers();
            for (int i = 0; i < numberOfLayers; i++) {
                applyFadeIn(layerDrawable.getDrawable(i), fadeIn);
            }
        }
    }
}
