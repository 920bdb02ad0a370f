/*
 * Collects display options for one image Uri and applies them to a SimpleImageView in into. The
 * options fall into two groups. Placeholder, scale type, rounding and fade go into a
 * GenericDraweeHierarchyBuilder created on first use. Resizing, the small-cache choice, blur and
 * animation go into an ImageRequest or into flags that into reads. into installs the hierarchy if
 * one was created, builds the final request from any stored request plus the flags, and sets a
 * pipeline controller. Where two setters write the same setting, the later call wins.
 */
package com.qualerix.mobile.lib.base.imageload;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.SizeUtils;

public class ImageLoadBuilder {

    /**
     * Width and height must both exceed this before a view size is used as resize options.
     */
    private static final int SIZE_INVALID = 0;

    /**
     * Null until a hierarchy setter runs; into replaces the view's hierarchy only when this is
     * non-null.
     */
    private GenericDraweeHierarchyBuilder mHierarchyBuilder;
    /**
     * Set by resizeOptions or small, then overwritten by into with the final request, so a second
     * into starts from that request.
     */
    private ImageRequest mRequest;
    private Uri mUri;

    /**
     * Set by resize; into then derives the resize options from the view's own size.
     */
    private boolean isResizeSelf = false;
    private boolean isAutoPlayAnimations = false;

    /**
     * Set by fuzzy; zero, the default, or a negative value means into adds no blur postprocessor.
     */
    private int blurRadius;

    public ImageLoadBuilder(Uri uri) {
        this.mUri = uri;
    }

    public ImageLoadBuilder placeholder(Drawable placeholderDrawable) {
        Logger.d("Set the PlaceholderImage by Drawable.");
        checkHierarchyBuilder();
        mHierarchyBuilder.setPlaceholderImage(placeholderDrawable);
        return this;
    }

    public ImageLoadBuilder placeholder(int resourceId) {
        Logger.d("Set the PlaceholderImage by resourceId: " + resourceId);
        checkHierarchyBuilder();
        mHierarchyBuilder.setPlaceholderImage(resourceId);
        return this;
    }

    public ImageLoadBuilder fixXY() {
        Logger.d("Set the scaleType: fixXY");
        checkHierarchyBuilder();
        // Every scale method sets the placeholder and the actual image to the same type, so both
        // are fitted alike in the view.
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

    /**
     * Accepts the same names as the dedicated methods; any other name falls back to CENTER_CROP,
     * so "fill" behaves like centerCrop().
     */
    public ImageLoadBuilder scaleType(String scaleType) {
        Logger.d("Set the scaleType: " + scaleType);
        ScalingUtils.ScaleType finalScaleType;
        checkHierarchyBuilder();

        switch (scaleType) {
            case "fitXY":
                finalScaleType = ScalingUtils.ScaleType.FIT_XY;
                break;
            case "fitStart":
                finalScaleType = ScalingUtils.ScaleType.FIT_START;
                break;
            case "fitEnd":
                finalScaleType = ScalingUtils.ScaleType.FIT_END;
                break;
            case "fitCenter":
                finalScaleType = ScalingUtils.ScaleType.FIT_CENTER;
                break;
            case "center":
                finalScaleType = ScalingUtils.ScaleType.CENTER;
                break;
            case "centerInside":
                finalScaleType = ScalingUtils.ScaleType.CENTER_INSIDE;
                break;
            case "centerCrop":
                finalScaleType = ScalingUtils.ScaleType.CENTER_CROP;
                break;
            default:
                finalScaleType = ScalingUtils.ScaleType.CENTER_CROP;
        }

        mHierarchyBuilder.setPlaceholderImageScaleType(finalScaleType);
        mHierarchyBuilder.setActualImageScaleType(finalScaleType);
        return this;
    }

    public ImageLoadBuilder circle() {
        Logger.d("The image is Circle");
        checkHierarchyBuilder();
        // Each rounding method replaces the whole RoundingParams, so circle() followed by
        // radius(8) gives rounded corners, not a circle.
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
        // The radius goes through SizeUtils.dp2px before it reaches RoundingParams, which takes
        // pixel radii.
        mHierarchyBuilder.setRoundingParams(RoundingParams.fromCornersRadius(SizeUtils.dp2px(radius)));
        return this;
    }

    public ImageLoadBuilder radius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        Logger.d("The image is topLeft: " + topLeft + " ;topRight: " + topRight + " ;bottomRight: " + bottomRight + " ;bottomLeft: " + bottomLeft);
        checkHierarchyBuilder();
        // fromCornersRadii takes top-left, top-right, bottom-right, bottom-left, so the last two
        // arguments are swapped relative to this method's parameter order.
        mHierarchyBuilder.setRoundingParams(RoundingParams.fromCornersRadii(SizeUtils.dp2px(topLeft), SizeUtils.dp2px(topRight), SizeUtils.dp2px(bottomRight), SizeUtils.dp2px(bottomLeft)));
        return this;
    }

