/*
 * Shows each search history string as the text of one row in layout aN, using the convert method
 * the base adapter calls for every item.
 */
package cn.melnoto.main.page.search.adapter;

import cn.melnoto.main.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public final class SearchHistoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public SearchHistoryAdapter() {
        super(R.layout.aN);
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.dk, item);
    }
}
