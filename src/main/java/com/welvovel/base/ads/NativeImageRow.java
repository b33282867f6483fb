/*
 * A horizontal row that shows a list of image URLs as equally weighted ad image views, rebuilt
 * from scratch on every setImages call.
 */
package com.welvovel.base.ads;

import android.content.Context;
import android.widget.LinearLayout;

import com.anythink.nativead.api.ATNativeImageView;

import java.util.List;

public class NativeImageRow extends LinearLayout {
    int padding;

    public NativeImageRow(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        padding = (int) com.welvovel.base.util.DimensionKt.dpToPx(context, 5);
    }

    public void setImages(List<String> urls,int width,int height) {
        removeAllViews();
        int size = urls.size();
        for (String url : urls) {
            //取得屏幕宽度像素数，即最大宽度
            int pxWidth = getResources().getDisplayMetrics().widthPixels;
            //创建一个ImageView
            ATNativeImageView image = new ATNativeImageView(getContext());
            image.setImage(url);
            image.setPadding(padding,padding,padding,padding);
            // Integer maths runs left to right. On a 1080-px screen with 2 images, the default
            // height is 1080*600/2/1024 = 316 px. With width 1200 and height 600 it becomes
            // 1080*600/2/1200 = 270. An empty list never reaches this line.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, pxWidth * 600 / size / 1024);
            if(width>0&&height>0){
                params.height=pxWidth*height/size/width;
            }
            params.weight = 1;
            addView(image, params);
        }
    }

}
