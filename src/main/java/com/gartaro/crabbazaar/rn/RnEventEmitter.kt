/*
 * Sends a native event named nativeToRN with the given map to JavaScript listeners through the
 * device event emitter, after logging the payload.
 */
package com.gartaro.crabbazaar.rn

import com.gartaro.crabbazaar.utils.AppLogger
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

object RnEventEmitter {

    fun emitToRn(ctx: ReactContext, params: WritableMap) {
        AppLogger.logInfo(RnEventEmitter, "nativeToRN $params")
        ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit("nativeToRN", params)
    }
}
