/*
 * Binds String items to the item_hot_issue row, writing the text into tv_content, and forwards row
 * taps to the abstract onItemClick that subclasses supply.
 */
package cn.melnoto.main.page.main.user.a;

import android.view.View;
import android.widget.TextView;

import cn.melnoto.main.R;

import com.welvovel.base.view.BaseSectionAdapter;
import com.welvovel.base.view.ViewHolder;

/**
 * 简单的点击
 */
public abstract class ClickableStringBinder extends BaseSectionAdapter<String> {

    /**
     * Reads the holder's item at tap time, so a recycled row reports the string it shows now; a
     * null item is dropped without calling onItemClick.
     */
    private static final void handleItemClick(ViewHolder viewHolder, ClickableStringBinder clickableStringBinder, View view) {
        String str = (String) viewHolder.getItem();
        if (str != null) {
            clickableStringBinder.onItemClick(str);
        }
    }

    @Override
    protected void onViewHolderCreated(ViewHolder<String> viewHolder) {
        super.onViewHolderCreated(viewHolder);
        viewHolder.itemView.setOnClickListener(view -> handleItemClick(viewHolder, this, view));
    }

    public abstract void onItemClick(String text);

    public ClickableStringBinder() {
        super(R.layout.item_hot_issue);
    }

    @Override
    protected void bind(ViewHolder<String> viewHolder, String str) {
        ((TextView) viewHolder.getView(R.id.tv_content)).setText(str);
    }
}
