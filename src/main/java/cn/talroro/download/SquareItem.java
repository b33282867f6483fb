/*
 * Holds the title, index, selection and icon flags, and the click handler that SquareViewBinder
 * reads when binding a row.
 */
package cn.talroro.download;

import android.view.View;

public class SquareItem {

    public final String title;
    public boolean selected;
    public boolean iconVisible;
    public int index;
    public View.OnClickListener onClickListener;

    public SquareItem(String title, int index, View.OnClickListener listener) {
        this.title = title;
        this.index = index;
        this.onClickListener = listener;
    }
}
