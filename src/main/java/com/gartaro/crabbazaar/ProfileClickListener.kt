/*
 * Handles a tap on the profile area by logging the chat's profile path and passing it to
 * Wechat.launchMiniProgram.
 */
package com.gartaro.crabbazaar

import android.view.View
import com.gartaro.crabbazaar.chat.ChatExtraInfo
import com.gartaro.crabbazaar.utils.AppLogger
import com.gartaro.crabbazaar.utils.Wechat

internal class ProfileClickListener(private val info: ChatExtraInfo) : View.OnClickListener {

    override fun onClick(view: View) {
        AppLogger.logInfo(ChatActivity::class.java, "click profile link " + info.profilePath)
        Wechat.launchMiniProgram(info.profilePath)
    }
}
