/*
 * Shows a grid of the episodes of one video source and lets the user queue an episode for
 * download. The view model's vodLive and sourceIndexLive feed bindVod and setSelectedSource, which
 * store the video and source details and rebuild the grid. A click on an undownloaded episode asks
 * the DataSourceURLParser session to resolve its URL. The shared downloadListener then checks the
 * download quota and hands the URL to DownloadPresenter. The parsing flag and the per-episode
 * selected and iconVisible marks gate which clicks start a parse.
 */
package cn.talroro

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.talroro.parser.DataSourceURLParser
import cn.talroro.parser.DownloadListener
import cn.talroro.download.AllDownloadActivity
import cn.talroro.download.Square
import cn.talroro.download.SquareViewBinder
import com.blankj.utilcode.util.ToastUtils
import com.drakeet.multitype.MultiTypeAdapter
import com.welvovel.base.AppState
import com.welvovel.base.bean.VodBean
import com.welvovel.base.ui.AbsDialogFragment
import com.welvovel.base.ui.BaseVmFragment
import com.welvovel.base.ui.ComfirmDialogFragment
import jaygoo.library.m3u8downloader.control.DownloadPresenter
import java.util.TreeSet

class DownloadSelectFragment : BaseVmFragment<PlayerViewModel>() {
    /**
     * Set by bindVod and setSelectedSource. refreshItems reads mId, so vodLive must emit before
     * sourceIndexLive delivers a non-empty source list.
     */
    private lateinit var mName: String
    private lateinit var mId: String
    private lateinit var mSourceBean: VodBean.PlayFromBean
    private lateinit var mPic: String

    /**
     * One parser per chosen source. It is released when replaced and when the fragment is
     * destroyed.
     */
    private var session: DataSourceURLParser? = null
    /**
     * While true, episode clicks only show a wait message. Both listener callbacks clear it when a
     * parse ends.
     */
    private var parsing: Boolean = false

    /**
     * The adapter holds this same list, so clearing or editing it and then calling
     * notifyDataSetChanged redraws the grid.
     */
    private val items = ArrayList<Square>()

    private var adapter = MultiTypeAdapter()
    private var spanCount: Int = 5

    override fun getLayoutId(): Int {
        return R.layout.n;
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.ca).setOnClickListener(this::onSourceClick)
        requireView().findViewById<TextView>(R.id.cm).setOnClickListener(this::onAllDownloadClick)
        requireView().findViewById<ImageView>(R.id.l).setOnClickListener(this::onRefreshClick)

