/*
 * Decodes a Base64 string and writes the bytes to a new temp file in the app's cache directory,
 * returning that File, or null when the file can't be opened, written or closed.
 */
package com.gartaro.crabbazaar.utils

import android.content.Context
import android.util.Base64
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date

object Base64FileWriter {

    fun saveBase64ToFile(context: Context, base64: String,
                         type: String = "jpg"): File? {
        // Bad Base64 makes decode throw IllegalArgumentException, which is not caught here and
        // reaches the caller.
        val imgBytes = Base64.decode(base64, Base64.DEFAULT)
        val cacheDir: File = context.cacheDir
        // createTempFile puts a unique part between prefix and suffix, so two calls in the same
        // millisecond still get distinct files.
        val file = File.createTempFile("crab-" + Date().time, ".$type", cacheDir)
        val fileOutputStream: FileOutputStream
        try {
            fileOutputStream = FileOutputStream(file)
        } catch (e: FileNotFoundException) {
            return null
        }
        val bufferedOutputStream = BufferedOutputStream(fileOutputStream)
        try {
            bufferedOutputStream.write(imgBytes)
        } catch (e: IOException) {
            return null
        } finally {
            try {
                bufferedOutputStream.close()
            } catch (e: IOException) {
                // A failed close also returns null, even after a successful write.
                return null
            }
        }
        return file
    }
}
