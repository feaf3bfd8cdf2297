/*
 * Holds a member's nickname, avatar and is_me flag, all as strings.
 */
package com.gartaro.crabbazaar.utils

import androidx.annotation.Keep

@Keep
data class Member(
    val nickname: String,
    val avatar: String,
    val is_me: String
)
