/*
 * Bitmap helpers for the share code: fetch an image over a URL connection, halve it until its
 * pixel memory fits a byte limit, and compress it to JPEG bytes.
 */
package com.gartaro.crabbazaar.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.net.URL

object BitmapUtils {
    fun downloadBitmap(url: String): Bitmap {
        return URL(url).openConnection().let { connection ->
            connection.getInputStream().use { BitmapFactory.decodeStream(it) }
        }
    }

    fun scaleToMaxBytes(image: Bitmap, maxBytes: Int): Bitmap {
        var scaledBitmap = image
        // byteCount is in-memory pixel size, not compressed size, and each pass quarters it: a
        // 200x200 ARGB_8888 image is 160000 bytes, then 40000 at 100x100, then 10000 at 50x50,
        // which fits a 32768 limit.
        while (scaledBitmap.byteCount > maxBytes) {
            val newWidth = scaledBitmap.width / 2
            val newHeight = scaledBitmap.height / 2
            scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, newWidth, newHeight, true)
        }
        return scaledBitmap
    }

    /**
     * recycle defaults to true, so the passed bitmap can't be drawn or reused after this call
     * unless false is given.
     */
    fun toJpegBytes(image: Bitmap, recycle: Boolean = true): ByteArray {
        val stream = ByteArrayOutputStream()
        image.compress(Bitmap.CompressFormat.JPEG, 80, stream)
        val byteArray = stream.toByteArray();
        if (recycle) {
            image.recycle();
        }
        return byteArray;
    }
}
