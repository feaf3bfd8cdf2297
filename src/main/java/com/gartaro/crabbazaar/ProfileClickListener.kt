package com.gartaro.crabbazaar

import android.view.View
import com.gartaro.crabbazaar.chat.ChatExtraInfo
import com.gartaro.crabbazaar.utils.Wechat
import com.gartaro.crabbazaar.utils.c_2

internal class ProfileClickListener(private val info: ChatExtraInfo) : View.OnClickListener {

    /**
     * Logs, then passes profilePath on unchanged; an empty path is not filtered.
     */
    override fun onClick(view: View) {
        c_2.a(ChatActivity::class.java, "click profile link " + info.profilePath)
        Wechat.c.e(info.profilePath)
    }
}
