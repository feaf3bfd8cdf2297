/*
 * Base for channel-specific ad helpers that render a native ad into a React Native host view and
 * report results to JavaScript. Subclasses implement load. The send methods emit the "adError",
 * "adShow" and "vipClicked" events through RCTEventEmitter. Each event is keyed by the host view's
 * id, so it reaches the JS component that owns that view.
 */
package com.gartaro.crabbazaar.rn.ad.helper

import android.view.ViewGroup
import com.gartaro.crabbazaar.utils.AppLogger
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.RCTEventEmitter

abstract class AdHelper(val view: ViewGroup, val context: ReactContext) {

    abstract fun load(targetId: String)

    fun sendError(reason: String) {
        AppLogger.logInfo(AdHelper::class.java, "error")
        val event: WritableMap = Arguments.createMap()
        // A blank reason still sends the event, only without a "reason" key.
        if (reason.isNotBlank()) {
            event.putString("reason", reason)
        }
        context.getJSModule(RCTEventEmitter::class.java).receiveEvent(
            this.view.id,
            "adError",
            event
        )
    }

    fun sendShow() {
        AppLogger.logInfo(AdHelper::class.java, "show")
        val event: WritableMap = Arguments.createMap()
        context.getJSModule(RCTEventEmitter::class.java).receiveEvent(
            this.view.id,
            "adShow",
            event
        )
    }

    fun sendVipClicked() {
        val event: WritableMap = Arguments.createMap()
        context.getJSModule(RCTEventEmitter::class.java).receiveEvent(
            this.view.id,
            "vipClicked",
            event
        )
    }
}
