/*
 * Binds search results to rows showing a cover, a highlighted title, an actor line and a year,
 * type and area line. What a tap does is left to subclasses through onResultClick.
 */
package cn.melnoto.main.page.search.adapter;

import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnoto.main.R;

import com.welvovel.base.bean.SearchResultBean;
import com.welvovel.base.util.ImageLoader;
import com.welvovel.base.view.BaseSectionAdapter;
import com.welvovel.base.view.ViewHolder;

public abstract class SearchResultItemView extends BaseSectionAdapter<SearchResultBean> {
    @Override
    protected void onViewHolderCreated(final ViewHolder<SearchResultBean> holder) {
        super.onViewHolderCreated(holder);
        // The listener is set once per holder and reads the holder's current data at tap time, so
        // a recycled row reports the result it now shows; taps on a row with no data are ignored.
        holder.itemView.setOnClickListener(v -> {
            SearchResultBean data = holder.getData();
            if (data != null) {
                onResultClick(data);
            }
        });
    }

    /**
     * Before the title is rendered with Html.fromHtml, em tags become spans coloured #FF7833, e.g.
     * "<em>Foo</em> Bar" shows Foo in that colour.
     */
    @Override
    protected void bind(ViewHolder<SearchResultBean> holder, SearchResultBean item) {
        ImageLoader.instance.loadImage(holder.getContext(), item.getVod_pic(),
                (ImageView) holder.requireView(R.id.ao),
                ImageLoader.instance.getCoverOptions());

        // 处理标题
        String title = item.getVod_name()
                .replace("</em>", "</span>")
                .replace("<em>", "<span style=\"color:#FF7833;\">");
        ((TextView) holder.requireView(R.id.dz)).setText(Html.fromHtml(title));

        ((TextView) holder.requireView(R.id.cu)).setText("主演：" + item.getVod_actor());
        ((TextView) holder.requireView(R.id.cs))
                .setText(item.getVod_year() + " · " + item.getType_name() + " · " + item.getVod_area());
    }

    public abstract void onResultClick(SearchResultBean result);

    public SearchResultItemView() {
        super(R.layout.aQ);
    }
}
