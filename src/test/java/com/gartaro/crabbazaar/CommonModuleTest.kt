/*
 * Checks CommonModule's hand-offs to the platform and to other apps after a normal start. Results
 * come back through JsPromise. Activities the module starts are taken one at a time, oldest first,
 * from the shadow application's queue, so each assertion reads the activity started by the call
 * just before it. Other apps are played by registering activities with view intent filters in the
 * shadow package manager.
 */
package com.gartaro.crabbazaar

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.provider.Settings
import android.util.Base64
import com.gartaro.crabbazaar.rn.CommonModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CommonModuleTest {
    private val run = AppRun()

    /**
     * Null when no activity was started since the last call.
     */
    private fun started() = shadowOf(run.app).nextStartedActivity

    /** Plays another app on the device that opens links of this scheme. */
    private fun install(packageName: String, scheme: String) {
        val component = ComponentName(packageName, "$packageName.Entry")
        val packageManager = shadowOf(run.app.packageManager)
        // An activity in that package that answers ACTION_VIEW links with this scheme, so intent
        // resolution finds it.
        packageManager.addActivityIfNotPresent(component)
        packageManager.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme(scheme)
        })
    }

    @Test
    fun toastVersionAndStoreAndSettingsHandOffs() {
        run.start()
        val common = run.module<CommonModule>()
        common.showToast("hi")
        assertEquals("hi", ShadowToast.getTextOfLatestToast())
        val version = JsPromise()
        common.getAppVersion(version)
        assertEquals("1.10.16", version.value)
        common.goUpdate()
        // goUpdate opens this app's store page; jumpAppStore opens the page of the package it is
        // given.
        assertEquals("market://details?id=com.gartaro.crabbazaar", started().dataString)
        common.jumpAppStore("com.other", JsPromise())
        assertEquals("market://details?id=com.other", started().dataString)
        common.requestAuthority(JsPromise())
        val settings = started()
        // requestAuthority opens this app's details page in the system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:com.gartaro.crabbazaar", settings.dataString)
        common.log("from js")
    }

    @Test
    fun saveBase64ImageToCacheResolvesTheFilePath() {
        run.start()
        val promise = JsPromise()
        // The promise resolves to the path of the decoded file, which must lie directly in the
        // cache directory and hold the original bytes.
        run.module<CommonModule>().saveBase64ImageToCache(Base64.encodeToString("crab".toByteArray(), Base64.DEFAULT), promise)
        val file = File(promise.value as String)
        assertEquals(run.app.cacheDir, file.parentFile)
        assertEquals("crab", file.readText())
    }

    @Test
    fun alipayAndDouyinHandOffs() {
        run.start()
        val common = run.module<CommonModule>()
        val before = JsPromise()
        common.isZfbAppInstalled(before)
        // Before any app handles alipays links, the check is false; with no douyinopensdk handler,
        // douyinAuth starts nothing.
        assertEquals(false, before.value)
        common.douyinAuth()
        assertNull(started())
        install("com.alipay.app", "alipays")
        install("com.douyin.app", "douyinopensdk")
        val after = JsPromise()
        common.isZfbAppInstalled(after)
        assertEquals(true, after.value)
        // The url and certifyId from JavaScript travel as query parameters of an alipays link.
        common.zfbAuth(jsMap("url" to "https://verify.example/1", "certifyId" to "c1"))
        val verify = started().data!!
        assertEquals("alipays", verify.scheme)
        assertEquals("https://verify.example/1", verify.getQueryParameter("url"))
        assertEquals("c1", verify.getQueryParameter("certifyId"))
        common.douyinAuth()
        val auth = started().data!!
        // douyinAuth asks for user_info plus the optional data.external.user scope, with the app's
        // client key.
        assertEquals("APP_KEY_PLACEHOLDER", auth.getQueryParameter("client_key"))
        assertEquals("user_info", auth.getQueryParameter("scope"))
        assertEquals("data.external.user", auth.getQueryParameter("optionalScope1"))
    }
}
