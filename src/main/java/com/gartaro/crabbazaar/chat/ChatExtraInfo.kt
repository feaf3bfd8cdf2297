package com.gartaro.crabbazaar.chat

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Serializable so ChatActivity can read it from intent extras under "chatExtraInfo".
 */
@Keep
data class ChatExtraInfo(
    val taskTitle: String,
    val taskPath: String,
    val profilePath: String,
    val taskId: String,
    val groupId: String,
    val nickname: String,
    val info: String,
) : Serializable {
}
