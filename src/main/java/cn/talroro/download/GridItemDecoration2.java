/*
 * Gives grid cells fixed pixel gaps based on their adapter position and the span count, and leaves
 * position 0 without any offset.
 */
package cn.talroro.download;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration2 extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast requires a GridLayoutManager; any other layout manager throws
        // ClassCastException here.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        int totalCount = parent.getChildCount();
        int spanCount = layoutManager.getSpanCount();

        // A view without a position gives -1, which passes the first check and leaves a remainder
        // of -1 in Java, so it gets 11 on each side.
        int position = parent.getChildAdapterPosition(view);
        switch (position){
            case 0:
                break;
            default:
                // Positions 1 to spanCount get no top gap and later ones get 26 on top. For
                // example, with 3 spans, position 1 (remainder 1) gets left 26, position 3
                // (remainder 0) gets right 26, and position 4 gets left 26 and top 26.
                if(position <= spanCount){
                    int columnPosition = position%spanCount;
                    switch (columnPosition){
                        case 0:
                            outRect.set(0,0, 26, 0);
                            break;
                        case 1:
                            outRect.set(26,0, 0, 0);
                            break;
                        default:
                            outRect.set(11,0, 11, 0);
                            break;
                    }
                }else{
                    int columnPosition = position%spanCount;
                    switch (columnPosition){
                        case 0:
                            outRect.set(0,26, 26, 0);
                            break;
                        case 1:
                            outRect.set(26,26, 0, 0);
                            break;
                        default:
                            outRect.set(11,26, 11, 0);
                            break;
                    }
                }

                break;
        }
    }
}
