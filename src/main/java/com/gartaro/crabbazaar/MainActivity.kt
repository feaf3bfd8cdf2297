/*
 * Hosts the React Native UI and forwards native events to JavaScript as maps with an "action" key
 * and an optional "body", sent through RnEventEmitter. onCreate sets up the payment and login
 * modules and shows the splash while the application is not yet initialized. It also registers a
 * listener that stores the ReactContext and, a second later, sends a notice-detail event for the
 * launch intent's "id". onNewIntent turns later deep links and notification taps into events, and
 * onAdLinkOpened, called by the splash, sends a checkAd event. onDestroy releases the Wechat
 * module and the listener.
 */
package com.gartaro.crabbazaar

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import com.gartaro.crabbazaar.fragments.SplashFragment
import com.gartaro.crabbazaar.rn.RnEventEmitter
import com.gartaro.crabbazaar.utils.AlipayFaceVerifier
import com.gartaro.crabbazaar.utils.AppLogger
import com.gartaro.crabbazaar.utils.DeviceBrandChecker
import com.gartaro.crabbazaar.utils.Wechat
import com.facebook.react.ReactActivity
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.tencent.android.tpush.XGPushManager

class MainActivity : ReactActivity(), SplashFragment.SplashListener {

  private var wechat: Wechat? = null
  private var countDownTimer: CountDownTimer? = null
  /**
   * Set only by the listener in onCreate; emitCheckAd reads it, while emitEvent and
   * emitNoticeDetail ask the host for its current context each time.
   */
  private var reactContext: ReactContext? = null
  /**
   * Kept so onDestroy can remove this same object from the instance manager, which belongs to the
   * application and outlives the activity.
   */
  private var reactInstanceEventListener: ReactInstanceManager.ReactInstanceEventListener? = null

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  override fun getMainComponentName(): String = "CrabBazaarApp"

  companion object {
    /**
     * Builds {action: "checkAd", body: {url, title}}, leaving out the title key when it is null,
     * and sends nothing while reactContext is still null.
     */
    private fun emitCheckAd(url: String, activity: MainActivity, title: String?) {
      AppLogger.logInfo(MainActivity::class.java, "received go link event, $url, ${activity.reactContext}")
      val reactContext = activity.reactContext
      if (reactContext != null) {
        val bodyMap = Arguments.createMap().apply {
          putString("action", "checkAd")
          val body = Arguments.createMap()
          body.putString("url", url)
          if (title != null) {
            body.putString("title", title)
          }
          putMap("body", body)
        }
        RnEventEmitter.emitToRn(reactContext, bodyMap)
      }
    }
  }

  private class StartupThread : Thread() {
    override fun run() {
    }
  }

  private fun startBackgroundThread() {
    if (DeviceBrandChecker.isHuawei()) {
      StartupThread().start()
    }
  }

  /**
   * Drops the data when the host has no current context yet, for example before JavaScript has
   * loaded.
   */
  private fun emitEvent(data: WritableMap) {
    val reactContext = reactNativeHost?.reactInstanceManager?.currentReactContext
    if (reactContext != null) {
      RnEventEmitter.emitToRn(reactContext, data)
    }
  }

  /**
   * Unlike the other events, the body is a plain string rather than a nested map; nothing is sent
   * if either the link or the context is null.
   */
  private fun emitNoticeDetail(deepLink: String?) {
    val reactContext = reactNativeHost?.reactInstanceManager?.currentReactContext
    if (deepLink != null && reactContext != null) {
      val bodyMap = Arguments.createMap().apply {
        putString("action", "gotoNoticeDetail")
        putString("body", deepLink)
      }
      RnEventEmitter.emitToRn(reactContext, bodyMap)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Passing null means the superclass restores no saved state from a previous instance, so the
    // activity always starts fresh.
    super.onCreate(null)
    wechat = Wechat.createModule()
    Wechat.registerApp(this)
    AlipayFaceVerifier.init(this)
    // These flags let content draw under the navigation bar with stable insets and ask for dark
    // navigation icons on a light bar.
    window.decorView.systemUiVisibility =
      View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
    val application = MainApplication.getApplication()!!
    // The splash is shown only while MainApplication's flag is false.
    if (!application.isInitialized()) {
      SplashFragment.showSplash(supportFragmentManager)
    }
    startBackgroundThread()
    val intentData = intent?.data
    val taskId = intentData?.getQueryParameter("id")
    AppLogger.logInfo(MainActivity::class.java, "create app with task id $taskId")
    val listener = object : ReactInstanceManager.ReactInstanceEventListener {
      override fun onReactContextInitialized(reactContext: ReactContext?) {
        if (reactContext != null) {
          this@MainActivity.reactContext = reactContext
          // The send runs on the main thread 1000 ms later and rereads the host's context then; a
          // null taskId sends nothing.
          Handler(Looper.getMainLooper()).postDelayed({ emitNoticeDetail(taskId) }, 1000)
        }
      }
    }
    reactInstanceEventListener = listener
    reactNativeHost.reactInstanceManager.addReactInstanceEventListener(listener)
    // A context made before this activity, as when it is recreated, never calls the listener.
    reactNativeHost.reactInstanceManager.currentReactContext?.let { listener.onReactContextInitialized(it) }
  }

  override fun onAdLinkOpened(url: String, title: String?) {
    // Posted 500 ms later on the main thread. If reactContext is still null at that point, the
    // event is lost.
    Handler(Looper.getMainLooper()).postDelayed({
      emitCheckAd(url, this, title)
    }, 500)
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    val data = intent?.data
    val action = data?.host
    val id = data?.getQueryParameter("id")
    // Read for every intent, even when an earlier branch below wins.
    val pushParam = XGPushManager.getCustomContentFromIntent(this, intent)
    if (action == "alipay-auth") {
      val bodyMap = Arguments.createMap().apply {
        putString("action", "alipay-auth")
      }
      emitEvent(bodyMap)
    } else if (id != null) {
      AppLogger.logInfo(MainActivity::class.java, "onNewIntent with id $id")
      emitNoticeDetail(id)
    } else if (pushParam != null) {
      AppLogger.logInfo(MainActivity::class.java, "onNewIntent with custom content $pushParam")
      val bodyMap = Arguments.createMap().apply {
        putString("action", "clickNotification")
        val body = Arguments.createMap()
        body.putString("custom", pushParam)
        putMap("body", body)
      }
      emitEvent(bodyMap)
    }
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray
  ) {
    // Results are only logged; nothing here acts on a grant or a denial.
    AppLogger.logInfo(MainActivity::class.java, "request permission result $requestCode ${grantResults.contentToString()}")
  }

  override fun onDestroy() {
    super.onDestroy()
    // Releases the module and the listener added in onCreate.
    wechat?.unregister()
    reactInstanceEventListener?.let { reactNativeHost.reactInstanceManager.removeReactInstanceEventListener(it) }
  }

  override fun onStart() {
    super.onStart()
  }

  override fun onResume() {
    super.onResume()
  }

  override fun onStop() {
    super.onStop()
    if (countDownTimer != null) {
      countDownTimer!!.cancel()
    }
  }
}
