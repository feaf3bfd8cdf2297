/*
 * Exercises WechatModule as JavaScript would, with JsPromise capturing each resolve or reject.
 * Each test starts the app, waits, clears recorded events and takes the module. WeChat's answers
 * are played by building an entry activity with the SDK's own serialised message plus sender
 * extras. Without installWechat, isWXAppInstalled reports false, yet answers still arrive. With
 * installWechat, requests leave as started activities or as WechatProvider queries. nativeToRn
 * lists the events that reached JavaScript, in order.
 */
package com.gartaro.crabbazaar

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import com.gartaro.crabbazaar.rn.WechatModule
import com.gartaro.crabbazaar.wxapi.WXEntryActivity
import com.gartaro.crabbazaar.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.channel.a.b
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelpay.PayResp
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WechatTest {
    private val run = AppRun()

    @After
    fun closeApp() {
        // Every test calls startWithWechatModule, so run.main is set by the time this runs.
        run.main.destroy()
    }

    private fun startWithWechatModule(): WechatModule {
        run.start()
        run.idle(5000)
        // Startup events are dropped so nativeToRn shows only what the test's own answers cause.
        run.events.clear()
        return run.module()
    }

    /** Plays WeChat answering the app through one of its entry activities. */
    private fun answer(entry: Class<out Activity>, message: Any) {
        val extras = Bundle()
        // Responses and requests both write themselves into the same extras; any other type fails
        // the cast.
        if (message is BaseResp) message.toBundle(extras) else (message as BaseReq).toBundle(extras)
        // These extras make the intent look as if the WeChat package sent it, with the checksum
        // built by the SDK's b.a for that package.
        val intent = Intent(run.app, entry).putExtras(extras)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", b.a(null, 0, "com.tencent.mm"))
        // setup runs the entry activity through create, start and resume, and the activity must
        // finish itself after handling the message.
        assertTrue(Robolectric.buildActivity(entry, intent).setup().get().isFinishing)
    }

    private fun showMessage(ext: String) = ShowMessageFromWX.Req().apply { message = WXMediaMessage().apply { messageExt = ext } }

    @Test
    fun wechatAnswersSettleLoginAndReachJavaScript() {
        val wechat = startWithWechatModule()
        val installed = JsPromise()
        wechat.isWXAppInstalled(installed)
        // The default run has no WeChat installed, so this resolves false.
        assertEquals(false, installed.value)
        val login = JsPromise()
        wechat.login(login)
        // A successful auth answer resolves the pending login with its code, here "c0de".
        answer(WXEntryActivity::class.java, SendAuth.Resp().apply { code = "c0de" })
        assertEquals("c0de", login.value)
        answer(WXPayEntryActivity::class.java, PayResp().apply { errCode = 0 })
        answer(WXEntryActivity::class.java, showMessage("""{"action":"gotoNoticeDetail","body":"9"}"""))
        // Pay with errCode 0 yields a lone paySuccess action. The notice message's JSON is
        // forwarded with its body, and the events come in the order the answers arrived.
        assertEquals(listOf(mapOf("action" to "paySuccess"), mapOf("action" to "gotoNoticeDetail", "body" to "9")), run.nativeToRn())
    }

    @Test
    fun requestsReachAnInstalledWechat() {
        run.installWechat()
        val wechat = startWithWechatModule()
        val installed = JsPromise()
        wechat.isWXAppInstalled(installed)
        assertEquals(true, installed.value)
        wechat.login(JsPromise())
        assertEquals("snsapi_userinfo", shadowOf(run.app).nextStartedActivity.getStringExtra("_wxapi_sendauth_req_scope"))
        wechat.jumpToMiniProgram("pages/task?id=1")
        // The first four query values are the method, app id, mini program id and the given path;
        // take(4) ignores anything after them.
        assertEquals(listOf("launchWXMiniprogram", "YOUR_WX_APP_ID", "YOUR_MINI_PROGRAM_ID", "pages/task?id=1"), WechatProvider.queries.last().take(4))
        val cover = File(run.app.cacheDir, "cover").apply { writeText("image") }
        wechat.shareMiniProgram(jsMap("title" to "Task", "snapshotUrl" to cover.toURI().toString(), "scene" to 0))
        val share = shadowOf(run.app).nextStartedActivity
        // No path is passed to shareMiniProgram, yet the share carries pages/splash/splash.html.
        assertEquals("pages/splash/splash.html", share.getStringExtra("_wxminiprogram_path"))
        assertEquals("Task", share.getStringExtra("_wxobject_title"))
    }

    @Test
    fun payRequestMapsTheServerKeys() {
        run.installWechat()
        val wechat = startWithWechatModule()
        val order = arrayOf("appId" to "wxa", "mch_id" to "m1", "prepay_id" to "p1", "nonceStr" to "n1", "timeStamp" to "t1", "paySign" to "ps")
        wechat.pay(jsMap(*order))
        val pay = shadowOf(run.app).nextStartedActivity
        assertEquals("com.tencent.mm.Pay", pay.component!!.className)
        // Server keys are renamed, for example mch_id to partnerid and paySign to sign.
        // packagevalue defaults to Sign=WXPay when the order has none.
        val expected = mapOf("appid" to "wxa", "partnerid" to "m1", "prepayid" to "p1", "noncestr" to "n1", "timestamp" to "t1", "packagevalue" to "Sign=WXPay", "sign" to "ps")
        assertEquals(expected, expected.mapValues { pay.getStringExtra("_wxapi_payreq_" + it.key) })
        wechat.pay(jsMap(*order, "sign" to "s", "packageValue" to "pv"))
        val signed = shadowOf(run.app).nextStartedActivity
        // An explicit sign wins over paySign, and packageValue replaces the default.
        assertEquals(listOf("s", "pv"), listOf("sign", "packagevalue").map { signed.getStringExtra("_wxapi_payreq_$it") })
    }

    @Test
    fun failedAnswersRejectLoginAndSendNothing() {
        val wechat = startWithWechatModule()
        val login = JsPromise()
        wechat.login(login)
        answer(WXEntryActivity::class.java, SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        // A cancelled auth rejects the login with an Error whose message is "auth failed".
        assertEquals("auth failed", (login.error as Error).message)
        answer(WXPayEntryActivity::class.java, PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        answer(WXEntryActivity::class.java, showMessage("""{"action":"other","body":"9"}"""))
        // A cancelled pay and an unknown action such as "other" both send nothing to JavaScript.
        assertEquals(listOf<Any>(), run.nativeToRn())
    }

    @Test
    fun shareImageSavesADataUriUnderItsTypeAndSkipsEmptyInput() {
        val wechat = startWithWechatModule()
        val crab = Base64.encodeToString("crab".toByteArray(), Base64.NO_WRAP)
        // Saved images are cache files whose names start with "crab-".
        fun saved() = run.app.cacheDir.listFiles()!!.filter { it.name.startsWith("crab-") }
        wechat.shareImage(jsMap("img" to "", "scene" to 0))
        assertEquals(listOf<Any>(), saved())
        wechat.shareImage(jsMap("img" to "data:image/png;base64,$crab", "scene" to 0))
        assertEquals("crab", saved().single { it.name.endsWith(".png") }.readText())
        wechat.shareImage(jsMap("img" to crab, "scene" to 0))
        // A data URI with image/png is saved as .png, and bare base64 is saved as .jpg; both hold
        // the decoded bytes.
        assertEquals("crab", saved().single { it.name.endsWith(".jpg") }.readText())
    }
}
