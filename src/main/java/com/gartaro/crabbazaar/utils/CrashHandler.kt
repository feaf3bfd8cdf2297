/*
 * Meant to be set as an uncaught-exception handler: it writes the throwable's toString to
 * error.log in private app storage, then kills the process. ReactErrorLogger.reportErrorLog later
 * reads that file and deletes it.
 */
package com.gartaro.crabbazaar.utils

import android.content.Context
import android.os.Process
import com.gartaro.crabbazaar.MainApplication
import java.io.IOException

class CrashHandler(private val app: MainApplication) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        val lines = arrayListOf<String>()
        lines.add(throwable.toString())
        AppLogger.logInfo(CrashHandler::class.java, "caught $throwable")
        val joinedString = lines.joinToString("\n")
        try {
            // MODE_PRIVATE overwrites rather than appends, so only the latest crash is kept until
            // it is reported.
            val outputStream = app.openFileOutput("error.log", Context.MODE_PRIVATE)
            outputStream.write(joinedString.toByteArray())
            outputStream.close()
            AppLogger.logInfo(CrashHandler::class.java, "log file writed")
        } catch (e: IOException) {
            AppLogger.logError(CrashHandler::class.java, "$e")
        }
        Process.killProcess(Process.myPid())
    }
}
