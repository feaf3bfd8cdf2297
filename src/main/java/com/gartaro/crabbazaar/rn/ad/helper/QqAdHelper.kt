/*
 * Loads one native unified ad from the com.qq.e SDK and binds it into a NativeAdContainer inflated
 * from a layout. Construction inflates the layout and wires the VIP button. On load, onADLoaded
 * stores the first result in adData and then calls attachListener and showAdContent in that order;
 * both read the lateinit adData. showAdContent fills the texts, picks an image URL, downloads it
 * off the main thread and binds the click views to the container. Errors reach JS through
 * sendError, and this helper never calls sendShow.
 */
package com.gartaro.crabbazaar.rn.ad.helper

import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.gartaro.crabbazaar.R
import com.gartaro.crabbazaar.utils.AppLogger
import com.facebook.react.bridge.ReactContext
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.util.AdError
import java.net.URL
import kotlin.concurrent.thread

class QqAdHelper(view: ViewGroup, context: ReactContext) : AdHelper(view, context) {
    /**
     * Set once in init from the inflated layout; bindAdToView renders the ad into it.
     */
    lateinit var mContainer: NativeAdContainer
    /**
     * Assigned only in onADLoaded. Calling attachListener or showAdContent before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adData: NativeUnifiedADData

    init {
        View.inflate(context, R.layout.ad_feed_qq_view, this.view)
        this.mContainer = this.view.findViewById<NativeAdContainer>(R.id.ad_container)
        this.view.findViewById<View>(R.id.vip_button).setOnClickListener {
            onVipClick(it)
        }
    }

    private fun onVipClick(it: View) {
        AppLogger.logInfo(QqAdHelper::class.java, "vip click")
        sendVipClicked()
    }

    private fun attachListener() {
        adData.setNativeAdEventListener(object : NativeADEventListener {
            override fun onADClicked() {
                AppLogger.logInfo(QqAdHelper::class.java, "ad clicked")
            }

            override fun onADError(error: AdError?) {
                AppLogger.logInfo(QqAdHelper::class.java, "ad exposed error ${error?.errorCode}, ${error?.errorMsg}")
                // Only an exposure error reaches JS; a successful exposure or a click is just
                // logged.
                sendError("expose ad orror, ${error?.errorCode}, ${error?.errorMsg}")
            }

            override fun onADExposed() {
                AppLogger.logInfo(QqAdHelper::class.java, "ad exposed")
            }

            override fun onADStatusChanged() {
            }
        })
    }

    private fun showAdContent() {
        val title = adData.title;
        val imgList = adData.imgList.toString()
        val imgUrl = adData.imgUrl
        val adPatternType = adData.adPatternType
        AppLogger.logInfo(
            QqAdHelper::class.java,
            "title ${title}, img ${imgList}/${imgUrl} type: ${adPatternType}"
        )
        // Views collected here go to bindAdToView as the SDK's click targets.
        val clickCanvasViewList: MutableList<View> = ArrayList()

        val titleTextView = this.view.findViewById<TextView>(R.id.ad_title)
        titleTextView.text = adData.title
        clickCanvasViewList.add(titleTextView)
        val descriptionTextView = this.view.findViewById<TextView>(R.id.ad_description)
        descriptionTextView.text = adData.desc
        clickCanvasViewList.add(descriptionTextView)
        val vipButton = this.view.findViewById<View>(R.id.vip_button)
        vipButton.visibility = View.VISIBLE

        // Fall back from the main image to the first listed image, then to the icon
        var imgHref = adData.imgUrl
        // Example: if imgUrl is empty and imgList is ["a"], "a" is used. If both are empty,
        // iconUrl is used, and it may itself be null, which the "?: ''" below covers.
        if (imgHref.isNullOrEmpty())
            imgHref = adData.imgList.firstOrNull() ?: ""
        if (imgHref.isNullOrEmpty())
            imgHref = adData.iconUrl
        // The wrapper view is also a click target, in addition to the title and description.
        clickCanvasViewList.add(view.findViewById<View>(R.id.ad_qq_wrapper))

        val adImageView = this.view.findViewById<ImageView>(R.id.ad_image)
        val url = imgHref ?: ""
        // With no usable URL, there is neither a download nor an SDK image binding, so the image
        // view is left as inflated.
        if (url.isNotEmpty()) {
            thread {
                try {
                    val imgUrl = URL(url)
                    val bitmap = imgUrl.openStream().use { BitmapFactory.decodeStream(it) }
                    // The image view is changed on the main thread.
                    MainScope().launch {
                        adImageView.setImageBitmap(bitmap)
                    }
                } catch (error: Exception) {
                    AppLogger.logInfo(QqAdHelper::class.java, "img error $error")
                    // When the download or decode fails, image binding is handed to the SDK
                    // instead, on the main thread.
                    MainScope().launch {
                        adData.bindImageViews(listOf(adImageView), 1)
                    }
                }
            }
        }

        // Binding runs right away on the calling thread; it does not wait for the image download
        // thread.
        adData.bindAdToView(context, mContainer, null, clickCanvasViewList)
    }

    override fun load(targetId: String) {

        // A blank id returns silently, with no request and no error event.
        if (targetId.isBlank()) {
            return
        }

        AppLogger.logInfo(QqAdHelper::class.java, "load Ad $targetId")

        NativeUnifiedAD(context, targetId,
            object : NativeADUnifiedListener {
                override fun onADLoaded(data: MutableList<NativeUnifiedADData>?) {
                    AppLogger.logInfo(QqAdHelper::class.java, "loaded Ad ${data?.count()}")
                    data?.let {
                        // A null or empty result list renders nothing and sends no error.
                        if (it.isNotEmpty()) {
                            adData = it[0]
                            attachListener()
                            showAdContent()
                        }
                    }
                }

                override fun onNoAD(error: AdError?) {
                    AppLogger.logInfo(
                        QqAdHelper::class.java,
                        "on no ad: ${error}, ${error?.errorCode}, ${error?.errorMsg}"
                    )
                    // Only the error code is passed to JS; the message is logged.
                    sendError("no ad ${error?.errorCode}")
                }
            }
        ).loadData(1)
    }


}
