/*
 * Wraps Glide for loading URLs into ImageViews and supplies preset RequestOptions for covers and
 * avatars. Each loading method builds a request bound to a Context or View, picks a disk cache
 * strategy, layers the caller's options on top and starts the load into the target view.
 * getCoverOptions and getAvatarOptions build the options that callers pass into these loaders.
 */
package com.welvovel.base.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.welvovel.base.BaseApp;
import com.welvovel.base.R;

public final class ImageLoader {
    public static final ImageLoader instance = new ImageLoader();

    private ImageLoader() {

    }

    public final void loadImage(
            Context context,
            String url,
            ImageView imageView,
            RequestOptions options
    ) {
        // A null or empty URL returns without starting a request, so the view keeps whatever it
        // showed before.
        boolean empty = url == null || url.length() == 0;
        if (empty) {
            return;
        }
        // RESOURCE caches the decoded, transformed result rather than the original source data.
        RequestBuilder<Drawable> apply = (RequestBuilder<Drawable>) Glide
                .with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // Here null options are skipped, while loadImageFromView and loadBlurImage pass options
        // straight to apply.
        if (options != null) {
            apply = apply.apply((BaseRequestOptions) options);
        }
        apply.into(imageView);
    }

    /**
     * Glide.with(view) ties the request to the lifecycle of that view; this method has no check
     * for an empty URL.
     */
    public final void loadImageFromView(
            View view,
            String url,
            ImageView imageView,
            RequestOptions options
    ) {
        ((RequestBuilder<Drawable>) Glide
                .with(view)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .apply((BaseRequestOptions) options)
                .into(imageView);
    }

    // Loads the image with a half-size thumbnail first
    public final void loadBlurImage(Context context, String url, ImageView imageView, RequestOptions options) {
        // thumbnail(0.5f) shows a half-size load until the full image arrives, and ALL caches both
        // the source data and the transformed result.
        if (url == null || url.length() == 0) return;
        ((RequestBuilder<Drawable>) Glide.with(context)
                .load(url)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL))
                .apply((BaseRequestOptions) options)
                .into(imageView);
    }

    public final RequestOptions getCoverOptions() {
        // The transform list applies CenterCrop and then rounds the corners by 2dp, converted to
        // pixels with the application context; img_cover shows while loading and on error.
        BaseRequestOptions options = ((RequestOptions) RequestOptions.bitmapTransform(
                (Transformation) new RoundedCorners(
                        2)
        ).transform(
                new Transformation[]{
                        (Transformation) new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                        (Transformation) new RoundedCorners((int) DimensionKt.dpToPx((Context) BaseApp.Companion.getInstance(), 2.0f))
                }
        ).placeholder(R.mipmap.img_cover)).error(R.mipmap.img_cover);
        return (RequestOptions) options;
    }

    public final RequestOptions getAvatarOptions() {
        // Crops the image to a circle and shows the default avatar while loading and on failure.
        return RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.mipmap.ic_default_avator).error(R.mipmap.ic_default_avator);
    }
}
