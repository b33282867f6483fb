package com.welvovel.base.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.b_2;
import com.bumptech.glide.e.a_2;
import com.bumptech.glide.e.f;
import com.bumptech.glide.i;
import com.bumptech.glide.load.a.j;
import com.bumptech.glide.load.n;
import com.bumptech.glide.load.resource.a.k;
import com.bumptech.glide.load.resource.a.z;
import com.welvovel.base.BaseApp;
import com.welvovel.base.R;

public final class ImageLoader {
    public static final ImageLoader instance = new ImageLoader();

    private ImageLoader() {

    }

    /**
     * A null or empty url returns without touching the ImageView, so any image already shown stays
     * in place.
     */
    public final void loadImage(
            Context context,
            String url,
            ImageView imageView,
            f options
    ) {
        boolean empty = url == null || url.length() == 0;
        if (empty) {
            return;
        }
        i<Drawable> apply = (i<Drawable>) b_2
                .b(context)
                .a(url)
                .a(j.d);
        if (options != null) {
            apply = apply.a((a_2) options);
        }
        // Options are applied only when not null; the load is tied to the context's lifecycle.
        apply.a(imageView);
    }

    /**
     * Unlike loadImage, this does not check for an empty url and passes options on without a null
     * check; the load is tied to the view.
     */
    public final void loadImageFromView(
            View view,
            String url,
            ImageView imageView,
            f options
    ) {
        ((i<Drawable>) b_2
                .a(view)
                .a(url)
                .a(j.d))
                .a((a_2) options)
                .a(imageView);
    }

    // Loads the image with a half-size thumbnail first
    public final void loadBlurImage(Context context, String url, ImageView imageView, f options) {
        // The 0.5 value is a thumbnail size multiplier, so a half-resolution version appears
        // before the full image.
        if (url == null || url.length() == 0) return;
        ((i<Drawable>) b_2.b(context)
                .a(url)
                .a(0.5f)
                .a(j.a))
                .a((a_2) options)
                .a(imageView);
    }

    public final f getCoverOptions() {
        // Cover images use a placeholder and an error image from the same resource, together with
        // the transformations listed below.
        a_2 options = ((f) f.b(
                (n) new z(
                        2)
        ).a(
                new n[]{
                        (n) new com.bumptech.glide.load.resource.a.i(),
                        (n) new z((int) DimensionKt.dpToPx((Context) BaseApp.Companion.getInstance(), 2.0f))
                }
        ).c(R.mipmap.img_cover)).a(R.mipmap.img_cover);
        return (f) options;
    }

    public final f getAvatarOptions() {
        // Avatars use the same default drawable for both the placeholder and the error image.
        a_2 c = ((f) f.b((n) new k()).c(R.mipmap.ic_default_avator)).a(R.mipmap.ic_default_avator);
        return (f) c;
    }
}
