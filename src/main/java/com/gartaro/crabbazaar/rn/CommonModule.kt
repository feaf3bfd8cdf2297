/*
 * Exposes assorted device and platform actions to JavaScript under the module name CommonModule.
 * These include toasts, app store and settings navigation, the push badge count, logging, caching
 * base64 images, saving splash config, and third-party authorization launches. Each method is its
 * own bridge entry point. It either forwards its arguments to a helper object or builds an Intent
 * and starts it from the application context. Results reach JavaScript only where a method
 * resolves or rejects its Promise.
 */
package com.gartaro.crabbazaar.rn

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import com.gartaro.crabbazaar.rn.ad.SplashConfigManager
import com.gartaro.crabbazaar.utils.AlipayFaceVerifier
import com.gartaro.crabbazaar.utils.AppLogger
import com.gartaro.crabbazaar.utils.Base64FileWriter
import com.bytedance.sdk.open.aweme.authorize.model.Authorization
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.tencent.android.tpush.XGPushConfig

class CommonModule(val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "CommonModule"
    }

    @ReactMethod
    fun showToast(text: String?) {
        // A null text from JavaScript is shown as an empty toast rather than failing.
        Toast.makeText(this.reactContext, text ?: "", Toast.LENGTH_SHORT).show()
    }

    @ReactMethod
    fun goUpdate() {
        // If no installed app handles the market: URI, startActivity throws, and the user gets a
        // toast instead of a crash.
        try {
            // 根据包名跳转到应用市场
            val uri: Uri = Uri.parse("market://details?id=com.gartaro.crabbazaar")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Starting an activity from a non-Activity context needs NEW_TASK, or Android throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            reactContext.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this.reactContext, "请手动升级", Toast.LENGTH_SHORT).show()
        }
    }

    @ReactMethod
    fun jumpAppStore(id: String, promise: Promise) {
        try {
            // 根据包名跳转到应用市场
            val uri: Uri = Uri.parse("market://details?id=$id")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            reactContext.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this.reactContext, "请手动升级", Toast.LENGTH_SHORT).show()
        }
    }

    @ReactMethod
    fun setBadge(number: Int, promise: Promise) {
        // Forwards the count to the Tencent push SDK badge setting.
        XGPushConfig.setBadgeNum(this.reactContext, number)
    }

    @ReactMethod
    fun getAppVersion(promise: Promise) {
        // The version string is fixed in code, not read from the package manager.
        return promise.resolve("1.10.16");
    }

    @ReactMethod
    fun requestAuthority(promise: Promise) {
        // A package: URI for this app opens the system settings on this app's own details page,
        // where the user can change permissions.
        val packageURI = Uri.fromParts("package", reactContext.packageName, null)
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        reactContext.startActivity(intent)
    }

    @ReactMethod
    fun saveLaunchInfo(data: ReadableMap) {
        AppLogger.logInfo(CommonModule::class.java, "received launch info:\n$data")
        // SplashConfigManager parses the map and rewrites its cache only when the key differs from
        // the stored one.
        SplashConfigManager.saveConfig(data)
    }

    @ReactMethod
    fun saveBase64ImageToCache(base64: String, promise: Promise) {
        AppLogger.logInfo(CommonModule::class.java, "begin add img for size ${base64.length}")
        val path = Base64FileWriter.saveBase64ToFile(
                context = reactContext,
                base64 = base64
        )
        // A null result means the write failed, and the promise is rejected with an empty code;
        // otherwise JavaScript receives the file's path string.
        if (path == null) {
            AppLogger.logInfo(CommonModule::class.java, "failed add img")
            promise.reject("")
        } else {
            promise.resolve(path.path)
        }
    }

    @ReactMethod
    fun isZfbAppInstalled(promise: Promise) {

        // Installation is judged by whether any activity resolves this alipays: scheme URI, not by
        // package name.
        val alipayIntent = Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"))

        // With no current activity there is no package manager to ask, so componentName stays null
        // and the result is false.
        val componentName: ComponentName? = currentActivity?.let { alipayIntent.resolveActivity(it.packageManager) }


        val isAppInstalled = componentName != null;

        return promise.resolve(isAppInstalled)
    }

    @ReactMethod
    fun zfbAuth(data: ReadableMap) {
        // Missing url or certifyId keys are passed on as empty strings.
        AlipayFaceVerifier.startFaceVerify(reactContext, data.getString("url") ?: "", data.getString("certifyId") ?: "")
    }

    @ReactMethod
    fun log(data: String) {
        AppLogger.logInfo(CommonModule::class.java, "log from RN:\n$data")
    }

    @ReactMethod
    fun douyinAuth() {
        val douyinOpenApi = DouYinOpenApiFactory.create(reactContext.currentActivity)

        // The request asks for the user_info scope plus data.external.user as an optional scope,
        // and uses the current activity as its context.
        val request = Authorization.Request()
        request.scope = "user_info"
        request.optionalScope1 = "data.external.user"
        douyinOpenApi.authorize(request)
    }
}
