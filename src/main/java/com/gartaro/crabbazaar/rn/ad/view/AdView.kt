/*
 * React Native host view for a feed ad. loadAd reads the channel and per-channel code ids from the
 * props map. For channel "baidu" or "qq" it builds the matching helper, which inflates its layout
 * into this view and starts loading. Any other channel, or a missing id for the chosen channel,
 * leaves adHelper uninitialized and shows nothing.
 */
package com.gartaro.crabbazaar.rn.ad.view

import androidx.constraintlayout.widget.ConstraintLayout
import com.gartaro.crabbazaar.rn.ad.helper.AdHelper
import com.gartaro.crabbazaar.rn.ad.helper.BaiduAdHelper
import com.gartaro.crabbazaar.rn.ad.helper.QqAdHelper
import com.gartaro.crabbazaar.utils.AppLogger
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap

class AdView(context: ReactContext) : ConstraintLayout(context) {
    val reactContext: ReactContext
    lateinit var adHelper: AdHelper
    var baiduId: String? = null
    var channel: String = ""

    init {
        this.reactContext = context

        AppLogger.logInfo(AdView::class.java, "init")

    }

    fun loadAd(adInfo: ReadableMap) {
        // If "codeId" is absent, both ids are null and no helper is created.
        val codeIdMap = adInfo.getMap("codeId")
        val baiduTargetId = codeIdMap?.getString("baidu")
        val qqTargetId = codeIdMap?.getString("qq")
        val channel = adInfo.getString("channel")

        AppLogger.logInfo(
            AdView::class.java,
            "set Code id baidu $baiduTargetId, qq $qqTargetId, channel $channel"
        )

        this.baiduId = baiduTargetId
        // A missing channel is stored as an empty string, which matches neither branch.
        this.channel = channel ?: ""

        if (channel == "baidu") {
            baiduTargetId?.let {
                // Each call builds a new helper, and each helper inflates its own layout into this
                // view.
                adHelper = BaiduAdHelper(this, reactContext)
                adHelper.load(baiduTargetId)
            }
        } else if (channel == "qq") {
            qqTargetId?.let {
                adHelper = QqAdHelper(this, reactContext)
                adHelper.load(qqTargetId)
            }
        }
    }

}
