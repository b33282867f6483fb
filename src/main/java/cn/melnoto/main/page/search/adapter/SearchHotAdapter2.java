/*
 * Shows hot search strings as a numbered list. The rank badge reads adapter position plus one,
 * e.g. position 0 shows "1". The first three positions get drawables g, h and i with text colour
 * r. Every later position gets colour d as a flat background and text colour e.
 */
package cn.melnoto.main.page.search.adapter;

import cn.melnoto.main.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public final class SearchHotAdapter2 extends BaseQuickAdapter<String, BaseViewHolder> {
    public SearchHotAdapter2() {
        super(R.layout.aP);
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        int index = helper.getAdapterPosition();
        // The first three ranks get their own badge backgrounds
        if (index == 0) {
            helper.setTextColor(R.id.de, getContext().getResources().getColor(R.color.r));
            helper.setBackgroundResource(R.id.de, R.drawable.g);
        } else if (index == 1) {
            helper.setTextColor(R.id.de, getContext().getResources().getColor(R.color.r));
            helper.setBackgroundResource(R.id.de, R.drawable.h);
        } else if (index != 2) {
            helper.setTextColor(R.id.de, getContext().getResources().getColor(R.color.e));
            helper.setBackgroundColor(R.id.de, getContext().getResources().getColor(R.color.d));
        } else {
            helper.setTextColor(R.id.de, getContext().getResources().getColor(R.color.r));
            helper.setBackgroundResource(R.id.de, R.drawable.i);
        }

        // Text and badge style are set on every bind, since a holder reused at another position
        // would otherwise keep its old rank.
        helper.setGone(R.id.aA, false);
        helper.setText(R.id.de, String.valueOf(index + 1)).setText(R.id.cx, item);
    }
}
