/*
 * Checks what MainActivity sends JavaScript for the links and push intents that open it, and how
 * long its splash fragment stays. Tests open MainActivity directly or after a full start, then
 * idle the main looper in steps and read nativeToRn events. An event missing after one step and
 * present after the next was sent in between.
 */
package com.gartaro.crabbazaar

import android.content.Intent
import android.net.Uri
import com.gartaro.crabbazaar.utils.Wechat
import com.tencent.android.tpush.XGPushManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val run = AppRun()

    @Test
    fun launchLinkRegistersWechatShowsTimedSplashAndSendsTheId() {
        // The id query parameter of a notice link becomes the body of gotoNoticeDetail.
        val main = run.openMain(Intent(Intent.ACTION_VIEW, Uri.parse("crabbazaar://notice?id=42")).setClass(run.app, MainActivity::class.java))
        // WeChat modules are registered on create even though WeChat is not installed.
        assertTrue(Wechat.getModules().isNotEmpty())
        assertFalse(Wechat.isAppInstalled())
        assertNotNull(main.supportFragmentManager.findFragmentByTag("SplashFragment"))
        // The link's event goes out between 900 and 1100 ms after create.
        run.idle(900)
        assertEquals(listOf<Any>(), run.nativeToRn())
        run.idle(200)
        assertEquals(listOf(mapOf("action" to "gotoNoticeDetail", "body" to "42")), run.nativeToRn())
        // The splash is still shown at 1800 ms and gone by 2000 ms, when the app is marked
        // initialized.
        run.idle(700)
        assertNotNull(main.supportFragmentManager.findFragmentByTag("SplashFragment"))
        run.idle(200)
        assertNull(main.supportFragmentManager.findFragmentByTag("SplashFragment"))
        assertTrue(run.app.isInitialized())
    }

    @Test
    fun recreatingDuringTheSplashRestartsItsTimer() {
        run.openMain(Intent(run.app, MainActivity::class.java))
        run.idle(1000)
        // Recreating at 1000 ms starts a new timer: at 2500 ms in all the splash remains, and by
        // 3100 ms it is gone.
        val recreated = run.main.recreate().get()
        run.idle(1500)
        assertNotNull(recreated.supportFragmentManager.findFragmentByTag("SplashFragment"))
        assertFalse(run.app.isInitialized())
        run.idle(600)
        assertNull(recreated.supportFragmentManager.findFragmentByTag("SplashFragment"))
    }

    @Test
    fun aLinkThatOpensTheAppAgainSendsItsId() {
        run.start()
        run.idle(5000)
        // Destroyed and cleared so only the event of the new launch is checked.
        run.main.destroy()
        run.events.clear()
        run.openMain(Intent(Intent.ACTION_VIEW, Uri.parse("crabbazaar://notice?id=43")).setClass(run.app, MainActivity::class.java))
        run.idle(1100)
        assertEquals(listOf(mapOf("action" to "gotoNoticeDetail", "body" to "43")), run.nativeToRn())
    }

    private fun newIntent(uri: String?, push: String?): List<Map<*, *>> {
        // The push payload rides in the push SDK's custom-content extra; a null uri leaves the
        // intent without data.
        val intent = Intent(Intent.ACTION_VIEW, uri?.let { Uri.parse(it) }).putExtra(XGPushManager.CUSTOM_CONTENT, push)
        run.events.clear()
        run.main.newIntent(intent)
        return run.nativeToRn()
    }

    @Test
    fun newIntentSendsOneEventByPrecedence() {
        run.start()
        run.idle(5000)
        // One event per intent: an alipay-auth link wins over the push payload and drops its id, a
        // notice link also wins, the payload is sent only without a link, and a notice link
        // without id sends nothing.
        assertEquals(listOf(mapOf("action" to "alipay-auth")), newIntent("crabbazaar://alipay-auth?id=7", "{\"a\":1}"))
        assertEquals(listOf(mapOf("action" to "gotoNoticeDetail", "body" to "7")), newIntent("crabbazaar://notice?id=7", "{\"a\":1}"))
        assertEquals(listOf(mapOf("action" to "clickNotification", "body" to mapOf("custom" to "{\"a\":1}"))), newIntent(null, "{\"a\":1}"))
        assertEquals(listOf<Any>(), newIntent("crabbazaar://notice", null))
    }
}
