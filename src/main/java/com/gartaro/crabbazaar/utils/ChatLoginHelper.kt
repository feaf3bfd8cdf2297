package com.gartaro.crabbazaar.utils

import android.util.Log
import com.gartaro.crabbazaar.rn.ChatModule
import com.facebook.react.bridge.ReactContext
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager

class ChatLoginHelper {

    companion object {

        /**
         * Logs the user into the chat service. Once logged in, JS gets the user's conversations; a
         * failed login is only logged.
         */
        fun login(reactContext: ReactContext, appId: Int, userId: String, userSig: String) {
            val manager = TIMManager.getInstance()
            manager.init(reactContext, appId)
            manager.login(userId, userSig, object : TIMCallBack {
                override fun onError(errCode: Int, errMsg: String) {
                    Log.e("ChatLoginHelper", "login error, $errCode, $errMsg")
                }

                override fun onSuccess() {
                    sendUserConversations(reactContext)
                }
            })
        }

        /**
         * Each group of the logged-in user goes to JS under the keys jumpToChatroom reads back:
         * groupId, nickname (the group's name) and the group's own fields.
         */
        fun sendUserConversations(reactContext: ReactContext) {
            val conversations = TIMManager.getInstance().conversationList.map {
                it.customInfo + mapOf("groupId" to it.peer, "nickname" to it.groupName)
            }
            ChatModule.sendConversations(reactContext, conversations)
        }
    }
}
