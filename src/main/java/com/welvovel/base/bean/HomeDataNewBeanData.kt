/*
 * Wraps a nullable, mutable ArrayList of HomeDataNewSection; a null list and an empty list are
 * distinct states.
 */
package com.welvovel.base.bean

import java.util.ArrayList

data class HomeDataNewBeanData(
    val list: ArrayList<HomeDataNewSection>?
)
