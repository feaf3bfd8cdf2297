/*
 * Bridges chat features between React Native JavaScript and native Android code in both
 * directions. JavaScript calls into the methods marked @ReactMethod to open a group chat screen,
 * log out of the IM SDK, log in with an account and signature taken from a map, or ask for
 * conversations. The companion functions work the other way: they turn Kotlin data into bridge
 * maps and emit them to JavaScript as the device events "conversationDidChange" and
 * "jumpToNoticeDetail".
 */
package com.gartaro.crabbazaar.rn

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.gartaro.crabbazaar.ChatActivity
import com.gartaro.crabbazaar.chat.ChatExtraInfo
import com.gartaro.crabbazaar.utils.AppLogger
import com.gartaro.crabbazaar.utils.ChatLoginHelper
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import kotlin.reflect.full.memberProperties

class ChatModule(val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    companion object {
        /**
         * Each conversation becomes a bridge map of string entries, and all of them go into one
         * array under the key "value"; an empty list still emits an empty array. The event is
         * posted to the main looper with a 2000 ms delay rather than being emitted at once.
         */
        fun sendConversations(reactContext: ReactContext, conversations: List<Map<String, String>>) {
            val resultParams = Arguments.createMap()
            val valueArray = Arguments.createArray()
            conversations.forEach { conversation ->
                val map = Arguments.createMap()
                conversation.forEach {
                    map.putString(it.key, it.value)
                }
                valueArray.pushMap(map)
            }
            resultParams.putArray("value", valueArray)
            Handler(Looper.getMainLooper()).postDelayed({
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                    .emit("conversationDidChange", resultParams)
            }, 2000)

        }

        /**
         * Copies every member property of ChatExtraInfo into the map by reflection, keyed by
         * property name, and emits it immediately on the calling thread.
         */
        fun emitChatExtraInfo(reactContext: ReactContext, value: ChatExtraInfo) {
            val resultParams = Arguments.createMap()
            val map = Arguments.createMap()
            ChatExtraInfo::class.memberProperties.forEach {
                map.putString(it.name, it.get(value) as String)
            }
            resultParams.putMap("value", map)
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit("jumpToNoticeDetail", resultParams)
        }

    }

    /**
     * JavaScript looks up this module by this exact name.
     */
    override fun getName(): String {
        return "ChatModule"
    }

    @ReactMethod
    fun jumpToChatroom(groupInfo: ReadableMap, animated: Boolean) {

        val groupId: String? = groupInfo.getString("groupId")
        val nickname: String? = groupInfo.getString("nickname")
        val info: String? = groupInfo.getString("info")
        val taskPath: String? = groupInfo.getString("taskPath")
        val taskId: String? = groupInfo.getString("taskId")
        val profilePath: String? = groupInfo.getString("profilePath")

        val intent = Intent(reactApplicationContext, ChatActivity::class.java)
        val chatInfo = ChatInfo()
        chatInfo.setType(2)
        chatInfo.setId(groupId) // Group id
        chatInfo.setChatName(nickname)//Group name
        intent.putExtra("chatInfo", chatInfo)
        // Any key that yields null is stored as an empty string, so ChatExtraInfo always holds
        // non-null values.
        val chatExtraInfo = ChatExtraInfo(
            info ?: "",
            taskPath ?: "",
            profilePath ?: "",
            taskId ?: "",
            groupId ?: "",
            nickname ?: "",
            info ?: ""
        )
        intent.putExtra("chatExtraInfo", chatExtraInfo)
        // Starting an activity from the application context rather than an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // When animated is false, the transition animation is suppressed.
        if (!animated) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        }
        reactApplicationContext.startActivity(intent)
    }

    @ReactMethod
    fun logout() {
        // Only a failure is logged, and success does nothing, so JavaScript gets no result either
        // way.
        TIMManager.getInstance().logout(object : TIMCallBack {
            override fun onError(errCode: Int, errMsg: String) {
                Log.e("ChatModule", "logout error, $errCode, $errMsg")
            }

            override fun onSuccess() {
            }
        })
    }

    @ReactMethod
    fun updateUser(user: ReadableMap?, promise: Promise) {
        AppLogger.logInfo(ChatModule, "update user $user")
        // Login runs only when the account id is non-null and non-empty; a missing signature is
        // replaced by an empty string.
        val userId = user?.getString("tc_member_account")
        val userSig = user?.getString("tc_user_sig") ?: ""
        if (!userId.isNullOrEmpty()) {
            ChatLoginHelper.login(reactContext, 1,
                userId, userSig)
        }
    }

    @ReactMethod
    fun getMoreConversation(promise: Promise) {
        ChatLoginHelper.sendUserConversations(reactContext)
    }
}
