/*
 * Loads a remote image into a Fresco drawee view at the view's own size. A URI set before layout
 * is kept in mUri, and the pre-draw listener from init() loads it once width and height are
 * non-zero. Each load appends optional w and h parameters and then every mQueryParameters entry,
 * and builds a request with getPostprocessor(). When Fresco sets the final image, the controller
 * listener calls notifyImageLoaded(), which forwards to the registered Listener.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

import java.util.HashMap;
import java.util.Map;

public class WebImageView extends SimpleDraweeView {

    public interface Listener {
        void onImageLoaded();
    }

    /**
     * Only onFinalImageSet is overridden, so a failed load keeps the base class's empty callbacks
     * and the Listener is not told.
     */
    public ControllerListener<ImageInfo> mControllerListener = new BaseControllerListener<ImageInfo> () {
        @Override
        public void onFinalImageSet(
                String id,
                ImageInfo imageInfo,
                Animatable animatable) {
            notifyImageLoaded();
        }
    };

    /**
     * Holds a URI waiting for layout; set by each non-null load call and cleared once a request is
     * actually built.
     */
    public Uri mUri;
    public Listener mListener;

    /**
     * Appended after the size parameters on every load; a repeated key keeps its last value, and
     * HashMap order decides their order in the URL.
     */
    public Map<String, String> mQueryParameters = new HashMap<>();
    public boolean mShouldAddSizeParameters = true;

    public WebImageView(Context context) {
        super(context);
        init();
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A plain grey block shows where an image is missing or can't load.
        getHierarchy().setPlaceholderImage(com.brironex.BriroNex.R.color.grey_10);
        getHierarchy().setFailureImage(com.brironex.BriroNex.R.color.grey_10);
        // Loads a pending image once the view has been measured
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself only once both sizes are non-zero, so it runs on
                // each pre-draw until then; returning true lets the frame draw.
                if (getWidth() != 0 && getHeight() != 0) {
                    getViewTreeObserver().removeOnPreDrawListener(this);

                    if (mUri != null) {
                        setImageURI(mUri);
                    }
                }

                return true;
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void setImageURI(Uri imageUri) {
        setImageURI(imageUri, null);
    }

    @Override
    public void setImageURI(Uri imageUri, Object callerContext) {
        // The size comes from the view, which is 0 before layout, so an early call just stores the
        // URI.
        setImageURI(imageUri, getWidth(), getHeight());
    }

    /**
     * A non-positive width or height falls back to the view's size, and if either is still 0 the
     * load is deferred. For example, 0 and 0 on a 300 by 200 view requests the URI with w=300 and
     * h=200.
     */
    public void setImageURI(Uri imageUri, int width, int height) {
        if (imageUri == null) {
            return;
        }

        mUri = imageUri;

        width = (width > 0) ? width : getWidth();
        height = (height > 0) ? height : getHeight();

        if (width == 0 || height == 0) {
            return;
        }

        // Cleared here so the pre-draw listener won't load the same URI again.
        mUri = null;

        Uri.Builder builder = imageUri.buildUpon();
        // Skipped if the URI already has w or h, so a size given by the caller is not duplicated.
        if (mShouldAddSizeParameters &&
                imageUri.getQueryParameter("w") == null && imageUri.getQueryParameter("h") == null) {
            builder.appendQueryParameter("w", String.valueOf(width))
                .appendQueryParameter("h", String.valueOf(height))
                .build();
        }
        for (Map.Entry<String, String> entry : mQueryParameters.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        ImageRequest imageRequest = ImageRequestBuilder
            .newBuilderWithSource(builder.build())
            .setAutoRotateEnabled(true)
            .setLocalThumbnailPreviewsEnabled(true)
            .setProgressiveRenderingEnabled(false)
            .setPostprocessor(getPostprocessor())
            .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(getController())
                .setControllerListener(getControllerListener())
                .build();

        setController(controller);
    }

    public void addQueryParameter(String key, String value) {
        mQueryParameters.put(key, value);
    }

    public void setShouldAddSizeParameters(boolean shouldAddSizeParameters) {
        mShouldAddSizeParameters = shouldAddSizeParameters;
    }

    public void notifyImageLoaded() {
        if (mListener != null) {
            mListener.onImageLoaded();
        }
    }

    public ControllerListener<ImageInfo> getControllerListener() {
        return mControllerListener;
    }

    /**
     * Null means no postprocessing; subclasses can override this hook.
     */
    public Postprocessor getPostprocessor() {
        return null;
    }

}
