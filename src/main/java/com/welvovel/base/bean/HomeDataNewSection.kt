/*
 * Holds one home section's banners, items and text fields; home_image_class defaults to 0.
 */
package com.welvovel.base.bean

data class HomeDataNewSection(
    val area: String?,
    val banner: ArrayList<HomeDataBean.BannerDTO>?,
    val classes: String?,
    val home_image_class: Int = 0,
    val list: List<HomeDataBean.ListSection>?,
    val title: String?,
    val year: String?
)
