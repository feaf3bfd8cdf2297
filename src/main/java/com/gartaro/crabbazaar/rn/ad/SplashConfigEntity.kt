/*
 * Holds one splash-screen configuration that Gson reads and writes as JSON under the listed field
 * names. delay is optional and defaults to zero.
 */
package com.gartaro.crabbazaar.rn.ad

import com.google.gson.annotations.SerializedName

data class SplashConfigEntity(
    @SerializedName(value = "count") val count: Int,
    @SerializedName(value = "image") val image: String,
    @SerializedName(value = "key") val key: String,
    @SerializedName(value = "title") val title: String,
    @SerializedName(value = "url") val url: String,

    @SerializedName(value = "delay")
    var delay: Long? = 0L,
)
