/*
 * Gives every item in a RecyclerView a right-hand gap of offset pixels and no other spacing; the
 * last item gets the gap as well, since no position check is made.
 */
package cn.melnoto.main.page.videos.dj.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class OffsetItemDecoration extends RecyclerView.ItemDecoration {
    private int offset;



    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state) {

        outRect.set(0, 0, offset, 0);
    }
}
