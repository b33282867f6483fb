/*
 * Fills the details tab from the screen's PlayerViewModel and sends taps back there. The name and
 * facts follow vodLive, and the source and episode lines are redrawn whenever the source index or
 * the loading signal changes. The entry views only set panel flags or open the portrait source
 * picker, whose pick goes through setPlayIndex.
 */
package cn.talroro

import android.view.View
import android.widget.TextView
import com.welvovel.base.ui.BaseVmFragment

/**
 * The "详情" tab: the video's name and facts, the current source and episode, and the entries
 * that open the summary, episode, download and cast panels and the source picker.
 */
class VideoDetailFragment : BaseVmFragment<PlayerViewModel>() {
    override fun getLayoutId() = R.layout.player_fragment_video_detail

    override fun viewModelClass() = PlayerViewModel::class.java

    /**
     * Looks the view up again on every call and needs the view to exist, because requireView
     * throws otherwise.
     */
    private fun text(id: Int): TextView = requireView().findViewById(id)

    override fun initView() {
        text(R.id.player_detail_summary).setOnClickListener { mViewModel.showSummaryPanel(true) }
        text(R.id.player_detail_episodes).setOnClickListener { mViewModel.showEpisodePanel(true) }
        text(R.id.player_detail_download).setOnClickListener { mViewModel.showDownloadPanel(true) }
        text(R.id.player_detail_cast).setOnClickListener { mViewModel.showCastPanel(true) }
        text(R.id.player_detail_source).setOnClickListener { onSourceClick() }
    }

    private fun onSourceClick() {
        // With no sources yet, either because nothing is loaded or the list is empty, the picker
        // is not opened.
        if (mViewModel.playFromList.isEmpty()) return
        PlaySourceDialogPortrait(mContext, mViewModel.sourceIndexLive.value ?: 0, mViewModel.playFromList, object : IndexCallback {
            override fun onIndexChanged(i: Int) = mViewModel.setPlayIndex(i)
        }).show()
    }

    override fun observe() {
        mViewModel.vodLive.observe(viewLifecycleOwner) { vod ->
            text(R.id.player_detail_name).text = vod.vod_name
            // Missing and empty facts are dropped before joining: year 2019, no type, area 大陆 and
            // empty remarks give "2019 | 大陆".
            text(R.id.player_detail_info).text = listOfNotNull(vod.vod_year, vod.type?.type_name, vod.vod_area, vod.vod_remarks)
                .filter { it.isNotEmpty() }.joinToString(" | ")
        }
        mViewModel.sourceIndexLive.observe(viewLifecycleOwner) { showPlaying() }
        // playUrl sets urlIndex before it sets loadingUrlLive, so showPlaying reads the new
        // episode here.
        mViewModel.loadingUrlLive.observe(viewLifecycleOwner) { showPlaying() }
    }

    private fun showPlaying() {
        val show = mViewModel.currentPlayFrom?.player_info?.show
        // A source without a display name shows 默认.
        text(R.id.player_detail_source).text = "播放源：" + (if (show.isNullOrEmpty()) "默认" else show) + " ▾"
        // urlIndex can point past the current list, and getOrNull then leaves the episode name
        // blank.
        val episode = mViewModel.urls.getOrNull(mViewModel.urlIndex)?.name ?: ""
        text(R.id.player_detail_episode).text = "选集  $episode"
        // The episode entry is hidden while the current source has no episodes.
        text(R.id.player_detail_episodes).visibility = if (mViewModel.urls.isEmpty()) View.GONE else View.VISIBLE
    }
}
