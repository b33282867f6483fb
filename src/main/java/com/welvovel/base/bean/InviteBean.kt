/*
 * Immutable holder of invite fields: a code, an Int count, a link and several text strings.
 */
package com.welvovel.base.bean

data class InviteBean(
    val title: String,
    val invite_code: String,
    val invite_num: Int,
    val link: String,
    val tip: String,
    val explain_title: String,
    val explain_desc: String,
    val rule: String,
    val rule_desc: String,
    val question: String,
    val answer: String
)
