/*
 * Wraps a single-object response; apiData returns data only when code is 1, otherwise shows msg as
 * a toast and throws ApiException.
 */
package com.welvovel.base.bean

import com.welvovel.base.util.ToastUtils

data class ApiResult<T>(
    val code:Int,
    val msg:String,
    val random:String,
    val data:T
){
    fun apiData():T{
        if(code != 1){
            //业务错误，result不为null
            ToastUtils.instance.showToast(msg)
            throw ApiException(code, msg)
        }
        return data
    }

}
