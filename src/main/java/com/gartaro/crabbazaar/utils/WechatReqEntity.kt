package com.gartaro.crabbazaar.utils

import androidx.annotation.Keep

/**
 * The messageExt JSON of a WeChat show-message request.
 */
@Keep
data class WechatReqEntity(
    val action: String,
    val body: String
)
