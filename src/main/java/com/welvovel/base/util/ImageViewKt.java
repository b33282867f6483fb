/*
 * Loads a URL with Glide and shows img_cover while loading, on failure and, through fallback, when
 * the URL is null.
 */
package com.welvovel.base.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welvovel.base.R;

public final class ImageViewKt {
    public static final void loadImageInto(ImageView view, Context context, String url) {
        Glide.with(context).load(url).placeholder(R.mipmap.img_cover).error(R.mipmap.img_cover).fallback(R.mipmap.img_cover).into(view);
    }
}
