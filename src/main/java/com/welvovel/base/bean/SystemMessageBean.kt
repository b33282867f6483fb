/*
 * Mutable message record: every field is var, so isChecked can be changed in place.
 */
package com.welvovel.base.bean

data class SystemMessageBean (
    var id : Int,
    var title : String,
    var vod_id : Int,
    var content : String,
    var add_time : Long,
    var type_id : Int,
    var status : Int,
    var isChecked : Boolean
)
