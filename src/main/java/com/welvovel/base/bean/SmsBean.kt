/*
 * Holds a response's Int code and message; immutable, with no defaults.
 */
package com.welvovel.base.bean

data class SmsBean (val code : Int,
                    val msg : String)
