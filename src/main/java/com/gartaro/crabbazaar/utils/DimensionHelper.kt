package com.gartaro.crabbazaar.utils

import android.content.res.Resources

object DimensionHelper {

    /**
     * The platform's status bar height in pixels, 0 where the platform defines none.
     */
    fun getStatusBarHeight(resources: Resources): Int {
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }
}
