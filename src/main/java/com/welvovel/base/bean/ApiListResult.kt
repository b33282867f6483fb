/*
 * Wraps a paged list response; apiData returns the list only when code is 1, otherwise throws
 * ApiException carrying code and msg.
 */
package com.welvovel.base.bean

data class ApiListResult<T>(
    val code: Int,
    val msg: String,
    val total: Int,
    val pagecount: Int,
    val page: Int,
    val list: List<T>
){
    fun apiData():List<T>{
        if(code != 1){
            //业务错误，result不为null
            throw ApiException(code, msg)
        }
        return list
    }
}
