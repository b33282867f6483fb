/*
 * Shows a centered popup that cannot be cancelled, and it closes itself about three seconds after
 * it is created.
 */
package cn.talroro

import com.lxj.xpopup.core.CenterPopupView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 切换分集对话框
 */
class XpopupChangeSectionDialog protected constructor() : CenterPopupView(null) {

    override fun getImplLayoutId(): Int {
        return R.layout.S
    }

    override fun onCreate() {
        super.onCreate()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // The wait blocks an IO thread, which leaves the UI responsive. The dismiss call touches
        // views, which is why it runs on Main.
        GlobalScope.launch(Dispatchers.IO, block = {
            //等待3秒后切回主线程
            Thread.sleep(3000)
            withContext(Dispatchers.Main) {
                dismiss()
            }
        })
    }

}
