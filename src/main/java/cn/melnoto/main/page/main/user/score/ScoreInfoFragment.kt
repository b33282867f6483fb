/*
 * Shows one type of score record in a refreshing, paged list. newInstance puts the type into the
 * arguments, and initView copies it into this fragment's own ScoreViewModel, whose paging fetches
 * that type. initAdapter hands the same type to MyAdapter, so the sign on each row matches the
 * list.
 */
package cn.melnoto.main.page.main.user.score

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import cn.melnoto.main.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvovel.base.bean.ScoreInfoBean
import com.welvovel.base.ext.formatDate
import com.welvovel.base.ui.BaseRefreshFragment

/**
 * One tab of 积分明细: the score records of one type (1 收入, 2 支出), each with its description,
 * the points (+ for income, - for spending) and the time.
 */
class ScoreInfoFragment : BaseRefreshFragment<ScoreInfoBean, ScoreViewModel>() {

    override fun getViewModelClass() = ScoreViewModel::class.java

    /**
     * false gives each tab its own ScoreViewModel, so tabs of different types keep separate pages
     * and types.
     */
    override fun useActivityViewModel() = false

    override fun initView() {
        // A fragment built without newInstance has no arguments and shows type 1.
        viewModel.type = arguments?.getInt("type", 1) ?: 1
        setLayoutManager(LinearLayoutManager(mContext))
    }

    override fun initAdapter() {
        setAdapter(MyAdapter(viewModel.type))
    }

    class MyAdapter(private val type: Int) : BaseQuickAdapter<ScoreInfoBean, BaseViewHolder>(R.layout.item_score_info),
        LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: ScoreInfoBean) {
            holder.setText(R.id.scoreDesc, item.desc)
            // Type 2 rows get a minus sign and every other type a plus: a score of 20 shows as -20
            // on type 2 and +20 on type 1.
            holder.setText(R.id.scoreValue, (if (type == 2) "-" else "+") + item.score)
            // add_time is in seconds, and the Long multiply turns it into milliseconds, so 60
            // becomes 60000.
            holder.setText(R.id.scoreTime, (item.add_time * 1000L).formatDate())
        }
    }

    companion object {
        fun newInstance(type: Int) = ScoreInfoFragment().apply {
            arguments = Bundle().apply { putInt("type", type) }
        }
    }
}
