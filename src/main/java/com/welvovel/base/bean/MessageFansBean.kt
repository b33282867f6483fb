/*
 * Holds one fans-list entry; all nine fields are mutable and must be supplied, including the
 * isChecked selection flag.
 */
package com.welvovel.base.bean

data class MessageFansBean(
    var id:Int,
    var user_id: Int,
    var fans_id: Int,
    var add_time:Int,
    var is_fans:Int,
    var name:String,
    var user_portrait:String,
    var fans_num:Int,
    var isChecked: Boolean
)
