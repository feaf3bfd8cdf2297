/*
 * Owns the process-wide React Native host and static access to the application, and starts the
 * push, React-ready and DouYin services when startServices is called. onCreate publishes the
 * instance, initializes SoLoader, creates the instance manager and then installs CrashHandler. A
 * successful push registration wraps the token in TokenReportCallback, which sends it to
 * JavaScript two seconds after a context is ready. ReactReadyInitializer likewise runs
 * ReactErrorLogger two seconds after a context is ready. The initialized flag is read by
 * MainActivity and changed only through setInitialized.
 */
package com.gartaro.crabbazaar

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.gartaro.crabbazaar.rn.AppReactPackage
import com.gartaro.crabbazaar.rn.RnEventEmitter
import com.gartaro.crabbazaar.utils.AppLogger
import com.gartaro.crabbazaar.utils.CrashHandler
import com.gartaro.crabbazaar.utils.ReactErrorLogger
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.soloader.SoLoader
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.bytedance.sdk.open.douyin.DouYinOpenConfig
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager

class MainApplication : Application(), ReactApplication {

  companion object {
    @SuppressLint("StaticFieldLeak")
    private var instance: MainApplication? = null

    fun getInstance(): MainApplication? = instance

    fun getApplication(): MainApplication? = getInstance()
  }

  /**
   * Starts false and changes only through setInitialized.
   */
  private var initialized = false

  private val reactNativeHost: ReactNativeHost =
    object : ReactNativeHost(this) {
      // With developer support off, the manager loads the bundled JavaScript and offers no dev
      // menu.
      override fun getUseDeveloperSupport(): Boolean = false

      override fun getPackages(): List<ReactPackage> {
        val packages: MutableList<ReactPackage> = PackageList(this).packages
        // Packages that cannot be autolinked are added manually here
        packages.add(AppReactPackage())
        return packages
      }

      override fun getJSMainModuleName(): String? = "index"
    }

  internal class TokenReportCallback(private val token: Any?) : ReactInstanceManager.ReactInstanceEventListener {
    companion object {
      /**
       * Builds {action: "register_tpns", body: {token: token.toString(), device: "ANDROID"}}; a
       * null token sends nothing.
       */
      private fun sendTokenToReact(token: Any?, reactContext: ReactContext) {
        if (token != null) {
          val bodyMap = Arguments.createMap().apply {
            putString("action", "register_tpns")
            val body = Arguments.createMap()
            body.putString("token", token.toString())
            body.putString("device", "ANDROID")
            putMap("body", body)
          }
          RnEventEmitter.emitToRn(reactContext, bodyMap)
        }
      }
    }

    override fun onReactContextInitialized(reactContext: ReactContext?) {
      AppLogger.logInfo(MainApplication, "rn callback in xg")
      if (reactContext != null) {
        // The context is captured and used on the main thread 2000 ms later.
        Handler(Looper.getMainLooper()).postDelayed({
          sendTokenToReact(
            token,
            reactContext
          )
        }, 2000)
      }
    }
  }

  internal class ReactReadyInitializer : ReactInstanceManager.ReactInstanceEventListener {
    companion object {
      private fun initUtils(reactContext: ReactContext) {
        ReactErrorLogger.reportErrorLog(reactContext)
      }
    }

    override fun onReactContextInitialized(reactContext: ReactContext?) {
      if (reactContext != null) {
        // Like the token callback, this waits 2000 ms on the main thread before running.
        Handler(Looper.getMainLooper()).postDelayed({
          initUtils(
            reactContext
          )
        }, 2000)
      }
    }
  }

  private fun registerXgPush() {
    // The callback receives the token on success; a failure is only logged, and no token is ever
    // sent.
    XGPushConfig.enableDebug(this, false)
    XGPushManager.registerPush(this, object : XGIOperateCallback {
      override fun onSuccess(token: Any?, flag: Int) {
        AppLogger.logInfo(MainApplication, "register success, token is $token")
        val callback = TokenReportCallback(token)
        // The listener is never removed, so each later context initialization sends the token
        // again.
        getReactNativeHost().reactInstanceManager.addReactInstanceEventListener(callback)
        // A context that is already up never calls the listener, so it gets the token now.
        getReactNativeHost().reactInstanceManager.currentReactContext?.let { callback.onReactContextInitialized(it) }
      }

      override fun onFail(data: Any?, errCode: Int, msg: String?) {
        AppLogger.logInfo(MainApplication, "register failed $errCode, $msg")
      }
    })
  }

  override fun getReactNativeHost(): ReactNativeHost = reactNativeHost

  fun isInitialized(): Boolean {
    return initialized
  }

  /**
   * Each call registers push again and adds another ReactReadyInitializer. Unlike the token
   * callback, that listener is not run for a context that already exists.
   */
  fun startServices() {
    registerXgPush()
    getReactNativeHost().reactInstanceManager.addReactInstanceEventListener(ReactReadyInitializer())
    DouYinOpenApiFactory.init(DouYinOpenConfig("APP_KEY_PLACEHOLDER"))
  }

  fun setInitialized(value: Boolean) {
    initialized = value
  }

  override fun onCreate() {
    super.onCreate()
    instance = this
    // SoLoader must be initialized before the instance manager is created below.
    SoLoader.init(this, false)
    // Fetching the manager here creates it during application startup, before any activity needs
    // it.
    val reactInstanceManager = getReactNativeHost().reactInstanceManager
    configureReactNative(this, reactInstanceManager)
    // Installed last, so a crash in the earlier steps goes to whatever handler was in place
    // before.
    Thread.setDefaultUncaughtExceptionHandler(CrashHandler(this))
  }

  private fun configureReactNative(
    context: Context,
    reactInstanceManager: ReactInstanceManager,
  ) {
  }
}
