/*
 * Checks the push token and crash reports as they reach JavaScript. The token goes out as a
 * register_tpns nativeToRn event between 1.9 and 2.1 s after start. A crash the default
 * uncaught-exception handler writes to error.log is sent as a crash event on the next start, and
 * the file is deleted.
 */
package com.gartaro.crabbazaar

import android.content.Context
import android.net.ConnectivityManager
import com.gartaro.crabbazaar.rn.CommonModule
import com.tencent.android.tpush.XGPushConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PushAndCrashTest {
    private val run = AppRun()

    @Test
    fun pushTokenReachesJavaScriptTwoSecondsAfterReactStartsAndSetBadgeSetsTheBadge() {
        run.start()
        // Nothing at 1900 ms, the token by 2100 ms.
        run.idle(1900)
        assertEquals(listOf<Any>(), run.nativeToRn())
        run.idle(200)
        val event = run.nativeToRn().single()
        assertEquals("register_tpns", event["action"])
        val body = event["body"] as Map<*, *>
        assertEquals("ANDROID", body["device"])
        assertTrue((body["token"] as String).isNotEmpty())
        run.module<CommonModule>().setBadge(5, JsPromise())
        // setBadge stores the count in the push SDK's config.
        assertEquals(5, XGPushConfig.getBadgeNum(run.app))
    }

    @Test
    fun aLaterLaunchInTheSameProcessSendsTheTokenAgain() {
        run.start()
        run.idle(5000)
        run.events.clear()
        // A second launch in the same process sends the token again within 2100 ms.
        run.launch()
        run.idle(2100)
        assertEquals("register_tpns", run.nativeToRn().single()["action"])
    }

    @Test
    fun failedPushRegistrationSendsNothing() {
        // With no active network the registration fails, so no token event is sent.
        shadowOf(run.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        run.start()
        run.idle(5000)
        assertEquals(listOf<Any>(), run.nativeToRn())
    }

    @Test
    fun crashIsLoggedAndSentOnTheNextReactStart() {
        val log = File(run.app.filesDir, "error.log")
        // The handler writes the exception's text to error.log before the app starts.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        assertEquals("java.lang.IllegalStateException: boom", log.readText())
        run.start()
        run.idle(2100)
        // The crash event carries the logged text and the app's version name.
        val crash = mapOf("step" to "crash", "value" to "java.lang.IllegalStateException: boom", "version" to "1.10.16")
        assertEquals(listOf("crash" to crash), run.events.filter { it.first == "crash" })
        assertFalse(log.exists())
    }
}
