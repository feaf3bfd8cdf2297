package com.gartaro.crabbazaar.chat

import android.view.LayoutInflater
import android.widget.ImageView
import com.gartaro.crabbazaar.MainApplication
import com.gartaro.crabbazaar.R
import com.gartaro.crabbazaar.utils.AppLogger
import com.gartaro.crabbazaar.utils.BitmapUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.concurrent.thread

/**
 * Draws custom messages whose data is a CustomProfileMessage as its image; other messages draw
 * nothing.
 */
class CustomMessageDrawListener : IOnCustomMessageDrawListener {

    override fun onDraw(parent: ICustomMessageViewGroup, info: MessageInfo) {
        val message = try {
            Gson().fromJson(info.extra as? String, CustomProfileMessage::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
        // Gson leaves data null when the JSON has none.
        val data: CustomProfileMessage.CustomProfileData = message?.data ?: return
        val view = LayoutInflater.from(MainApplication.getApplication())
            .inflate(R.layout.custom_profile_message, null)
        val imageView: ImageView = view.findViewById(R.id.profile_image)
        parent.addMessageContentView(view)
        // load the image off the main thread, then show it on the main thread
        thread {
            try {
                val image = BitmapUtils.downloadBitmap(data.image)
                MainScope().launch {
                    imageView.setImageBitmap(image)
                }
            } catch (error: Exception) {
                AppLogger.logInfo(CustomMessageDrawListener::class.java, "img error $error")
            }
        }
    }
}
