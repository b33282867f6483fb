/*
 * Shows one ranking list of videos in a refreshable list fragment, filtered by a type id from the
 * fragment arguments and a period read from shared app state. The view model holds the period and
 * keyword: initView seeds both, while loadByType and becoming menu-visible overwrite the period
 * and call refresh. Results go into the one lazily built adapter. Rows named "ph_ad" become banner
 * ad slots, loaded only when logged out, while other rows show cover, title, details, actors and a
 * rank badge or number. Tapping a row passes its vod_id to VideoLauncher.
 */
package cn.melnoto.main.page.main.ranking

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import cn.talroro.VideoLauncher
import cn.melnoto.main.R
import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvovel.base.AppState.instance as AppState
import com.welvovel.base.bean.RankingBean
import com.welvovel.base.ui.BaseRefreshFragment
import com.welvovel.base.util.ImageLoader

/**
 * Description:排行榜子fragment
 */
class RankingChildFragment :
    BaseRefreshFragment<RankingBean, RankingFragmentViewModel>() {

    /**
     * Built once on first access and returned by getRankingAdapter, so the adapter that
     * initAdapter installs is the same object that initView gives a click listener.
     * headerWithEmptyEnable lets a header show together with the empty view.
     */
    private val rankAdapter: RankingAdapter by lazy {
        RankingAdapter().apply {
            headerWithEmptyEnable = true
        }
    }

    override fun getViewModelClass(): Class<RankingFragmentViewModel>
        = RankingFragmentViewModel::class.java

    /**
     * Only the period changes here. The keyword keeps the type id set in initView, so the same
     * category reloads for a new time window.
     */
    fun loadByType(type: String) {
        viewModel.period = type
        viewModel.refresh()
    }

    /**
     * The null check means repeated calls keep the first adapter instead of installing a new one.
     */
    override fun initAdapter() {
        // 必须给 refreshRecyclerView->adapter 赋值
        if (adapter == null) {
            adapter = getRankingAdapter()
        }
    }

    override fun initView() {
        setLayoutManager(LinearLayoutManager(mContext))
        viewModel.period = AppState.rankPeriod
        // If the "typeId" argument is missing, toString on the null result gives the text "null"
        // as the keyword.
        viewModel.keyword = arguments?.getString("typeId").toString()
        // The clicked row is looked up in the adapter's data by position, and its vod_id is passed
        // on as a string.
        getRankingAdapter().setOnItemClickListener { adapter, view, position ->
            VideoLauncher.instance.checkShortVideo(getRankingAdapter().data.get(position).vod_id.toString())
        }
    }

    override fun useActivityViewModel(): Boolean {
        return false
    }


    override fun getLayoutId(): Int
        = R.layout.ae

    companion object Factory {
        /**
         * The type id travels in the arguments Bundle under "typeId", the key initView reads, so
         * it is kept when Android recreates the fragment.
         */
        fun newInstance(typeId: String): RankingChildFragment {
            val args = Bundle()
            args.putString("typeId", typeId)
            val fm = RankingChildFragment()
            fm.arguments = args
            return fm
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun observeData() {
        super.observeData()

    }

    /**
     * Each time the fragment becomes visible it reads the global period again and refreshes, so a
     * period chosen elsewhere applies here too.
     */
    override fun setMenuVisibility(visible: Boolean) {
        super.setMenuVisibility(visible)
        if (visible) {
            viewModel.period = AppState.rankPeriod
            viewModel.refresh()
        }
    }

    private fun getRankingAdapter(): RankingAdapter {
        return rankAdapter
    }

    private class RankingAdapter(private val variant: Int = 0) :
        BaseQuickAdapter<RankingBean, BaseViewHolder>(R.layout.aK), LoadMoreModule {
        /**
         * The frame stays hidden until the ad loads. Width is the screen width in pixels and
         * height is one sixth of it, passed as a string, so 1080 gives "180". The frame turns
         * visible on load and is hidden again on a failed load or a failed auto-refresh. On close,
         * the banner removes itself from its parent.
         */
        fun loadBannerAd(
            mContext: Context,
            view: ViewGroup,
            adId: String,
        ) {
            view.visibility = View.GONE
            val bannerView = ATBannerView(mContext)
            bannerView.placementId = adId
            val windowWidth = mContext.resources.displayMetrics.widthPixels
            val height = (windowWidth / 6).toString()
            // 设置宽度和高度的扩展参数
            val map = HashMap<String, Any>()
            map["key_width"] = windowWidth
            map["key_height"] = height
            map["gdtad_height"] = -2

            bannerView.setLocalExtra(map)
            // A rebound row drops its earlier banner, so the frame holds one.
            view.removeAllViews()
            view.addView(bannerView)
            bannerView.loadAd()
            bannerView.setBannerAdListener(object : ATBannerListener {
                override fun onBannerClicked(adInfo: ATAdInfo) {}
                override fun onBannerShow(adInfo: ATAdInfo) {}
                override fun onBannerLoaded() {
                    view.visibility = View.VISIBLE
                }

                override fun onBannerFailed(adError: AdError) {
                    view.visibility=View.GONE
                }

                override fun onBannerAutoRefreshed(adInfo: ATAdInfo?) {}
                override fun onBannerAutoRefreshFail(adError: AdError) {
                    view.visibility=View.GONE
                }

                override fun onBannerClose(adInfo: ATAdInfo) {
                    if (bannerView.parent != null) {
                        (bannerView.parent as ViewGroup).removeView(bannerView)
                    }
                }
            })

        }

        /**
         * Each row is either an ad slot or a ranked video, picked by the "ph_ad" name.
         */
        override fun convert(holder: BaseViewHolder, item: RankingBean) {
            val rlRankAd = holder.getView<FrameLayout>(R.id.W)
            val clContent = holder.getView<ConstraintLayout>(R.id.p)
            if (item.vod_name == "ph_ad") {
                if (AppState.isLoggedOut) {
                    loadBannerAd(context,rlRankAd,"YOUR_BANNER_PLACEMENT_ID")
                }
                clContent.visibility = View.GONE
            } else {
                // Both visibilities are set on every bind because recycled holders may last have
                // shown an ad row.
                rlRankAd.visibility = View.GONE
                clContent.visibility = View.VISIBLE
                val ivVodpic = holder.getView<ImageView>(R.id.aa)
                ImageLoader.instance.loadImage(context, item.vod_pic, ivVodpic, ImageLoader.instance.coverOptions)
                holder.setText(R.id.dL, item.vod_name)
                // Builds the details line as year | remarks | area, for example "2020 | HD | US".
                holder.setText(
                    R.id.dM, String.format(
                        "%s | %s | %s", item.vod_year, item.vod_remarks, item.vod_area
                    )
                )
                //圖標熱度
                val ivTop = holder.getView<ImageView>(R.id.bs)
                // No header is attached, so the first data row is position 0 and gets the first
                // badge. Rows with no badge show their rank (position + 1) in R.id.br instead.
                if (holder.getLayoutPosition() == 0) {
                    ivTop.visibility = View.VISIBLE
                    ivTop.setImageResource(R.mipmap.b)
                } else if (holder.getLayoutPosition() == 1) {
                    ivTop.visibility = View.VISIBLE
                    ivTop.setImageResource(R.mipmap.c)
                } else if (holder.getLayoutPosition() == 2) {
                    ivTop.visibility = View.VISIBLE
                    ivTop.setImageResource(R.mipmap.d)
                } else {
                    ivTop.visibility = View.GONE
                    holder.setText(R.id.br, String.format("%s", holder.getLayoutPosition() + 1))
                }
                //主演
                holder.setText(R.id.dK, item.vod_actor)

                // The rank text color is picked by layout position 0, 1 or 2, the same rows as the
                // badge icons. Any other position falls back to the grey default.
                var textColor = "#FF9BA0B0"
                // Positions 0, 1 and 2 get their own colors. Any later row keeps the grey value.
                textColor = if (holder.layoutPosition == 0) {
                    "#FFF6295A"
                } else if (holder.layoutPosition == 1) {
                    "#FFFB7F00"
                } else if (holder.layoutPosition == 2) {
                    "#FFFFC005"
                } else {
                    "#FF9BA0B0"
                }
                // The color strings are #AARRGGBB, fully opaque, and are parsed each time a row is
                // bound.
                holder.setTextColor(R.id.br, Color.parseColor(textColor));
            }
        }
    }

}