        val manager = GridLayoutManager(activity, spanCount)
        manager.orientation = RecyclerView.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.aw).layoutManager = manager

        // Every Square row is drawn by SquareViewBinder.
        adapter.register(Square::class.java, SquareViewBinder(TreeSet()))
        ArrayList<Any>().addAll(items)
        adapter.items = items
        requireView().findViewById<RecyclerView>(R.id.aw).adapter = adapter

        // Loading the data is what makes vodLive and sourceIndexLive emit to the observers below.
        mViewModel.loadData()
    }

    override fun observe() {
        with(mViewModel) {
            vodLive.observe(this@DownloadSelectFragment, this@DownloadSelectFragment::bindVod)
            sourceIndexLive.observe(this@DownloadSelectFragment, this@DownloadSelectFragment::setSelectedSource)
        }
    }

    private fun bindVod(bean: VodBean) {
        this.mId = bean.vod_id
        this.mName = bean.vod_name
        this.mPic = bean.vod_pic
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.aw)
        if (recyclerView.layoutManager == null) {
            // Only runs when no layout manager is set. type_id 3 gives a three-column grid and any
            // other type gives five.
            spanCount = if (bean.type_id == 3) {
                3
            } else {
                5
            }

            recyclerView.layoutManager = GridLayoutManager(mContext, spanCount, RecyclerView.VERTICAL, false)
            recyclerView.adapter = adapter
        }
    }

    private fun setSelectedSource(index: Int) {
        if (!mViewModel.playFromList.isNullOrEmpty()) {
            // index comes from sourceIndexLive and is used as is, with no bounds check.
            mSourceBean = mViewModel.playFromList[index]
            // The !! on player_info throws if the chosen source has none.
            requireView().findViewById<TextView>(R.id.ca).text = "选择下载源：" + mSourceBean.player_info!!.show
            refreshItems()
            session?.release()
            // The old session is released first, then a new one is built for the chosen source
            // with the current video's jie_xi and attached to the shared listener.
            session = DataSourceURLParser(mSourceBean, 0, 0, mViewModel.vodLive.value?.jie_xi)
            session?.listener = downloadListener
        }
    }

    private fun onSourceClick(view: View) {
        showSourceDialog()
    }

    private fun onAllDownloadClick(view: View) {
        AllDownloadActivity.triggerInterstitial(mContext)
    }

    private fun onRefreshClick(view: View) {
        mViewModel.showDownloadPanel(false)
    }

    fun refreshItems() {
        // The list is rebuilt from the selected source's URLs on every source change. It stays
        // empty when the source has no URLs.
        items.clear()
        val urls = mSourceBean.urls
        if (!urls.isNullOrEmpty()) {
            urls.forEachIndexed { index, urlBean ->
                val episode = createItem(index, urlBean.name!!)
                episode.selected = false
                episode.iconVisible = false

                // Each episode's status is looked up by createKey(mId, index). An active download
                // marks it selected, and only a finished one shows the icon, so an episode can't
                // show both.
                val mDownLoading = DownloadPresenter.getM3u8DownLoading(DownloadPresenter.createKey(mId, index))
                if (mDownLoading.isNotEmpty()) {
                    episode.selected = true
                } else {
                    val done = DownloadPresenter.getM3u8Done(DownloadPresenter.createKey(mId, index))
                    if (done.isNotEmpty()) {
                        episode.iconVisible = true
                    }
                }

                items.add(episode)
            }
        }
        adapter.notifyDataSetChanged()
    }

    fun createItem(index: Int, title: String): Square {
        // The clicked view's tag is read as the Square. Finished episodes are checked first, then
        // queued ones, then a parse in progress, and only otherwise does the session start parsing
        // this index.
        return Square(title, index) {
            val episode: Square = it.tag as Square
            if (episode.iconVisible) {
                ToastUtils.showShort("当前节目已缓存完毕")
            } else if (episode.selected) {
                ToastUtils.showShort("当前节目已在缓存列表")
            } else if (parsing) {
                ToastUtils.showLong("请等待上一个解析完在缓存")
            } else {
                session?.startParser(episode.index)
            }
        }
    }

    private val downloadListener: DownloadListener = object : DownloadListener {
        // Called when no URL could be resolved, so the user is told to switch source.
        override fun onParseFinished() {
            parsing = false
            Toast.makeText(activity, "无可下载资源，请切换播放源下载", Toast.LENGTH_SHORT).show()
        }

        override fun onUrlReady(url: String, seek: Int) {
            parsing = false

            // The session is reset before the next episode can be parsed.
            session?.reset()

            // No download quota and no rewarded-ad quota left
            if (AppState.instance.appConfig!!.download_times == 0 && AppState.instance.appConfig!!.ad_times == 0) {
                ComfirmDialogFragment("明天再下", "取消", "下载次数与观看激励视频次数均为0").run {
                    if (!isAdded) show(this@DownloadSelectFragment.childFragmentManager, "ComfirmDialogFragment")
                    setListener(object : AbsDialogFragment.DialogCallback {
                        override fun onResult(requestCode: Int, data: Any?, extra: Any?) {
                            if (requestCode == com.welvovel.base.R.id.btn_dialog_positive) {

                            } else if (requestCode == R.id.bv) {

                            }
                        }
                    })
                }

                return
            }

            // Here seek is the episode index that was passed to startParser.
            downloadEpisode(url, seek)
        }
    }

    fun showSourceDialog() {
        // Throws if sourceIndexLive has no value yet.
        val seek = mViewModel.sourceIndexLive.value!!
        val playFromList = mViewModel.playFromList

        PlaySourceDialogPortrait(mContext, seek, playFromList, object : IndexCallback {
            override fun onIndexChanged(index: Int) {
                // The picked index goes to setPlayIndex. The grid only rebuilds when
                // sourceIndexLive then delivers the new index.
                mViewModel.setPlayIndex(index)
            }
        }).show()
    }

    private fun downloadEpisode(url: String, seek: Int) {
        mSourceBean.player_info?.des
        Toast.makeText(activity, "开始缓存", Toast.LENGTH_SHORT).show()
        // The task key uses the same createKey(mId, seek) as refreshItems, so the episode shows as
        // in progress after a rebuild. The title is the video name, a tab, then the episode name.
        DownloadPresenter.addM3u8Task(
            mContext, url, mName + " \t " + mSourceBean.urls!![seek].name, mPic,
            DownloadPresenter.createKey(mId, seek), mSourceBean.player_info.headers, mSourceBean.player_info.issethead
        )

        // This only marks the cell if the grid still has that index.
        if (seek < items.size) {
            items[seek].selected = true
            adapter.notifyDataSetChanged()
        }

        with(mViewModel) {
            vodDownloadTimes()
            // The local quota drops by one per started download, for example from 1 to 0. With
            // ad_times also 0, the next resolved URL shows the dialog instead of downloading.
            AppState.instance.appConfig!!.download_times -= 1
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The session is released only in onDestroy, not when the view is destroyed.
        session?.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun viewModelClass(): Class<PlayerViewModel> {
        return PlayerViewModel::class.java
    }
}
