/*
 * Connects the app to the WeChat OpenSDK. The companion holds one shared IWXAPI and Context, both
 * set by registerApp. It builds pay, login, share and mini-program requests from React Native maps
 * and sends them through sendRequest, which skips sending until registerApp has run. Instances act
 * as SDK event handlers: createModule adds one to a shared list, dispatchIntent feeds each
 * incoming intent to every listed instance, and unregister removes it. Responses become events for
 * React Native through RnEventEmitter, or a login code for WechatModule.
 */
package com.gartaro.crabbazaar.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import com.gartaro.crabbazaar.MainApplication
import com.gartaro.crabbazaar.rn.RnEventEmitter
import com.gartaro.crabbazaar.rn.WechatModule
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import com.google.gson.Gson
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class Wechat : IWXAPIEventHandler {

    companion object {
        /**
         * Set only by registerApp; isAppInstalled, sendRequest and dispatchIntent check
         * isInitialized before using it.
         */
        private lateinit var api: IWXAPI
        /**
         * Kept for onReq and onResp, which cast its applicationContext to MainApplication to reach
         * the current React context.
         */
        private lateinit var ctx: Context
        /**
         * Handlers created by createModule; each stays here until its own unregister call.
         */
        private val modules: ArrayList<Wechat> = arrayListOf()

        /**
         * Returns false instead of throwing before registerApp, because the isInitialized check
         * short-circuits.
         */
        fun isAppInstalled() = this::api.isInitialized && api.isWXAppInstalled

        /**
         * Builds a transaction id: with currentTimeMillis at 1000, prefix img gives img1000, and a
         * null prefix gives just 1000.
         */
        private fun appendTimestamp(prefix: String?): String {
            return if (prefix == null) {
                System.currentTimeMillis().toString()
            } else {
                prefix.plus(System.currentTimeMillis().toString())
            }
        }

        fun registerApp(context: Context) {
            ctx = context
            val APP_ID = "YOUR_WX_APP_ID"
            // The third argument tells the SDK to check the app signature.
            api = WXAPIFactory.createWXAPI(context, APP_ID, true)
            api.registerApp(APP_ID)

            // Registered with an empty filter, so it receives no broadcasts
            val receiver: BroadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(ctx: Context?, intent: Intent?) {
                }
            }

            context.registerReceiver(receiver, IntentFilter())
        }

        /**
         * Returns the live shared list, not a copy, so callers see and can change the registry
         * itself.
         */
        fun getModules(): ArrayList<Wechat> {
            return this.modules;
        }

        /**
         * Each call adds a new handler. Until unregister is called on that same instance,
         * dispatchIntent keeps passing it every intent.
         */
        fun createModule(): Wechat {
            val module = Wechat()
            modules.add(module)
            return module;
        }

        fun sendRequest(req: BaseReq) {
            AppLogger.logInfo(this, "initialized: ${this::api.isInitialized} with req $req")
            // Requests made before registerApp are dropped without notice.
            if (this::api.isInitialized) {
                api.sendReq(req)
            }
        }

        fun dispatchIntent(intent: Intent) {
            AppLogger.logInfo(this, "modules contains ${modules.size}")
            // Each module gets its own handleIntent call with the same intent, so the SDK
            // callbacks run once per registered module.
            for (module in modules) {
                if (this::api.isInitialized) {
                    api.handleIntent(intent, module)
                }
            }
        }

        /**
         * Maps the JS payload to PayReq: mch_id becomes partnerId and prepay_id becomes prepayId.
         * packageValue defaults to Sign=WXPay, sign falls back to paySign, and a missing appId
         * keeps PayReq's default.
         */
        fun sendPayRequest(data: ReadableMap) {
            val req = PayReq()
            req.appId = data.getString("appId") ?: req.appId
            req.partnerId = data.getString("mch_id")
            req.prepayId = data.getString("prepay_id")
            req.packageValue = data.getString("packageValue") ?: "Sign=WXPay"
            req.nonceStr = data.getString("nonceStr")
            req.timeStamp = data.getString("timeStamp")
            req.sign = data.getString("sign") ?: data.getString("paySign")
            AppLogger.logInfo(this, "pay req: $data")
            sendRequest(req)
        }

        /**
         * state is fixed at #; the resulting SendAuth.Resp code is handed to
         * WechatModule.resolveLogin in onResp.
         */
        fun sendLoginRequest() {
            AppLogger.logInfo(this, "before send login req")
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "#"
            api.sendReq(req)
        }

        fun shareWebpage(data: ReadableMap) {
            val webpage = WXWebpageObject()
            webpage.webpageUrl = data.getString("url")
            // The thumbnail is downloaded on the calling thread, then halved until its pixel
            // memory is at most 32768 bytes. thumbImage must be present or the non-null assertion
            // throws.
            val thumbBitmap = data.getString("thumbImage")!!.let {
                BitmapUtils.scaleToMaxBytes(BitmapUtils.downloadBitmap(it), 32 * 1024)
            }
            val msg = WXMediaMessage(webpage)
            msg.title = data.getString("title")
            msg.description = data.getString("description")
            // toJpegBytes recycles thumbBitmap after compressing it.
            msg.thumbData = BitmapUtils.toJpegBytes(thumbBitmap)
            val req = SendMessageToWX.Req()
            req.transaction = appendTimestamp("webpage")
            req.message = msg
            // scene arrives as a JS number, so it is read as a double and truncated to the SDK's
            // int scene code.
            req.scene = data.getDouble("scene").toInt()
            req.userOpenId = req.openId
            sendRequest(req)
        }


        fun shareMiniProgram(data: ReadableMap) {
            val miniProgramObj = WXMiniProgramObject()
            miniProgramObj.webpageUrl = "https://www.miniapp.example"
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID"     // 小程序原始id
            // Falls back to the splash page when the JS map has no path.
            miniProgramObj.path = data.getString("path") ?: "pages/splash/splash"            //小程序页面路径
            val msg = WXMediaMessage(miniProgramObj)
            msg.title = data.getString("title") ?: "示例应用"                    // 小程序消息title
            val snapshotUrl = data.getString("snapshotUrl")
            // The cover is optional; without snapshotUrl no thumbData is set. Unlike shareWebpage,
            // this snapshot is compressed without first being scaled down.
            if(!snapshotUrl.isNullOrEmpty()) {
                val bmp = BitmapUtils.downloadBitmap(snapshotUrl)
                msg.thumbData = BitmapUtils.toJpegBytes(bmp);                      // 小程序消息封面图片
            }
            val req = SendMessageToWX.Req()
            req.transaction = appendTimestamp("miniProgram")
            req.message = msg
            req.scene = data.getDouble("scene").toInt()
            sendRequest(req)
        }

        /**
         * Opens the mini program at the given path in its release build, through the same
         * registration check as other requests.
         */
        fun launchMiniProgram(path: String) {
            val req = WXLaunchMiniProgram.Req()
            req.userName = "YOUR_MINI_PROGRAM_ID"   // 填小程序原始id
            req.path = path  // 拉起小程序页面的可带参路径
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
            sendRequest(req)
        }

        /**
         * Accepts a data URI or raw Base64. An empty img, or a temp file that couldn't be written,
         * returns without sending.
         */
        fun shareImage(context: Context, data: ReadableMap) {
            val imgStr: String = data.getString("img") ?: ""
            if (imgStr.isEmpty()) {
                return;
            }
            val path: String? = if (imgStr.contains("data:image")) {
                val regex = Regex("data:image/(\\w+?);base64,")
                // For data:image/png;base64,<payload> the group is png, the header is stripped,
                // and <payload> goes to a .png temp file; with no header match, jpg is used.
                val imgType = regex.find(imgStr)?.groupValues?.get(1) ?: "jpg"
                val imgData = imgStr.replace(regex, "")
                Base64FileWriter.saveBase64ToFile(context, imgData, imgType)?.path
            } else {
                Base64FileWriter.saveBase64ToFile(context, imgStr)?.path
            }
            AppLogger.logInfo(Companion, "path ${path ?: ""}");
            if (path.isNullOrEmpty()) {
                return;
            }

            // The temp file is decoded back into a Bitmap for the image object; the file stays in
            // the cache directory.
            val imgObj = WXImageObject(BitmapFactory.decodeFile(path))
            val msg = WXMediaMessage()
            msg.mediaObject = imgObj
            val req = SendMessageToWX.Req()
            req.transaction = appendTimestamp("img");
            req.message = msg;
            req.scene = data.getDouble("scene").toInt()
            req.userOpenId = req.openId
            sendRequest(req)
        }
    }

    /**
     * Acts only on messages shown from WeChat. messageExt is parsed as JSON into WechatReqEntity,
     * and only the gotoNoticeDetail action is forwarded with its action and body, and only when a
     * React context is live.
     */
    override fun onReq(req: BaseReq?) {
        AppLogger.logInfo(Companion, "$req")
        if (req is ShowMessageFromWX.Req && req.type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            val wxMessage = req.message;
            val msgExt = wxMessage.messageExt
            AppLogger.logInfo(Companion, "$msgExt")
            // A missing or malformed messageExt is caught and logged.
            try {
                val gson = Gson()
                val entity = gson.fromJson(msgExt, WechatReqEntity::class.java)
                // The cast requires the application class to be MainApplication; a cast failure is
                // caught below like a parse failure.
                val app = ctx.applicationContext as MainApplication
                val rnContext: ReactContext? = app.reactNativeHost.reactInstanceManager.currentReactContext
                if (rnContext != null && entity.action == "gotoNoticeDetail") {
                    val params = Arguments.createMap()
                    params.putString("action", entity.action)
                    params.putString("body", entity.body)
                    RnEventEmitter.emitToRn(rnContext, params);
                }
            } catch (e: Exception) {
                AppLogger.logError(Companion, "$e")
            }
        }
    }

    /**
     * A successful payment emits paySuccess only while a React context exists; other pay outcomes
     * emit nothing. Any SendAuth.Resp, successful or not, hands its code to
     * WechatModule.resolveLogin.
     */
    override fun onResp(resp: BaseResp?) {
        AppLogger.logInfo(Companion, "on res: ${resp?.errStr}, type ${resp?.type}");
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            AppLogger.logInfo(Companion, "pay finish: ${resp.errCode}")
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                val app = ctx.applicationContext as MainApplication
                val rnContext: ReactContext? = app.reactNativeHost.reactInstanceManager.currentReactContext
                if (rnContext != null) {
                    val params = Arguments.createMap()
                    params.putString("action", "paySuccess")
                    RnEventEmitter.emitToRn(rnContext, params);
                }
            }
        }
        if (resp is SendAuth.Resp) {
            WechatModule.resolveLogin(resp.code);
        }
    }

    /**
     * Removes this instance so dispatchIntent stops passing intents to it; Wechat doesn't override
     * equals, so removal matches by identity.
     */
    fun unregister() {
        modules.remove(this)
    }

}
