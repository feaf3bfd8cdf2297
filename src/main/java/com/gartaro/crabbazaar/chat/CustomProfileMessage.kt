package com.gartaro.crabbazaar.chat

import androidx.annotation.Keep

/**
 * Custom message payload of a numeric type plus data holding an image and an id.
 */
@Keep
data class CustomProfileMessage(val type: Int, val data: CustomProfileData) {

    @Keep
    data class CustomProfileData(val image: String, val id: String)
}
