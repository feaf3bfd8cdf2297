/*
 * Reports whether Build.BRAND or Build.MANUFACTURER equals huawei, ignoring case.
 */
package com.gartaro.crabbazaar.utils

import android.os.Build

object DeviceBrandChecker {
    fun isHuawei(): Boolean {
        return "huawei".equals(Build.BRAND, true) || "huawei".equals(Build.MANUFACTURER, true)
    }
}
