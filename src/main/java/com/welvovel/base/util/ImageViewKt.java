package com.welvovel.base.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.b_2;
import com.bumptech.glide.i;
import com.welvovel.base.R;

public final class ImageViewKt {
    /**
     * The cover resource is set for each state, so any failure or null url still shows the cover
     * image.
     */
    public static final void loadImageInto(ImageView view, Context context, String url) {
        ((i) ((i) ((i) b_2.b(context).a(url).a(R.mipmap.img_cover)).b(R.mipmap.img_cover)).c(R.mipmap.img_cover)).a(view);
    }
}
