/*
 * Collects display and request options in a fluent chain and applies them to a SimpleImageView in
 * into, which ends the chain. Placeholder, scale type, rounding and fade go into a hierarchy
 * builder that is created lazily. Resize, small cache, blur and animation end up in one
 * ImageRequest. into sets the hierarchy only if some display option was chosen, then builds the
 * request and attaches a controller that takes over the view's old one.
 */
package com.qualerix.glass.mobileapp.lib.base.imageload;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qualerix.glass.mobileapp.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.SizeUtils;

public class ImageLoadBuilder {

    /**
     * Source of every request built here; it may be any URI from ImageLoad.load, including an
     * empty one.
     */
    private Uri mUri;
    /**
     * Set by resizeOptions or small and replaced in into. Each of the first two builds a fresh
     * request from mUri, so the later call wins: small() then resizeOptions(200, 200) drops the
     * SMALL cache choice.
     */
    private ImageRequest mRequest;
    /**
     * Stays null until a display option is set, and while null into leaves the view's own
     * hierarchy untouched.
     */
    private GenericDraweeHierarchyBuilder mHierarchyBuilder;
    private static final int SIZE_INVALID = 0;
    private boolean isResizeSelf = false;
    private boolean isAutoPlayAnimations = false;
    /**
     * The default of zero, or any negative value, means no blur.
     */
    private int blurRadius;

    public ImageLoadBuilder(Uri uri) {
        mUri = uri;
    }

    public ImageLoadBuilder placeholder(Drawable drawable) {
        Logger.d("Set the PlaceholderImage by Drawable.");
        checkHierarchyBuilder();
        mHierarchyBuilder.setPlaceholderImage(drawable);
        return this;
    }

    public ImageLoadBuilder placeholder(int resId) {
        Logger.d("Set the PlaceholderImage by resourceId: " + resId);
        checkHierarchyBuilder();
        mHierarchyBuilder.setPlaceholderImage(resId);
        return this;
    }

    /**
     * Each scale type method sets the placeholder and the actual image to the same type, so both
     * are laid out alike while loading.
     */
    public ImageLoadBuilder fixXY() {
        Logger.d("Set the scaleType: fixXY");
        checkHierarchyBuilder();
        mHierarchyBuilder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        mHierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        return this;
    }

