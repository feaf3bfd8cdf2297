/*
 * Sets up a chat screen around the UI kit's ChatLayout, restyles its status bar, title bar and
 * message list, then binds the conversation passed in the intent. onCreate runs initDefault, then
 * the styling, then reads the "chatInfo" and "chatExtraInfo" extras in that order. The notice bar
 * built from ChatExtraInfo shows the task title. A tap on it hands the task to React and closes
 * the screen, and a tap on the profile area goes to ProfileClickListener.
 */
package com.gartaro.crabbazaar

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.gartaro.crabbazaar.chat.ChatExtraInfo
import com.gartaro.crabbazaar.chat.CustomMessageDrawListener
import com.gartaro.crabbazaar.rn.ChatModule
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

class ChatActivity: AppCompatActivity() {

    /**
     * Inflates the notice bar into the layout's notice area and wires both of its tap targets to
     * the same extra.
     */
    private fun addNoticeBar(chatLayout: ChatLayout, extra: ChatExtraInfo) {
        val noticeLayout = chatLayout.noticeLayout
        // Keeps the notice area visible whether or not the kit would otherwise hide it.
        noticeLayout.alwaysShow(true)
        val view = layoutInflater.inflate(R.layout.fragment_chat_notice_bar, null)
        // show the task title in the notice bar
        val textView: TextView = view.findViewById(R.id.notice_title)
        textView.text = extra.taskTitle

        // tapping the notice passes the task to the React side, then closes the chat
        val layoutView: LinearLayout = view.findViewById(R.id.notice)
        layoutView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val mainApplication = MainApplication.getApplication()
                val reactContext = mainApplication?.reactNativeHost?.reactInstanceManager?.currentReactContext
                // With no running React context nothing is emitted and the chat stays open.
                reactContext?.let {
                    ChatModule.emitChatExtraInfo(it, extra)
                    // Closing is posted to the main looper 100 ms after the emit, and
                    // overridePendingTransition(0, 0) removes the exit animation.
                    Handler(Looper.getMainLooper()).postDelayed(Runnable {
                        finish()
                        overridePendingTransition(0, 0)
                    }, 100)
                }
            }
        })
        // tapping the profile opens the profile link
        val icon: LinearLayout = view.findViewById(R.id.profile)
        icon.setOnClickListener(ProfileClickListener(extra))
        noticeLayout.addView(view)
    }

    private fun styleChatViews(layout: ChatLayout) {
        // Assigning replaces every other UI flag, leaving only dark status icons for the white
        // status bar.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = resources.getColor(R.color.white)
        // style the title bar
        val titleBar: TitleBarLayout = findViewById(R.id.chat_title_bar)
        val rightGroup = titleBar.rightGroup
        rightGroup.visibility = View.GONE
        titleBar.setBackgroundColor(resources.getColor(R.color.white))
        titleBar.setLeftIcon(R.mipmap.back)
        // style the message list
        val chatMessageLayout = layout.messageLayout
        // The ARGB literal is a Long above Int range, so toInt() gives the opaque grey as a colour
        // Int.
        chatMessageLayout.background = ColorDrawable(0xfff2f2f2.toInt())
        // One value of 38 serves as the corner radius and as both avatar width and height.
        val radius = 38
        chatMessageLayout.setAvatarRadius(radius)
        chatMessageLayout.setAvatarSize(intArrayOf(radius, radius))
        chatMessageLayout.rightBubble = resources.getDrawable(R.mipmap.chat_self_bg)
        chatMessageLayout.leftNameVisibility = View.GONE
        chatMessageLayout.leftBubble = resources.getDrawable(R.mipmap.chat_other_bg)
        chatMessageLayout.setOnCustomMessageDrawListener(CustomMessageDrawListener())
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        val layout = findViewById<ChatLayout>(R.id.chat_layout)
        layout.initDefault()
        styleChatViews(layout)

        val bundle = intent.extras
        // Without extras the screen stays initialised and styled, but with no chatInfo and no
        // notice bar.
        if (bundle == null)
            return
        // A missing extra is null, and casting it to these non-null types throws, so both extras
        // are required once a bundle exists.
        layout.chatInfo = bundle.getSerializable("chatInfo") as ChatInfo
        addNoticeBar(layout, bundle.getSerializable("chatExtraInfo") as ChatExtraInfo)
    }
}
