package com.gartaro.crabbazaar.utils

// Logging is disabled; both calls are no-ops
object AppLogger {

    /**
     * Callers still evaluate their arguments, including string templates.
     */
    fun logInfo(ctx: Any, msg: Any?) {
    }

    fun logError(ctx: Any, msg: Any?) {
    }
}
