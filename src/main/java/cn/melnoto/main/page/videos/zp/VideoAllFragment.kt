/*
 * Shows a paged, filterable grid of videos, with filter rows in a header above it and banner ads.
 * Results arrive from MainViewModel.videoAll. A page-1 result rebuilds the five filter rows from
 * the comma-separated lists in type_extend and replaces the grid, while later pages are appended.
 * Choosing a filter or loading more changes the filter fields or page and calls loadVods, which
 * asks the view model again. The first load starts when configLoaded turns true and no result is
 * held yet. When logged out, a banner is created on resume and destroyed on stop.
 */
package cn.melnoto.main.page.videos.zp

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.talroro.VideoLauncher
import cn.melnoto.main.R
import cn.melnoto.main.page.main.MainViewModel
import cn.melnoto.main.page.search.SearchActivity
import cn.melnoto.main.page.videos.viewbinder.VideoAllTypeViewBinder
import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drakeet.multitype.MultiTypeAdapter
import com.welvovel.base.AppState.instance as AppState
import com.welvovel.base.ads.SimpleBannerLoader
import com.welvovel.base.bean.VideoAllBean
import com.welvovel.base.bean.VideoAllTypeBean
import com.welvovel.base.ui.BaseVmFragment
import com.welvovel.base.util.ImageLoader
import com.welvovel.base.util.bus.BusHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class VideoAllFragment : BaseVmFragment<MainViewModel>() {
  private var adTag = ""
  private lateinit var recycler: RecyclerView
  private lateinit var headerView: View
  /**
   * These hold one filter row each. They are created from the first page-1 result and then changed
   * in place, so typeItems keeps pointing at the same objects.
   */
  private var stateBean: VideoAllTypeBean? = null
  private var classBean: VideoAllTypeBean? = null
  private var areaBean: VideoAllTypeBean? = null
  private var yearBean: VideoAllTypeBean? = null
  private var versionBean: VideoAllTypeBean? = null

  private val typeAdapter = MultiTypeAdapter()
  private val typeItems = arrayListOf<Any>()

  /**
   * This is the backing list of vodAdapter. The observer clears it or adds to it, then notifies
   * the adapter.
   */
  private val vodItems = arrayListOf<VideoAllBean.ListBean>()
  private val vodAdapter = MyAdapter(vodItems)

  companion object

  /**
   * The selected state filter. initView seeds it from the "type_name" argument, and selecting row
   * 0 overwrites it.
   */
  var typeName = ""

  /**
   *类型
   */
  var typeClass = ""

  /**
   *区域
   */
  var typeArea = ""

  /**
   *年份
   */
  var typeYear = ""

  /**
   *版本
   */
  var typeVersion = ""
  /**
   * A 1-based page number sent with each request. Page 1 rebuilds the header and replaces the
   * grid, and any higher page appends.
   */
  var page = 1

  /**
   * Only its list is cleared when a filter is chosen. The grid is filled from mViewModel.videoAll.
   */
  val videoAll = VideoAllBean()

  /**
   *第一页列表的size
   */
  private var listSize = 18
  override fun observe() {
    mViewModel.videoAll.observe(this) {
      it?.let {
        if (page == 1) {
          listSize = it.list.size
          // Every type_extend field must be present, or the !! below throws. For example, a
          // classes value of "a,b" becomes ["", "a", "b"], while state "x,y" becomes ["x", "y"]
          // with no empty option.
          val typeExtend = it.classes!!.type_extend!!
          //这里需要做一次解析
          val state = arrayListOf<String>()
          val classes = arrayListOf<String>()
          val area = arrayListOf<String>()
          val year = arrayListOf<String>()
          val version = arrayListOf<String>()

          /**
           * 除state外默认都有一个空选项
           */
          classes.add("")
          area.add("")
          year.add("")
          version.add("")
          state.addAll(typeExtend.state!!.split(","))
          classes.addAll(typeExtend.classes!!.split(","))
          area.addAll(typeExtend.area!!.split(","))
          year.addAll(typeExtend.year!!.split(","))
          version.addAll(typeExtend.version!!.split(","))
          // The first result builds the rows with indices 0 to 4, which match the branches in
          // onTypeSelected. Later page-1 results only refresh each row's selection and options.
          if (stateBean == null) {
            stateBean = VideoAllTypeBean(0, state, typeName)
            classBean = VideoAllTypeBean(1, classes, typeClass)
            areaBean = VideoAllTypeBean(2, area, typeArea)
            yearBean = VideoAllTypeBean(3, year, typeYear)
            versionBean = VideoAllTypeBean(4, version, typeVersion)
            // When compact, the state and area rows are left out, so the header shows three rows
            // instead of five.
            if (!compact) {
              typeItems.add(stateBean!!)
            }
            typeItems.add(classBean!!)
            if (!compact) {
              typeItems.add(areaBean!!)
            }
            typeItems.add(yearBean!!)
            typeItems.add(versionBean!!)
          } else {
            stateBean?.type = typeName
            classBean?.type = typeClass
            areaBean?.type = typeArea
            yearBean?.type = typeYear
            versionBean?.type = typeVersion
            stateBean?.typeList?.clear()
            stateBean?.typeList?.addAll(state)
            classBean?.typeList?.clear()
            classBean?.typeList?.addAll(classes)
            areaBean?.typeList?.clear()
            areaBean?.typeList?.addAll(area)
            yearBean?.typeList?.clear()
            yearBean?.typeList?.addAll(year)
            versionBean?.typeList?.clear()
            versionBean?.typeList?.addAll(version)
          }
          // Clearing here, before the addAll below, makes a page-1 result replace the grid instead
          // of extending it.
          vodItems.clear()

          typeAdapter.notifyDataSetChanged()
        }
        // Adapter positions count the header views. With 18 items and one header, 18 new items are
        // inserted starting at position 19.
        val position = vodItems.size
        vodItems.addAll(it.list)
        if (page == 1) {
          vodAdapter.notifyDataSetChanged()
        } else {
          vodAdapter.notifyItemRangeInserted(position + vodAdapter.headerLayoutCount, it.list.size)
        }

        // This ends the load-more indicator that onLoadMore started. It runs for every non-null
        // result.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
      }
    }
    // Loads only when nothing is held yet, so showing the page again does not reload page 1 over
    // data already in place.
    mViewModel.configLoaded.observe(this) {
      if (it) {
        if (mViewModel.videoAll.value == null) {
          loadVods()
        }
      }
    }
  }

  /**
   * Item type 111 binds a banner row and 222 binds a video card. BaseMultiItemQuickAdapter picks
   * the layout from each item's own type.
   */
  inner class MyAdapter(list: ArrayList<VideoAllBean.ListBean>) :
    BaseMultiItemQuickAdapter<VideoAllBean.ListBean, BaseViewHolder>(list) {
    init {
      addItemType(111, R.layout.item_layout_banner)
      addItemType(222, R.layout.item_vod)
    }

    override fun convert(helper: BaseViewHolder, item: VideoAllBean.ListBean) = bindItem(helper, item)


    private fun bindItem(helper: BaseViewHolder, item: VideoAllBean.ListBean) {
      // A banner row loads an ad into its container only while logged out. Otherwise the container
      // stays empty.
      if (helper.itemViewType == 111) {
        val frameLayout = helper.getView<FrameLayout>(R.id.adContainer)
        if (AppState.isLoggedOut) {
          SimpleBannerLoader.loadBanner(mContext, frameLayout, "")
        }
      } else if (helper.itemViewType == 222) {
        //vod_pic 电影图片
        ImageLoader.instance.loadImageFromView(
          helper.itemView,
          item.vod_pic,
          helper.getView(R.id.image), ImageLoader.instance.coverOptions
        )
        //vod_name 电影名字
        helper.setText(R.id.tvName, item.vod_name)
        //vod_remarks 标签
        helper.setText(R.id.tvRemarks, item.vod_remarks)
        //vod_content 内容标签
        helper.setText(R.id.tvContent, item.vod_content)

        // A tap passes the item's vod_id as a string to VideoLauncher.
        helper.itemView.setOnClickListener {
          VideoLauncher.instance.checkShortVideo(item.vod_id.toString())
        }
      }
    }
  }

  private var bannerView: ATBannerView? = null

  /**
   * Read by the banner listener's onBannerClose to detach the current banner.
   */
  fun getBanner(): ATBannerView? {
    return bannerView
  }

  private var compact = false

  /**
   * The position includes the one header view, so it is shifted by 1 to index vodItems. An entry
   * with an empty vod_name takes all 3 columns, and any other entry takes 1.
   */
  fun spanSizeOf(position: Int): Int {
    val item = vodItems[position-1]
    if(item.vod_name == ""){
      return 3
    }
    return 1
  }

  /**
   * Sends the current five filters and page. The response comes back through the videoAll
   * observer.
   */
  fun loadVods() {
    mViewModel.loadVodList(typeName, typeClass, typeArea, typeYear, typeVersion, page)
  }

  /**
   * Creates a new banner as wide as the screen on each call and adds it to bannerContainer. onStop
   * destroys and detaches it, so each resume starts with a fresh one.
   */
  private fun showBanner() {
    bannerView = ATBannerView(requireContext())
    bannerView?.setPlacementId("")
    var width = resources.displayMetrics.widthPixels
    bannerView?.setLayoutParams(FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT))
    requireView().findViewById<FrameLayout>(R.id.bannerContainer).addView(bannerView)
    bannerView?.loadAd()
    bannerView?.setBannerAdListener(object : ATBannerListener {
      override fun onBannerLoaded() {
      }

      override fun onBannerFailed(adError: AdError?) {
      }

      override fun onBannerClicked(entity: ATAdInfo?) {
      }

      override fun onBannerShow(entity: ATAdInfo?) {
      }

      // Detaches the closed banner from whatever parent holds it.
      override fun onBannerClose(entity: ATAdInfo?) {
        if (getBanner()?.getParent() != null) {
          (getBanner()?.getParent() as ViewGroup).removeView(getBanner())
        }
      }

      override fun onBannerAutoRefreshed(entity: ATAdInfo?) {
      }

      override fun onBannerAutoRefreshFail(adError: AdError?) {
      }
    })
  }

  override fun getLayoutId(): Int
    = R.layout.fragment_video_all

  /**
   * The header must be inflated and added to vodAdapter, and typeName read, before any load runs.
   * The configLoaded write near the end can start the first request.
   */
  override fun initView() {
    setHeadTitle("")
    setHeadTitleColor(R.color.title_color)
    setHeadRightImg(R.mipmap.ic_search)
    headerView = View.inflate(mContext, R.layout.layout_home_child2, null)
    typeName = arguments?.getString("type_name") ?: ""
    headerView.apply {
      adTag = AppState.getAdTag(25)
      recycler = this.findViewById<RecyclerView>(R.id.recycler)
    }
    vodAdapter.addHeaderView(headerView)

    val refresh = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
    // Pull-to-refresh is off. Only load-more is used, and each load-more requests the next page.
    refresh.setEnableRefresh(false)
    refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
      override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++;
        loadVods()
      }

      override fun onRefresh(refreshLayout: RefreshLayout) {
      }
    })
    recycler.layoutManager = LinearLayoutManager(mContext)
    typeAdapter.register(VideoAllTypeBean::class.java, VideoAllTypeViewBinder(mContext!!, object : VideoAllTypeViewBinder.OnTypeSelectListener {
      // Choosing a state (index 0) also clears the other four filters. Any choice restarts at page
      // 1, so the observer rebuilds the header and replaces the grid.
      override fun onTypeSelected(index: Int, title: String) {
        when (index) {
          0 -> {
            typeName = title
            typeClass = ""
            typeArea = ""
            typeYear = ""
            typeVersion = ""
          }
          1 -> {
            typeClass = title
          }
          2 -> {
            typeArea = title
          }
          3 -> {
            typeYear = title
          }
          4 -> {
            typeVersion = title
          }
        }
        page = 1
        videoAll.list.clear()
        loadVods()
      }
    }))
    typeAdapter.items = typeItems
    recycler.adapter = typeAdapter
    // A 3-column grid. spanSizeOf decides whether a row fills one column or the whole width.
    requireView().findViewById<RecyclerView>(R.id.rvVideo).layoutManager = GridLayoutManager(mContext, 3).apply {
      spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
          return spanSizeOf(position)
        }
      }
    }
    requireView().findViewById<RecyclerView>(R.id.rvVideo).adapter = vodAdapter
    requireView().findViewById<ImageView>(R.id.imgSearch).setOnClickListener {
      SearchActivity.start(mContext, SearchActivity.getTypeHot())
    }
    // Setting this fires the configLoaded observer, which calls loadVods while no result is held.
    if (mViewModel.videoAll.value == null) {
      mViewModel.configLoaded.value=true
    }
    //判断打开页面是否有网了
    requireView().findViewById<RelativeLayout>(R.id.rlNoNetwork).visibility =
      if (AppState.isAutoPlayEnabled.not() && mViewModel.videoAll.value == null) View.VISIBLE else View.GONE
    // The no-network view is shown only while disconnected and before any data has loaded.
    BusHolder.instance.receiveEvent<Boolean>("network")
      .observe(this, Observer<Boolean> {
        requireView().findViewById<RelativeLayout>(R.id.rlNoNetwork).visibility =
          if (it.not() && mViewModel.videoAll.value == null) View.VISIBLE else View.GONE
      })
    // A tap posts to toastStr only when isAutoPlayEnabled is false.
    requireView().findViewById<RelativeLayout>(R.id.rlNoNetwork).setOnClickListener {
      if (AppState.isAutoPlayEnabled.not()) {
        mViewModel.toastStr.value = ""
      }
    }
  }

  override fun onActionClick() {
    super.onActionClick()
    // Opens the same hot search as the imgSearch button.
    SearchActivity.start(mContext!!, SearchActivity.getTypeHot())
  }

  override fun onResume() {
    super.onResume()
    // Banners are shown only to logged-out users, and a new one is made on every resume.
    if (AppState.isLoggedOut) {
      showBanner()
    }
  }

  override fun onStop() {
    super.onStop()
    // The banner is destroyed and detached, but the field keeps its reference until the next
    // showBanner replaces it.
    if (bannerView != null) bannerView!!.destroy()
    (bannerView?.parent as? ViewGroup)?.removeView(bannerView)

  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * When the page becomes visible again with no data, the first load is triggered again through
   * configLoaded.
   */
  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    if(hidden==false){
      if (mViewModel.videoAll.value == null) {
        mViewModel.configLoaded.value=true
      }
    }
  }

  /**
   * Names MainViewModel as the class of this fragment's mViewModel.
   */
  override fun viewModelClass() = MainViewModel::class.java
}
