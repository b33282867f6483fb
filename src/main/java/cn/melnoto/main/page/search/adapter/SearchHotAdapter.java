/*
 * Shows each SearchBean's vod_name as a hot search row. Views aA and de are set visible again on
 * every bind, because recycled holders may carry an earlier state.
 */
package cn.melnoto.main.page.search.adapter;

import cn.melnoto.main.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welvovel.base.bean.SearchBean;

public final class SearchHotAdapter extends BaseQuickAdapter<SearchBean, BaseViewHolder> {
    public SearchHotAdapter() {
        super(R.layout.aO);
    }

    @Override
    public void convert(BaseViewHolder helper, SearchBean item) {
        helper.setGone(R.id.aA, false);
        helper.setGone(R.id.de, false);
        helper.setText(R.id.cx, item.getVod_name());
    }
}
