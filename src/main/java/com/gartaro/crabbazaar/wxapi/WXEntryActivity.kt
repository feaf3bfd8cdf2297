package com.gartaro.crabbazaar.wxapi

import android.app.Activity
import android.os.Bundle
import com.gartaro.crabbazaar.utils.Wechat

/**
 * WeChat delivers its answers to this activity; they are handed to the app's WeChat handlers.
 */
open class WXEntryActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Wechat.dispatchIntent(intent)
        finish()
    }
}
