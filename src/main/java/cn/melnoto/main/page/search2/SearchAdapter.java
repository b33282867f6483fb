/*
 * Abstract adapter for fuzzy-search results. Each row shows the title with the first match of the
 * search keyword colored green, the poster loaded by ImageViewKt, the description and the type
 * name. Subclasses implement onBeanClick, which gets the row's current bean on a tap. The keyword
 * is fixed when the adapter is built.
 */
package cn.melnoto.main.page.search2;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnoto.main.R;

import com.welvovel.base.bean.BlurrySearchBean;
import com.welvovel.base.util.ImageViewKt;
import com.welvovel.base.view.BaseSectionAdapter;
import com.welvovel.base.view.ViewHolder;

public abstract class SearchAdapter extends BaseSectionAdapter<BlurrySearchBean> {
    /**
     * Every bound row is highlighted against this value; a new keyword needs a new adapter.
     */
    private final String keyword;

    public SearchAdapter(String keyword) {
        super(R.layout.av);
        this.keyword = keyword;
    }

    public abstract void onBeanClick(BlurrySearchBean bean);

    @Override
    protected void onViewHolderCreated(final ViewHolder<BlurrySearchBean> holder) {
        super.onViewHolderCreated(holder);
        // Set once per holder, but it reads the item when the tap happens, so a recycled holder
        // reports the bean it currently shows. Null items are ignored.
        holder.itemView.setOnClickListener(v -> {
            BlurrySearchBean bean = holder.getItem();
            if (bean != null) {
                onBeanClick(bean);
            }
        });
    }

    @Override
    protected void bind(ViewHolder<BlurrySearchBean> holder, BlurrySearchBean bean) {
        String vodName = bean.getVod_name();
        if (vodName != null) {
            ((TextView) holder.getView(R.id.dz)).setText(highlight(vodName, keyword));
        }
        ImageView mImageView = holder.getView(R.id.ao);
        ImageViewKt.loadImageInto(mImageView, holder.getContext(), bean.getVod_pic());
        ((TextView) holder.getView(R.id.ds)).setText(bean.getVod_content());
        ((TextView) holder.getView(R.id.dE)).setText(bean.getType_name());
    }

    private SpannableString highlight(String text, String target) {
        // Only the first occurrence is colored. For example, text "ABCAB" with target "AB" gives
        // the span [0, 2). An empty target matches at 0 and gives a zero-length span.
        int indexOf = text.indexOf(target);
        // With no match the text comes back uncolored.
        if (indexOf == -1) {
            return new SpannableString(text);
        }
        final SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.GREEN);
        // SPAN_EXCLUSIVE_EXCLUSIVE（前后都不包括)，SPAN_EXCLUSIVE_INCLUSIVE（前不包括，后包括），SPAN_INCLUSIVE_EXCLUSIVE(前面包括，后面不包括)，SPAN_INCLUSIVE_INCLUSIVE(前后都包括)
        spannableString.setSpan(
                colorSpan,
                indexOf, // 开始位置
                indexOf + target.length(), // 结束位置
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        return spannableString;
    }

}
