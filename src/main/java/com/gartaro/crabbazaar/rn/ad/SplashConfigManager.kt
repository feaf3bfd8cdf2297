/*
 * Keeps the splash-screen configuration received from JavaScript both in memory and as a JSON file
 * in the cache directory, and chooses the splash style. The companion's static entry points share
 * one lazily created instance, built from the application context, which loads any existing cache
 * file when created. saveConfig parses a ReadableMap and writes only when the key has changed.
 * writeConfig updates memory and the file, then fetches the image on a background thread.
 * decrementCount rewrites the config with one fewer remaining show.
 */
package com.gartaro.crabbazaar.rn.ad

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.gartaro.crabbazaar.MainApplication
import com.gartaro.crabbazaar.utils.AppLogger
import com.facebook.react.bridge.ReadableMap
import com.google.gson.Gson
import java.io.File
import java.io.InputStream
import java.net.URL
import kotlin.concurrent.thread

class SplashConfigManager(private val context: Context) {
    companion object {
        private const val CACHE_FILE_NAME = "splash_config"

        @Suppress("DEPRECATION")
        fun loadBitmap(url: String): Bitmap? {
            // The cast to InputStream throws if the content is not a stream, and the caller
            // catches it.
            val connection = URL(url).openConnection()
            connection.useCaches = true
            val content = connection.content as InputStream
            // use closes the stream after decoding. decodeStream returns null for data it cannot
            // decode.
            return content.use { BitmapFactory.decodeStream(it) }
        }

        /**
         * A missing config, an empty key or image, or a count of zero or less gives NORMAL, e.g.
         * count 0 after the last decrement. AD is not returned here.
         */
        fun getSplashType(config: SplashConfigEntity?): SplashType {
            return if (config == null) SplashType.NORMAL
            else {
                if (config.key.isNullOrEmpty() || config.count <= 0 || config.image.isNullOrEmpty())
                    SplashType.NORMAL
                else SplashType.CUSTOM
            }
        }

        enum class SplashType {
            NORMAL, CUSTOM, AD
        }

        /**
         * lazy is synchronized by default, so concurrent first calls build one instance. It
         * requires MainApplication to exist, or the !! throws.
         */
        private val instanceHolder = lazy {
            SplashConfigManager(MainApplication.getInstance()!!.applicationContext)
        }
        fun getInstance(): SplashConfigManager {
            return instanceHolder.value
        }

        fun getConfig(): SplashConfigEntity? {
            // Reads the file again on each call instead of returning the in-memory copy, so a
            // missing or unreadable file gives null.
            return getInstance().readConfig()
        }

        fun saveConfig(data: ReadableMap) {
            return getInstance().saveConfig(data)
        }


        fun decrementCount() {
            return getInstance().decrementCount()
        }
    }

    private var config: SplashConfigEntity? = null
    /**
     * The cache directory may be cleared by the system, after which readConfig yields null.
     */
    private val cacheFile = File(context.cacheDir, CACHE_FILE_NAME)
    init {
        // Loads the stored config into memory so the key comparison in saveConfig sees what was
        // saved earlier.
        if (cacheFile.isFile) {
            readConfig()
        }
    }

    private fun saveConfig(data: ReadableMap) {
        try {
            // getInt throws if count is absent, and the catch turns that into a logged no-op.
            // Missing strings become empty.
            val decodedData = SplashConfigEntity(
                count = data.getInt("count"),
                image = data.getString("image") ?: "",
                key = data.getString("key") ?: "",
                title = data.getString("title") ?: "",
                url = data.getString("url") ?: "",
                )
            // Without this key, delay stays 0. When present, the Int is widened to Long.
            if (data.hasKey("delay")) {
                decodedData.delay = data.getInt("delay").toLong()
            }

            AppLogger.logInfo(Companion, "save config will run ${config?.key != decodedData.key}\n" )
            // Only a changed key rewrites the config, so resending the same config does not reset
            // its count. For example, stored key a with count 1 stays at 1 when key a arrives
            // again with count 3.
            if (config?.key != decodedData.key) {
                writeConfig(decodedData)
            }
        } catch (e: Exception) {
            // don't save wrong config
            AppLogger.logInfo(Companion, "save data error\n$data\n$e" )

        }

    }

    private fun readConfig(): SplashConfigEntity? {
        return try {
            val jsonData = cacheFile.readText()
            val gson = Gson()

            // A successful parse also replaces the in-memory config. A failed read or parse leaves
            // it unchanged and returns null.
            config = gson.fromJson(jsonData, SplashConfigEntity::class.java)
            config
        } catch (e: Exception) {
            null
        }
    }

    private fun writeConfig(decodedData: SplashConfigEntity) {
        // record now
        AppLogger.logInfo(Companion, "write config $decodedData")
        // Memory is updated before the file write, so if writeText throws, the in-memory config
        // already holds the new values.
        config = decodedData
        // write to file
        val jsonString = Gson().toJson(decodedData)
        cacheFile.writeText(jsonString)
        // download image in background
        if (!decodedData.image.isNullOrEmpty()) {
            // The bitmap is not kept. Download errors are only logged and leave the saved config
            // in place.
            thread {
                try {
                    loadBitmap(decodedData.image)
                } catch (e: Exception) {
                    AppLogger.logInfo(Companion, "load image error\n$e")
                }
            }
        }
    }

    private fun decrementCount() {
        val configCopy = config
        // Stops at zero, e.g. count 1 becomes 0, after which getSplashType gives NORMAL and
        // further calls do nothing.
        if (configCopy != null && configCopy.count > 0) {
            // copy keeps the same key, so writeConfig rewrites the file and fetches the image
            // again.
            writeConfig(configCopy.copy(count = configCopy.count - 1))
        }
    }
}