    public ImageLoadBuilder fadeDuration(int fadeDuration) {
        Logger.d("Set the image fade duration: " + fadeDuration);
        checkHierarchyBuilder();
        mHierarchyBuilder.setFadeDuration(fadeDuration);
        return this;
    }

    public ImageLoadBuilder resize() {
        Logger.d("Set resize form self size.");
        isResizeSelf = true;
        return this;
    }

    public ImageLoadBuilder resizeOptions(int width, int height) {
        Logger.d("Set resize form resize options, width: " + width + " ;height: " + height);
        // Builds a fresh request from mUri, discarding one built by small(); if both are called,
        // only the last one counts.
        mRequest = ImageRequestBuilder.newBuilderWithSource(mUri)
                .setResizeOptions(new ResizeOptions(width, height))
                .setLocalThumbnailPreviewsEnabled(true)
                .build();
        return this;
    }

    public ImageLoadBuilder small() {
        Logger.d("Set the image small.");
        // Routes the image to the separate small disk cache that ImageLoad configures; this also
        // replaces any request built by resizeOptions.
        mRequest = ImageRequestBuilder.newBuilderWithSource(mUri)
                .setCacheChoice(ImageRequest.CacheChoice.SMALL)
                .setLocalThumbnailPreviewsEnabled(true)
                .build();
        return this;
    }

    public ImageLoadBuilder autoPlayAnimations() {
        Logger.d("Start to play animations.");
        // Only a flag here; into passes it to the controller builder.
        isAutoPlayAnimations = true;
        return this;
    }

    public ImageLoadBuilder fuzzy(int blurRadius) {
        this.blurRadius = blurRadius;
        return this;
    }

    public void into(SimpleImageView simpleImageView) {
        Logger.d("Set the config the imageView: " + simpleImageView.toString());
        if (mHierarchyBuilder != null) {
            Logger.d("This config is have a hierarchy, so set it.");

            simpleImageView.setHierarchy(mHierarchyBuilder.build());
        }

        // Copying mRequest keeps its resize options or cache choice, and the self-resize and blur
        // below are layered onto that copy.
        ImageRequestBuilder builder = (mRequest != null
                ? ImageRequestBuilder.fromRequest(mRequest)
                : ImageRequestBuilder.newBuilderWithSource(mUri))
                .setLocalThumbnailPreviewsEnabled(true);
        // Layout params come first; MATCH_PARENT and WRAP_CONTENT are negative, so they fall back
        // to the measured size. For example, width 300 with height WRAP_CONTENT switches both
        // values to the measured size, and if the view has not been measured yet, both are 0 and
        // no resize is set.
        if (isResizeSelf) {
            int width = simpleImageView.getLayoutParams().width;
            int height = simpleImageView.getLayoutParams().height;
            Logger.d("Resize the image form view layoutParams, width: " + width + " ;height: " + height);
            if (width <= 0 || height <= 0) {
                width = simpleImageView.getMeasuredWidth();
                height = simpleImageView.getMeasuredHeight();
                Logger.d("Resize the image form view measured, width: " + width + " ;height: " + height);
            }

            if (width > SIZE_INVALID && height > SIZE_INVALID) {
                // Set after the copy, so this overrides any size given earlier through
                // resizeOptions.
                builder.setResizeOptions(new ResizeOptions(width, height));
            }
        }
        if (blurRadius > 0) {
            builder.setPostprocessor(new IterativeBoxBlurPostProcessor(blurRadius));
        }
        // The stored request carries its resize options and blur into any later into call on this
        // builder.
        mRequest = builder.build();
        if (mRequest != null) {
            Logger.d("This config is have a image request, so set it.");

            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setOldController(simpleImageView.getController())
                    .setImageRequest(mRequest)
                    .setAutoPlayAnimations(isAutoPlayAnimations)
                    .build();
            simpleImageView.setController(controller);
        } else if (mUri != null) {
            simpleImageView.setImageURI(mUri);
        }
    }

    /**
     * The hierarchy's resources come from BaseLibrary's context rather than from the target view.
     */
    private void checkHierarchyBuilder() {
        if (mHierarchyBuilder == null) {
            Logger.d("The Hierarchy is empty, so new it.");
            mHierarchyBuilder = new GenericDraweeHierarchyBuilder(BaseLibrary.getInstance().getContext().getResources());
        }
    }

}