    public ImageLoadBuilder fitStart() {
        Logger.d("Set the scaleType: fitStart");
        checkHierarchyBuilder();
        mHierarchyBuilder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_START);
        mHierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_START);
        return this;
    }

    public ImageLoadBuilder fitEnd() {
        Logger.d("Set the scaleType: fitEnd");
        checkHierarchyBuilder();
        mHierarchyBuilder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_END);
        mHierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_END);
        return this;
    }

    public ImageLoadBuilder fitCenter() {
        Logger.d("Set the scaleType: fitCenter");
        checkHierarchyBuilder();
        mHierarchyBuilder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        mHierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        return this;
    }

    public ImageLoadBuilder center() {
        Logger.d("Set the scaleType: center");
        checkHierarchyBuilder();
        mHierarchyBuilder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER);
        mHierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER);
        return this;
    }

    public ImageLoadBuilder centerInside() {
        Logger.d("Set the scaleType: centerInside");
        checkHierarchyBuilder();
        mHierarchyBuilder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
        mHierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
        return this;
    }

    public ImageLoadBuilder centerCrop() {
        Logger.d("Set the scaleType: centerCrop");
        checkHierarchyBuilder();
        mHierarchyBuilder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        mHierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        return this;
    }

    public ImageLoadBuilder scaleType(String scaleType) {
        Logger.d("Set the scaleType: " + scaleType);
        checkHierarchyBuilder();
        final ScalingUtils.ScaleType type;
        // Unknown names, including case variants such as "centercrop", fall back to CENTER_CROP. A
        // null name throws NullPointerException from the string switch.
        switch (scaleType) {
            case "fitXY":
                type = ScalingUtils.ScaleType.FIT_XY;
                break;
            case "fitCenter":
                type = ScalingUtils.ScaleType.FIT_CENTER;
                break;
            case "fitStart":
                type = ScalingUtils.ScaleType.FIT_START;
                break;
            case "fitEnd":
                type = ScalingUtils.ScaleType.FIT_END;
                break;
            case "center":
                type = ScalingUtils.ScaleType.CENTER;
                break;
            case "centerCrop":
                type = ScalingUtils.ScaleType.CENTER_CROP;
                break;
            case "centerInside":
                type = ScalingUtils.ScaleType.CENTER_INSIDE;
                break;
            default:
                type = ScalingUtils.ScaleType.CENTER_CROP;
        }

        mHierarchyBuilder.setPlaceholderImageScaleType(type);
        mHierarchyBuilder.setActualImageScaleType(type);
        return this;
    }

    public ImageLoadBuilder circle() {
        Logger.d("The image is Circle");
        checkHierarchyBuilder();
        // circle, notCircle and both radius methods each replace the whole RoundingParams, so only
        // the last of these calls takes effect.
        mHierarchyBuilder.setRoundingParams(new RoundingParams().setRoundAsCircle(true));
        return this;
    }

    public ImageLoadBuilder notCircle() {
        Logger.d("The image is not circle");
        checkHierarchyBuilder();
        mHierarchyBuilder.setRoundingParams(new RoundingParams().setRoundAsCircle(false));
        return this;
    }

    public ImageLoadBuilder radius(float radius) {
        Logger.d("The image is radius: " + radius);
        checkHierarchyBuilder();
        mHierarchyBuilder.setRoundingParams(RoundingParams
                .fromCornersRadius(SizeUtils.dp2px(radius)));
        return this;
    }

    public ImageLoadBuilder radius(float topLeft, float topRight,
                                   float bottomLeft, float bottomRight) {
        Logger.d("The image is topLeft: " + topLeft + " ;topRight: " + topRight +
                " ;bottomRight: " + bottomRight + " ;bottomLeft: " + bottomLeft);
        checkHierarchyBuilder();
        // fromCornersRadii takes topLeft, topRight, bottomRight, bottomLeft, so the last two
        // arguments are swapped relative to this method's parameter order; each value first goes
        // through SizeUtils.dp2px.
        mHierarchyBuilder.setRoundingParams(RoundingParams.fromCornersRadii(
                SizeUtils.dp2px(topLeft), SizeUtils.dp2px(topRight),
                SizeUtils.dp2px(bottomRight), SizeUtils.dp2px(bottomLeft)));
        return this;
    }

    public ImageLoadBuilder fadeDuration(int duration) {
        Logger.d("Set the image fade duration: " + duration);
        checkHierarchyBuilder();
        mHierarchyBuilder.setFadeDuration(duration);
        return this;
    }

    public ImageLoadBuilder resize() {
        Logger.d("Set resize form self size.");
        // Only sets a flag; the size is read from the view in into, once layout params or a
        // measurement exist.
        isResizeSelf = true;
        return this;
    }

    public ImageLoadBuilder resizeOptions(int width, int height) {
        Logger.d("Set resize form resize options, width: " + width + " ;height: " + height);
        // Starts again from mUri, discarding any request from small(); local thumbnail previews
        // are enabled here as on every request path.
        mRequest = ImageRequestBuilder.newBuilderWithSource(mUri)
                .setResizeOptions(new ResizeOptions(width, height))
                .setLocalThumbnailPreviewsEnabled(true)
                .build();
        return this;
    }

    public ImageLoadBuilder small() {
        Logger.d("Set the image small.");
        mRequest = ImageRequestBuilder.newBuilderWithSource(mUri)
                .setCacheChoice(ImageRequest.CacheChoice.SMALL)
                .setLocalThumbnailPreviewsEnabled(true)
                .build();
        return this;
    }

    public ImageLoadBuilder autoPlayAnimations() {
        Logger.d("Start to play animations.");
        isAutoPlayAnimations = true;
        return this;
    }

    public ImageLoadBuilder fuzzy(int blur) {
        blurRadius = blur;
        return this;
    }

    public void into(SimpleImageView imageView) {
        Logger.d("Set the config the imageView: " + imageView.toString());
        if (mHierarchyBuilder != null) {
            Logger.d("This config is have a hierarchy, so set it.");
            imageView.setHierarchy(mHierarchyBuilder.build());
        }

        // Building on the stored request keeps the options from resizeOptions or small. It also
        // keeps those from an earlier into on this builder, so a second view whose size is unknown
        // inherits the first view's resize options.
        ImageRequestBuilder builder = mRequest != null
                ? ImageRequestBuilder.fromRequest(mRequest)
                : ImageRequestBuilder.newBuilderWithSource(mUri)
                .setLocalThumbnailPreviewsEnabled(true);
        if (isResizeSelf) {
            // getLayoutParams must be non-null here, so resize() needs a view that already has
            // layout params. MATCH_PARENT and WRAP_CONTENT are negative and count as invalid.
            int width = imageView.getLayoutParams().width;
            int height = imageView.getLayoutParams().height;
            Logger.d("Resize the image form view layoutParams, width: " + width +
                    " ;height: " + height);

            // If either layout dimension is unusable, both are replaced by the measured size: 300
            // by WRAP_CONTENT becomes a measured 300 by 180. Before the first measure pass both
            // are 0, and no resize is applied.
            if (width <= SIZE_INVALID || height <= SIZE_INVALID) {
                width = imageView.getMeasuredWidth();
                height = imageView.getMeasuredHeight();
                Logger.d("Resize the image form view measured, width: " + width +
                        " ;height: " + height);
            }

            if (width > SIZE_INVALID && height > SIZE_INVALID) {
                builder.setResizeOptions(new ResizeOptions(width, height));
            }
        }

        if (blurRadius > 0) {
            // The blur runs as a postprocessor over the decoded bitmap, with blurRadius as its
            // radius.
            builder.setPostprocessor(new IterativeBoxBlurPostProcessor(blurRadius));
        }

        mRequest = builder.build();

        if (mRequest != null) {
            Logger.d("This config is have a image request, so set it.");
            // Passing the old controller lets Fresco reuse it instead of creating a new one.
            // Auto-play only affects animated images.
            imageView.setController(Fresco.newDraweeControllerBuilder()
                    .setOldController(imageView.getController())
                    .setImageRequest(mRequest)
                    .setAutoPlayAnimations(isAutoPlayAnimations)
                    .build());
        } else if (mUri != null) {
            imageView.setImageURI(mUri);
        }
    }

    private void checkHierarchyBuilder() {
        // Created on first use with resources from the BaseLibrary context, so a hierarchy exists
        // only when some display option was requested.
        if (mHierarchyBuilder == null) {
            Logger.d("The Hierarchy is empty, so new it.");
            mHierarchyBuilder = new GenericDraweeHierarchyBuilder(BaseLibrary.getInstance()
                    .getContext().getResources());
        }
    }
}
