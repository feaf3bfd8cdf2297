/*
 * Starts three ad SDKs from a single Context through the static initSdks, and registers the class
 * with React Native under the name AdModule. Callers invoke initSdks directly, without creating a
 * module instance.
 */
package com.gartaro.crabbazaar.rn.ad

import android.content.Context
import com.baidu.mobads.sdk.api.BDAdConfig
import com.gartaro.crabbazaar.utils.Logger
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.qq.e.comm.managers.GDTAdSdk

class AdModule(val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    /**
     * React Native uses this name as the key JavaScript looks the module up by.
     */
    override fun getName(): String {
        return "AdModule"
    }

    companion object {
        fun initSdks(context: Context) {
            val bdAppConfig = BDAdConfig.Builder()
                .setAppName("螃蟹通告")
                .setAppsid("YOUR_BAIDU_APP_SID")
                .build(context)
            bdAppConfig.init()

            val ttAppConfig = TTAdConfig.Builder()
                .appId("YOUR_CSJ_APP_ID")
                .appName("螃蟹通告")
                .debug(true)
                .supportMultiProcess(false)
                .build()
            // The result arrives asynchronously through CsjInitCallback, so initSdks returns
            // before CSJ is ready and success or failure is only logged.
            TTAdSdk.init(context, ttAppConfig, CsjInitCallback())

            GDTAdSdk.init(context, "YOUR_GDT_APP_ID")
        }

        class CsjInitCallback : TTAdSdk.InitCallback {
            override fun success() {
                Logger.AppLogger.log(AdModule, "csj load success")
            }

            /**
             * The string template renders a null msg as the text "null".
             */
            override fun fail(code: Int, msg: String?) {
                Logger.AppLogger.log(AdModule, "csj load error $code $msg")
            }
        }
    }
}
