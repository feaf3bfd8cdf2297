/*
 * Renders FeedAd views as React Native would and checks what the baidu and qq channels put in
 * them. Ads are played by filling placements on the ad SDK classes before rendering. render
 * chooses the channel and that channel's code id through adInfo. Results come from the view's
 * children and from the view events AppRun records. Ad images are square PNG files told apart only
 * by width, so imageWidth shows which URL the view loaded.
 */
package com.gartaro.crabbazaar

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.baidu.mobads.sdk.api.BaiduNativeManager
import com.baidu.mobads.sdk.api.XAdNativeResponse
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ThemedReactContext
import com.gartaro.crabbazaar.rn.ad.FeedAdViewManager
import com.gartaro.crabbazaar.rn.ad.view.AdView
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADDataImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.awt.image.BufferedImage
import java.io.File
import java.net.URI
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class FeedAdTest {
    private val run = AppRun()

    /** Plays JavaScript rendering a FeedAd with this adInfo. */
    private fun render(channel: String, baidu: String, qq: String): AdView {
        // Taken from the React instance, so it is the manager the app registers under FeedAd.
        val manager = run.app.reactNativeHost.reactInstanceManager.createViewManager("FeedAd") as FeedAdViewManager
        // The themed context wraps MainActivity, so run.start must have opened it first.
        val view = manager.createView(ThemedReactContext(run.react as ReactApplicationContext, run.main.get()))
        // Attached with a fixed size so the view can be laid out.
        run.main.get().addContentView(view, ViewGroup.LayoutParams(300, 300))
        // Setting adInfo starts the load; idle then runs the main-thread work that fills title and
        // description.
        manager.updateProperties(view, jsMap("adInfo" to jsMap("channel" to channel, "codeId" to jsMap("baidu" to baidu, "qq" to qq))))
        run.idle()
        return view
    }

    /** An image of this width, served from a file. */
    private fun image(width: Int) = File(run.app.cacheDir, "ad$width.png").apply {
        ImageIO.write(BufferedImage(width, width, BufferedImage.TYPE_INT_RGB), "png", this)
    }.toURI().toString()

    private fun AdView.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun AdView.imageWidth(): Int {
        // The image arrives off the main thread; waitFor idles until it is set.
        run.waitFor { findViewById<ImageView>(R.id.ad_image).drawable != null }
        return (findViewById<ImageView>(R.id.ad_image).drawable as BitmapDrawable).bitmap.width
    }

    @Test
    fun baiduFeedAdShowsAndReportsShowAndVipClicks() {
        // The image URL is a local PNG 3 pixels wide.
        BaiduNativeManager.fillPlacement("b-1", listOf(XAdNativeResponse("Crab ad", "Fresh crabs", image(3), 1)))
        run.start()
        val view = render("baidu", "b-1", "q-1")
        assertEquals(listOf("Crab ad", "Fresh crabs"), listOf(view.text(R.id.ad_title), view.text(R.id.ad_description)))
        assertEquals(3, view.imageWidth())
        view.findViewById<View>(R.id.vip_button).performClick()
        // adShow comes before the click's vipClicked; only view id and event name are compared.
        assertEquals(listOf(view.id to "adShow", view.id to "vipClicked"), run.viewEvents.map { it.first to it.second })
        // A URL that cannot be loaded must not break later renders: the next good placement still
        // shows its image, and no error.log is written.
        BaiduNativeManager.fillPlacement("b-bad", listOf(XAdNativeResponse("Crab ad", "Fresh crabs", "crab.png", 1)))
        render("baidu", "b-bad", "q-1")
        assertEquals(3, render("baidu", "b-1", "q-1").imageWidth())
        assertFalse(File(run.app.filesDir, "error.log").exists())
    }

    @Test
    fun qqFeedAdFallsBackToTheListedImageThenTheIcon() {
        // With the third argument empty, the first listed image (width 4) is shown rather than the
        // icon (width 2).
        NativeUnifiedAD.fillPlacement("q-list", listOf(NativeUnifiedADDataImpl("Crab ad", "Fresh crabs", "", listOf(image(4)), image(2), 1)))
        // A list whose only entry is empty falls back to the icon.
        NativeUnifiedAD.fillPlacement("q-icon", listOf(NativeUnifiedADDataImpl("Crab ad", "Fresh crabs", "", listOf(""), image(2), 1)))
        run.start()
        val listed = render("qq", "b-1", "q-list")
        assertEquals(listOf("Crab ad", "Fresh crabs"), listOf(listed.text(R.id.ad_title), listed.text(R.id.ad_description)))
        // The VIP button shows for qq ads too.
        assertEquals(View.VISIBLE, listed.findViewById<View>(R.id.vip_button).visibility)
        assertEquals(4, listed.imageWidth())
        assertEquals(2, render("qq", "b-1", "q-icon").imageWidth())
        // An empty list also falls back to the icon, here 5 pixels wide.
        NativeUnifiedAD.fillPlacement("q-unlisted", listOf(NativeUnifiedADDataImpl("Crab ad", "Fresh crabs", "", listOf(), image(5), 1)))
        assertEquals(5, render("qq", "b-1", "q-unlisted").imageWidth())
    }

    @Test
    fun imagesThatArriveAfterLayoutAreLaidOut() {
        // the download waits on this pipe until the ad is laid out
        val pipe = File(run.app.cacheDir, "pipe.png")
        // A named pipe: reading it blocks until the test writes, which holds the download past
        // layout.
        ProcessBuilder("mkfifo", pipe.path).start().waitFor()
        BaiduNativeManager.fillPlacement("b-late", listOf(XAdNativeResponse("Crab ad", "Fresh crabs", pipe.toURI().toString(), 1)))
        NativeUnifiedAD.fillPlacement("q-late", listOf(NativeUnifiedADDataImpl("Crab ad", "Fresh crabs", pipe.toURI().toString(), listOf(), "", 1)))
        run.start()
        // Both channels read the same pipe, each time fed an image of a different width.
        for ((channel, width) in listOf("baidu" to 6, "qq" to 7)) {
            val view = render(channel, "b-late", "q-late")
            // The view is laid out while the download is still blocked.
            run.idle(100)
            pipe.writeBytes(File(URI(image(width))).readBytes())
            assertEquals(width, view.imageWidth())
            run.idle(100)
            // Once the late image is set the view is laid out again, so no layout request is left
            // pending.
            assertFalse(view.findViewById<ImageView>(R.id.ad_image).isLayoutRequested)
        }
    }

    @Test
    fun emptyPlacementsSendAdErrorAndOtherChannelsLoadNothing() {
        run.start()
        val baidu = render("baidu", "b-none", "q-none")
        val qq = render("qq", "b-none", "q-none")
        // Each channel reports an empty placement with code 404 in its own wording.
        val reasons = listOf(baidu.id to "no ad, 404, no ad", qq.id to "no ad 404")
        assertEquals(reasons, run.viewEvents.map { it.first to it.third["reason"] })
        // A channel other than baidu or qq adds no children.
        assertEquals(0, render("other", "b-1", "q-1").childCount)
        render("baidu", "", "q-1")
        // An empty baidu code id sends no adError, so the count stays at the two from above.
        assertEquals(2, run.viewEvents.size)
    }
}
