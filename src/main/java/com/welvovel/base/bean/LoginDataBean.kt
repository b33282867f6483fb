/*
 * Holds one user's login session and profile data; defaults let a record be built from only the
 * seven fields that have none.
 */
package com.welvovel.base.bean

/**
 * Only token is read-only and only user_sex accepts null; data-class equality, hashCode and copy
 * all include password.
 */
data class LoginDataBean(
    var user_id: Int,
    val token: String,
    var user_nick_name: String,
    var user_portrait: String,
    var user_phone:String,
    var phone:String,
    var password:String,
    var user_reg_time:Int = 0,
    var user_birthday:String = "1992-02-02",
    var user_city: String = "濮阳市",
    var user_sign: String = "",
    var days:Int = 0,
    var medal_num:Int = 0,
    var follow:Int = 0,
    var fans:Int = 0,
    var point:Int = 0,
    var up_num: Int = 0,
    var message_num:Int = 0,
    var follow_status:Int = 0,
    var user_sex:String? = "",
    var user_province: String = "",
)
