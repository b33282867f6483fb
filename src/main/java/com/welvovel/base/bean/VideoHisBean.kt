/*
 * Keeps an in-memory viewing history of HisBean entries keyed by vod_id, with the newest additions
 * at the front. Callers read it filtered by type, look items up by vod_id, and delete the entries
 * they marked with isChecked.
 */
package com.welvovel.base.bean

class VideoHisBean {
    val hisList = arrayListOf<HisBean>()
    var save_his = false //是否保存历史记录
    /**
     * Returns a fresh list, so edits to it leave hisList unchanged.
     */
    fun getList(typeId: Int = 0): ArrayList<HisBean> {
        val list = arrayListOf<HisBean>()
        for (bean in hisList) {
            if (typeId == bean.type_id) {
                list.add(bean)
            }
        }
        return list
    }

    /**
     * Drops any entry with the same vod_id, then inserts at index 0, so re-adding a video moves it
     * to the front.
     */
    fun addData(hisBean: HisBean) {
        var bean: HisBean? = null
        for (item in hisList) {
            if (item.vod_id == hisBean.vod_id) {
                bean = item
            }
        }
        if (bean != null) {
            hisList.remove(bean)
        }
        hisList.add(0, hisBean)
    }

    /**
     * Ignores a vod_id that is already present and appends at the end, keeping the source's
     * last_view_time instead of the current time.
     */
    fun addData(hisBean: VlogListBean) {
        for (bean in hisList) {
            if (bean.vod_id == hisBean.vod_id) {
                return
            }
        }
        val bean = HisBean(
            hisBean.vod_id,
            hisBean.type_id,
            hisBean.vod_name,
            hisBean.vod_pic,
            hisBean.sourceIndex,
            hisBean.numIndex,
            hisBean.view_second.toFloat(),
            hisBean.percent.toFloat()
        )
        bean.last_view_time = hisBean.last_view_time
        hisList.add(bean)
    }

    fun getItem(vod_id: String): HisBean? {
        for (bean in hisList) {
            if (bean.vod_id == vod_id) {
                return bean
            }
        }
        return null
    }

    /**
     * Only the checked items of the passed list are removed from hisList.
     */
    fun removeAll(list: List<HisBean>) {
        val checked = arrayListOf<HisBean>()
        for (bean in list) {
            if (bean.isChecked) {
                checked.add(bean)
            }
        }
        hisList.removeAll(checked)
    }

    data class HisBean(
        var vod_id: String,
        var type_id: Int = 0,
        var vod_name: String,
        var vod_pic: String,
        var sourceIndex: Int = 0,
        var numIndex: Int = 0,
        var view_second: Float = 0F,
        var proportion: Float = 0F
    ) {
        var isChecked = false
        var last_view_time: Long = System.currentTimeMillis()
    }

}
