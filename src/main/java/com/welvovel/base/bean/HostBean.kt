/*
 * Holds five required non-null strings; each is var, so holders can change them after
 * construction.
 */
package com.welvovel.base.bean

data class HostBean(
    var host: String,
    var bsjq: String,
    var domain: String,
    var auth: String,
    var jx: String,
)
