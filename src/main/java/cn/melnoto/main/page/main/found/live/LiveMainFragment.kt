/*
 * Shows one tab's live entries in a three-column grid and opens the player screen for the tapped
 * entry. newInstance stores the tab's content string in arguments. initView parses it into mList,
 * which the adapter is built on, so the grid shows whatever that list holds.
 */
package cn.melnoto.main.page.main.found.live

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.talroro.live.LivePlayerActivity
import cn.melnoto.main.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvovel.base.bean.LiveItemBean
import com.welvovel.base.ui.BaseVmFragment

class LiveMainFragment : BaseVmFragment<LiveMainViewModel>() {
    var mList: MutableList<LiveItemBean> =mutableListOf()
    companion object{
        fun newInstance(content:String): LiveMainFragment {
            val bundle =Bundle()
            bundle.putString("content",content)
            val fragment=LiveMainFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun getLayoutId(): Int=R.layout.ab
    override fun viewModelClass(): Class<LiveMainViewModel> =LiveMainViewModel::class.java

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.bQ).layoutManager=GridLayoutManager(mContext,3)
        requireView().findViewById<RecyclerView>(R.id.bQ).adapter=mAdapter
        // content!! throws if the "content" argument is missing, so instances must come from
        // newInstance.
        val content=requireArguments().getString("content")
        // The list outlives the view, so a recreated view starts it again.
        mList.clear()
        // Entries are separated by '#'; in each entry the first '$' part is the title, the rest follow it
        content!!.split("#").forEach {
            val item=it.split("$")
            // For example, "A$x$y" gives title "A" and list [x, y], while "A" alone gives an empty
            // list.
            val bean=LiveItemBean(item[0],item.subList(1,item.size))
            mList.add(bean)
        }

    }

    override fun observe() {

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * lazy builds the adapter once per fragment instance, on its first use in initView.
     */
    val mAdapter by lazy {
        FunctionAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                val bean= mList[position]
                val intent=Intent(mContext, LivePlayerActivity::class.java)
                intent.putExtra("bean",bean  )
                startActivity(intent)
            }
        }
    }

    /**
     * Declared inner so it can hand the fragment's mList to BaseQuickAdapter as its data.
     */
    inner class FunctionAdapter() :
        BaseQuickAdapter<LiveItemBean, BaseViewHolder>(
            R.layout.aG,
            mList
        ) {
        override fun convert(helper: BaseViewHolder, item: LiveItemBean) {
            helper.setText(R.id.cb,item.title)
        }
    }
}
