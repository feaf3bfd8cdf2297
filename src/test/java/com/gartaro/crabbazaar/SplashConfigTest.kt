/*
 * Checks the custom splash that SplashConfigManager keeps: an ad image shown at start instead of
 * the normal splash, for as many starts as its count allows. Configs are saved before MainActivity
 * is created. relaunch plays a new process by clearing the initialized flag and building another
 * MainActivity. Each shown custom splash uses one of the count, and a tap, a skip or the delay
 * removes the splash fragment.
 */
package com.gartaro.crabbazaar

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.gartaro.crabbazaar.rn.CommonModule
import com.gartaro.crabbazaar.rn.ad.SplashConfigEntity
import com.gartaro.crabbazaar.rn.ad.SplashConfigManager
import com.gartaro.crabbazaar.rn.ad.SplashConfigManager.Companion.SplashType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SplashConfigTest {
    private val run = AppRun()

    private fun config(key: String, vararg more: Pair<String, Any?>): com.facebook.react.bridge.WritableMap {
        // A local file, so the splash loads it without a network.
        val image = File(run.app.cacheDir, "splash-image")
        image.writeText("image")
        return jsMap("key" to key, "image" to image.toURI().toString(), "title" to "Crab", "url" to "https://ad.example/1", *more)
    }

    private fun splash(main: MainActivity) = main.supportFragmentManager.findFragmentByTag("SplashFragment")

    /** The next start of the app: a new process is not yet marked initialized. */
    private fun relaunch(): MainActivity {
        // Cleared so the new MainActivity acts as the first of a fresh start.
        run.app.setInitialized(false)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun customSplashShowsTheAdUntilItsCountRunsOutAndTapSendsCheckAd() {
        // saved through saveLaunchInfo on an earlier run
        SplashConfigManager.saveConfig(config("k-count", "count" to 2))
        val main = run.openMain(Intent(run.app, MainActivity::class.java))
        run.waitFor { main.findViewById<ImageView>(R.id.ad_image).drawable != null }
        // Showing the ad used one of its count, 2 down to 1.
        assertEquals(1, SplashConfigManager.getConfig()!!.count)
        // A tap removes the splash within 400 ms and sends checkAd with the ad's url and title
        // between 400 and 600 ms.
        main.findViewById<View>(R.id.splash_custom).performClick()
        run.idle(400)
        assertNull(splash(main))
        assertEquals(listOf<Any>(), run.nativeToRn())
        run.idle(200)
        assertEquals(listOf(mapOf("action" to "checkAd", "body" to mapOf("url" to "https://ad.example/1", "title" to "Crab"))), run.nativeToRn())
        // The remaining count of 1 shows the custom splash once more; after that only the normal
        // splash fragment appears.
        assertNotNull(relaunch().findViewById(R.id.splash_custom))
        val last = relaunch()
        assertNull(last.findViewById(R.id.splash_custom))
        assertNotNull(splash(last))
    }

    @Test
    fun customSplashDelayAndSkip() {
        SplashConfigManager.saveConfig(config("k-delay", "count" to 3, "delay" to 3000))
        val main = run.openMain(Intent(run.app, MainActivity::class.java))
        // A delay of 3000 removes the splash between 2900 and 3100 ms.
        run.idle(2900)
        assertNotNull(splash(main))
        run.idle(200)
        assertNull(splash(main))
        // a delay of 0 waits 4000 ms
        SplashConfigManager.saveConfig(config("k-zero", "count" to 3, "delay" to 0))
        val next = relaunch()
        run.idle(3900)
        assertNotNull(splash(next))
        run.idle(200)
        assertNull(splash(next))
        val skipped = relaunch()
        // Skip removes the splash at once.
        skipped.findViewById<View>(R.id.skip_button).performClick()
        run.idle()
        assertNull(splash(skipped))
    }

    @Test
    fun saveLaunchInfoKeepsTheCurrentKeysCountAndRefusesAConfigWithoutCount() {
        run.start()
        val common = run.module<CommonModule>()
        common.saveLaunchInfo(config("k-save", "count" to 2))
        relaunch()
        // The same key keeps the count already used down: after one shown splash it stays 1 rather
        // than going back to 2.
        common.saveLaunchInfo(config("k-save", "count" to 2))
        assertEquals(1, SplashConfigManager.getConfig()!!.count)
        // Without count the config is refused and k-save stays saved.
        common.saveLaunchInfo(config("k-other"))
        assertEquals("k-save", SplashConfigManager.getConfig()!!.key)
    }

    @Test
    fun splashIsCustomOnlyWithKeyImageAndCount() {
        val custom = SplashConfigEntity(1, "img", "k", "t", "u")
        assertEquals(SplashType.CUSTOM, SplashConfigManager.getSplashType(custom))
        // Null, a zero count, an empty key or an empty image each make the splash normal.
        for (normal in listOf(null, custom.copy(count = 0), custom.copy(key = ""), custom.copy(image = ""))) {
            assertEquals(SplashType.NORMAL, SplashConfigManager.getSplashType(normal))
        }
    }
}
