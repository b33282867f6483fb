/*
 * Mutable sign-in state: Int counters default to 0, and the list of per-date SignLiat entries
 * starts empty.
 */
package com.welvovel.base.bean

class SignInfoBean {
     var days :Int = 0
     var is_sign : Int = 0

     var list : ArrayList<SignLiat> = ArrayList()

     data class SignLiat(
         var status :Int = 0,
         var score :Int = 0,
         var date : String = ""
     )
}
