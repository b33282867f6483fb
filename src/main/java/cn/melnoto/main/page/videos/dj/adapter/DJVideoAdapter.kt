/*
 * Lists episode entries and starts playback when one is tapped, using the shared PlaybackState
 * episode index to highlight the current row. Entries whose short_ad is 0 play at once; the rest
 * go through a reward video first and, when it pays out, are set to 0 so they play freely
 * afterwards. Subclasses decide what playing and a refused ad do.
 */
package cn.melnoto.main.page.videos.dj.adapter

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.melnoto.main.page.videos.dj.DJVideoActivity
import cn.melnoto.main.page.videos.dj.PlaybackState.instance as PlaybackState
import com.welvovel.base.ads.RewardVideoHelper
import com.welvovel.base.bean.VodBean
import com.welvovel.base.view.BaseSectionAdapter
import com.welvovel.base.view.ViewHolder

abstract class DJVideoAdapter() : BaseSectionAdapter<VodBean.UrlBean>(
    cn.melnoto.main.R.layout.ax
) {
    override fun onViewHolderCreated(holder: ViewHolder<VodBean.UrlBean>) {
        super.onViewHolderCreated(holder)
        holder.itemView.setOnClickListener {
            val c = holder.getItem()

            if(c == null) return@setOnClickListener
            // Only a short_ad of 0 skips the ad; any other value goes through the reward video
            // below.
            val isVip = c.short_ad == 0

            if (isVip){
                PlaybackState.episodeIndex = holder.layoutPosition
                // A full refresh is needed because both the old and the new highlighted rows
                // change colour.
                adapter.notifyDataSetChanged()
                this.onPlayItem(c, false)
                return@setOnClickListener
            }

            // Episodes with short_ad set are unlocked by watching a reward video
            RewardVideoHelper.showRewardVideo(holder.context as DJVideoActivity, "YOUR_PLACEMENT_ID") { isReward ->
                if (isReward) {
                    PlaybackState.episodeIndex = holder.layoutPosition
                    val bean = holder.getItem()
                    bean?.short_ad = 0
                    // Rebinding this row hides its lock view, since bind shows it only while
                    // short_ad is not 0.
                    adapter.notifyItemChanged(holder.layoutPosition)
                    this.onPlayItem(c, true)
                } else {
                    this.onAdDenied()
                }
            }
        }
    }

    override fun bind(holder: ViewHolder<VodBean.UrlBean>, item: VodBean.UrlBean) {
        val tvTitle = holder.getView<TextView>(cn.melnoto.main.R.id.dg)
        val cvRoot = holder.getView<ConstraintLayout>(cn.melnoto.main.R.id.u)
        tvTitle.setTextColor(if (holder.layoutPosition == PlaybackState.episodeIndex) -0xfa5e82 else -0xcccccd)
        tvTitle.text = item.name
        cvRoot.visibility = if (item.short_ad==0) View.GONE else View.VISIBLE
    }

    abstract fun onAdDenied()
    abstract fun onPlayItem(item: VodBean.UrlBean, isListVip: Boolean)
}
