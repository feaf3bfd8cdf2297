/*
 * Sends crash text to the JavaScript side as device events. reportErrorLog reads the error.log
 * that CrashHandler writes and passes its contents to sendCrashLog. sendCrashLog emits them as a
 * crash event with step, value and version fields.
 */
package com.gartaro.crabbazaar.utils

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object ReactErrorLogger {

    fun sendEvent(ctx: ReactContext, evt: String, params: WritableMap) {
        AppLogger.logInfo(this, "sendEvent $evt, $params")
        ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(evt, params)
    }

    fun sendCrashLog(ctx: ReactContext, logstring: String) {
        val params = Arguments.createMap()
        params.putString("step", "crash")
        params.putString("value", logstring)
        params.putString("version", "1.10.16")
        sendEvent(ctx,"crash",  params)
    }

    fun reportErrorLog(ctx: ReactContext) {
        AppLogger.logInfo(this, "try error log")
        try {
            val inputStream = ctx.openFileInput("error.log")
            val inputStreamReader = InputStreamReader(inputStream)
            val bufferedReader = BufferedReader(inputStreamReader)
            val sb = StringBuffer()
            // forEachLine drops line breaks, so multi-line content arrives joined without
            // newlines; it also closes the reader when done.
            bufferedReader.forEachLine { sb.append(it) }
            val result = sb.toString()
            sendCrashLog(ctx, result)
            // The file is deleted only after the event is sent, so a read failure keeps it for a
            // later attempt. A missing file ends in the catch, since FileNotFoundException is an
            // IOException.
            ctx.getFileStreamPath("error.log").delete()
        } catch (e: IOException) {
            AppLogger.logError(this, "log file, $e")
        }
    }

}
