/*
 * Bridges WeChat actions to JavaScript under the name WechatModule. It delegates the install
 * check, login, mini-program launch, sharing and payment to the Wechat helper. Login is
 * asynchronous. login stores its promise in a companion field, and resolveLogin, called with the
 * login response, later settles that stored promise.
 */
package com.gartaro.crabbazaar.rn

import com.gartaro.crabbazaar.utils.AppLogger
import com.gartaro.crabbazaar.utils.Wechat
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

class WechatModule(val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "WechatModule"
    }

    @ReactMethod
    fun isWXAppInstalled(promise: Promise) {
        promise.resolve(Wechat.isAppInstalled())
    }

    @ReactMethod
    fun login(promise: Promise) {
        // Only one pending login is kept, so a second login call before resolveLogin replaces the
        // earlier promise.
        pendingLoginPromise = promise
        Wechat.sendLoginRequest()
    }

    @ReactMethod
    fun jumpToMiniProgram(path:String) {
        Wechat.launchMiniProgram(path)
    }

    @ReactMethod
    fun shareImage(data: ReadableMap) {
        AppLogger.logInfo(WechatModule, data)
        Wechat.shareImage(reactContext, data)
    }

    @ReactMethod
    fun shareLink(data: ReadableMap) {
        AppLogger.logInfo(WechatModule, data)
        Wechat.shareWebpage(data)
    }

    @ReactMethod
    fun shareMiniProgram(data: ReadableMap) {
        AppLogger.logInfo(WechatModule, data)
        Wechat.shareMiniProgram(data)
    }

    @ReactMethod
    fun pay(data: ReadableMap) {
        AppLogger.logInfo(WechatModule, data)
        Wechat.sendPayRequest(data)
    }

    companion object {
        /**
         * Kept in the companion so resolveLogin can reach it without a module instance.
         */
        private var pendingLoginPromise: Promise? = null

        fun resolveLogin(response: String?) {
            // A null or empty response rejects with auth failed, and any other string resolves the
            // promise. With no pending promise, the call does nothing.
            if (response == null || response.isEmpty()) {
                pendingLoginPromise?.reject(Error("auth failed"))
            } else {
                pendingLoginPromise?.resolve(response)
            }
        }

    }
}
