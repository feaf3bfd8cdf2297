/*
 * Fills a feed-ad layout with one Baidu native ad. Construction inflates the layout into the host
 * view and wires the VIP button. load then requests feed ads, keeps the first response in
 * nativeAd, and calls renderAd. renderAd sets the texts, downloads the image on a background
 * thread and registers the views with the SDK. Load failures and exposure results flow back to JS
 * through the base-class events.
 */
package com.gartaro.crabbazaar.rn.ad.helper

import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.baidu.mobads.sdk.api.BaiduNativeManager
import com.baidu.mobads.sdk.api.NativeResponse
import com.baidu.mobads.sdk.api.RequestParameters
import com.baidu.mobads.sdk.api.XAdNativeResponse
import com.gartaro.crabbazaar.R
import com.gartaro.crabbazaar.utils.AppLogger
import com.facebook.react.bridge.ReactContext
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.net.URL
import kotlin.concurrent.thread

/**
 * Holds at most one ad at a time, and each successful load replaces it.
 */
class BaiduAdHelper(view: ViewGroup, context: ReactContext) : AdHelper(view, context) {
    private var placementId: String? = null
    /**
     * Stays null until onNativeLoad receives a non-null list, so renderAd reads it only through
     * safe calls.
     */
    var nativeAd: XAdNativeResponse? = null

    init {
        // Inflating attaches the layout to the host view; the VIP button lookup needs it, so
        // setupClickListener must come after.
        View.inflate(context, R.layout.ad_feed_baidu_view, this.view)

        setupClickListener()
    }

    private fun setupClickListener() {
        this.view.findViewById<View>(R.id.vip_button).setOnClickListener(::onVipClick)
    }

    private fun onVipClick(it: View) {
        AppLogger.logInfo(BaiduAdHelper::class.java, "vip click")
        sendVipClicked()
    }


    override fun load(targetId: String) {
        placementId = targetId

        // A blank or empty id returns without a request and without an error event, so JS hears
        // nothing.
        if (placementId.isNullOrBlank()) {
            return
        }

        val request: RequestParameters = RequestParameters.Builder()
            .downloadAppConfirmPolicy(1).build()

        val baiduNativeManager = BaiduNativeManager(context, placementId)

        baiduNativeManager.loadFeedAd(request, object : BaiduNativeManager.FeedAdListener {
            override fun onNoAd(code: Int, msg: String?) {
                AppLogger.logInfo(BaiduAdHelper::class.java, "no ad ${code}, $msg")

                sendError("no ad, $code, $msg")
            }

            override fun onNativeFail(code: Int, msg: String?) {
                AppLogger.logInfo(BaiduAdHelper::class.java, "failed ${code}, $msg")

                sendError("load ad error, $code, $msg")
            }

            override fun onNativeLoad(feedList: MutableList<NativeResponse>?) {
                AppLogger.logInfo(BaiduAdHelper::class.java, "loaded ${feedList?.count()}")
                // When feedList is null, nativeAd keeps its previous value (possibly null) and
                // renderAd still runs with it.
                feedList?.let { adList ->
                    nativeAd = adList.get(0) as XAdNativeResponse
                }
                renderAd();
            }

            // Landing-page close and video download callbacks are ignored.
            override fun onLpClosed() {

            }

            override fun onVideoDownloadFailed() {
            }

            override fun onVideoDownloadSuccess() {
            }
        })
    }

    fun renderAd() {
        AppLogger.logInfo(BaiduAdHelper::class.java, "title ${nativeAd?.title}, img ${nativeAd?.imageUrl}")

        val titleTextView = this.view.findViewById<TextView>(R.id.ad_title)
        titleTextView.text = nativeAd?.title
        val descriptionTextView = this.view.findViewById<TextView>(R.id.ad_description)
        descriptionTextView.text = nativeAd?.desc
        // The VIP button becomes visible as soon as rendering starts, whether or not the image
        // arrives.
        this.view.findViewById<View>(R.id.vip_button).visibility = View.VISIBLE

        val adImageView = this.view.findViewById<ImageView>(R.id.ad_image)
        // Download the ad image off the calling thread
        thread {
            // With no image URL, the download is skipped and the image view is left unchanged.
            // Bad URLs and decode or network failures are only logged.
            var url = nativeAd?.imageUrl ?: ""
            if (url.length > 0) {
                try {
                    val imgUrl = URL(url);
                    val bitmap = imgUrl.openStream().use { BitmapFactory.decodeStream(it) }
                    // The image view is changed on the main thread.
                    MainScope().launch {
                        adImageView.setImageBitmap(bitmap)
                    }
                } catch (error: Exception) {
                    AppLogger.logInfo(BaiduAdHelper::class.java, error)
                }
            }
        }

        // The host view and its three content views are handed to the SDK for click and exposure
        // tracking; the VIP button is not among them. This is skipped when nativeAd is null.
        nativeAd?.registerViewForInteraction(
            this.view,
            arrayListOf<View>(this.view, adImageView, titleTextView, descriptionTextView),
            listOf(),
            object : NativeResponse.AdInteractionListener {
                // adShow is emitted only here, when the SDK reports the ad as exposed, not when
                // loading finishes.
                override fun onADExposed() {
                    AppLogger.logInfo(
                        BaiduAdHelper::class.java,
                        "ad exposed ${nativeAd?.title}, ${nativeAd?.adActionType}"
                    )
                    sendShow()
                }

                override fun onADExposureFailed(reason: Int) {
                    AppLogger.logInfo(
                        BaiduAdHelper::class.java,
                        "ad exposure failed ${nativeAd?.title}"
                    )
                    // An exposure failure is reported to JS as an error carrying the SDK's integer
                    // reason.
                    sendError("ad exposure failed, ${reason}")
                }

                override fun onADStatusChanged() {
                    AppLogger.logInfo(
                        BaiduAdHelper::class.java,
                        "ad status changed ${nativeAd?.title}"
                    )
                }

                override fun onAdClick() {
                    AppLogger.logInfo(BaiduAdHelper::class.java, "ad click ${nativeAd?.title}")
                }

                override fun onAdUnionClick() {
                    AppLogger.logInfo(
                        BaiduAdHelper::class.java,
                        "ad union click ${nativeAd?.title}"
                    )
                }
            })
    }
}
