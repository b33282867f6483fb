/*
 * Binds a banner section into a horizontal child RecyclerView that pages one banner at a time,
 * with each entry rendered through BannerItemViewBinder. The touch listener keeps the enclosing
 * scroller from stealing swipes. The banners list is a field reused across binds, so each bind
 * refills it rather than building a new list.
 */
package cn.melnoto.main.page.videos.dj.adapter;

import kotlin.jvm.internal.Intrinsics;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.melnoto.main.R;

import com.welvovel.base.bean.HomeDataBean;
import com.welvovel.base.bean.HomeDataNewSection;
import com.welvovel.base.view.BaseSectionAdapter;
import com.welvovel.base.view.ViewHolder;

import java.util.ArrayList;
import java.util.Iterator;

import cn.melnoto.main.page.videos.dj.util.ParentInterceptTouchListener;
import com.drakeet.multitype.MultiTypeAdapter;

public final class BannerSectionViewBinder extends BaseSectionAdapter<HomeDataNewSection> {
    /**
     * Created lazily and attached only to the RecyclerView seen on the first bind; later binds
     * reuse it without attaching again.
     */
    private PagerSnapHelper mPagerSnapHelper;

    private final ArrayList<HomeDataBean.BannerDTO> banners = new ArrayList<>();

    public BannerSectionViewBinder() {

        super(R.layout.az);
    }

    @Override
    protected void bind(ViewHolder<HomeDataNewSection> viewHolder, HomeDataNewSection section) {

        RecyclerView  rv = (RecyclerView) viewHolder.getView(R.id.bK);
        if (mPagerSnapHelper == null) {
            mPagerSnapHelper = new PagerSnapHelper();
            mPagerSnapHelper.attachToRecyclerView(rv);
        }


        rv.setOnTouchListener(new ParentInterceptTouchListener());

        // Clearing first is needed because the list outlives each bind; without it, banners of
        // earlier sections would accumulate.
        banners.clear();
        banners.addAll(section.getBanner());
        // Ad placeholder entries are not shown in the banner
        Iterator<HomeDataBean.BannerDTO> iterator = banners.iterator();
        // Entries are removed through the iterator because removing from the list inside a
        // for-each loop would throw ConcurrentModificationException.
        while (iterator.hasNext()) {
            HomeDataBean.BannerDTO item = iterator.next();
            if (Intrinsics.areEqual(item.getVod_name(), "banner_ad")) {
                iterator.remove();
            }
        }

        // A new adapter is built on each bind over the filtered list and replaces the previous one
        // on the child list.
        MultiTypeAdapter adapter = new MultiTypeAdapter(banners);
        adapter.register(HomeDataBean.BannerDTO.class, new BannerItemViewBinder());

        rv.setAdapter(adapter);
    }
}
