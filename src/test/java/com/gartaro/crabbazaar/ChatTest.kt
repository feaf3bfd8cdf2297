/*
 * Drives the chat module as JavaScript would. The chat server is played by groups created on
 * TIMManager before the app starts. Each test starts the app, lets start-up settle, clears the
 * recorded events, then calls ChatModule. Results are read from AppRun's device events and from
 * the ChatActivity that jumpToChatroom asks for. Timing is bounded by idling the looper in steps:
 * an event absent after one step and present after the next was sent in between.
 */
package com.gartaro.crabbazaar

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gartaro.crabbazaar.rn.ChatModule
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ChatTest {
    private val run = AppRun()
    /**
     * group() stores these as each group's own fields, and openChat passes them to jumpToChatroom,
     * so conversations and notice events are expected to carry them back.
     */
    private val task = mapOf("info" to "Task A", "taskPath" to "/task/1", "taskId" to "1", "profilePath" to "pages/profile?id=9")

    /** Plays the chat server: a group of the user with the task's fields. */
    private fun group(id: String, user: String) = TIMManager.getInstance().createGroup(id, "Crab group", task, user)

    private fun startChatModule(): ChatModule {
        run.start()
        // Lets the events of app start-up go out first, so the clear that follows leaves only
        // events caused by the module calls.
        run.idle(5000)
        run.events.clear()
        return run.module()
    }

    /** Plays JavaScript opening a group's chat, then starts the activity it asks for. */
    private fun ChatModule.openChat(groupId: String, nickname: String): ChatActivity {
        jumpToChatroom(jsMap("groupId" to groupId, "nickname" to nickname, *task.toList().toTypedArray()), false)
        val intent = shadowOf(run.app).nextStartedActivity
        // The chat screen is asked for without a transition animation.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NO_ANIMATION != 0)
        return Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
    }

    @Test
    fun updateUserLogsInAndConversationsReachJavaScript() {
        // The group exists before login, so the conversation list sent on login contains it.
        group("g1", "u1")
        val chat = startChatModule()
        chat.updateUser(jsMap("tc_member_account" to "u1", "tc_user_sig" to "sig"), JsPromise())
        // Nothing within 1900 ms of updateUser and one event by 2100 ms: the conversations go out
        // in that window, not at once.
        run.idle(1900)
        assertEquals(listOf<Any>(), run.events)
        run.idle(200)
        // As sendUserConversations builds it: the group's own fields plus groupId and nickname,
        // wrapped under value.
        val conversations = mapOf("value" to listOf(task + mapOf("groupId" to "g1", "nickname" to "Crab group")))
        assertEquals(listOf("conversationDidChange" to conversations), run.events)
        chat.getMoreConversation(JsPromise())
        run.idle(2000)
        // getMoreConversation sends the same list again, so a second identical event appears.
        assertEquals(2, run.events.count { it == "conversationDidChange" to conversations })
        chat.logout()
        run.idle()
        assertNull(TIMManager.getInstance().loginUser)
    }

    @Test
    fun loginWithoutSignatureFailsAndSendsNothing() {
        group("g2", "u2")
        val chat = startChatModule()
        // Without tc_user_sig the login fails, so no conversations go out and no user is logged
        // in.
        chat.updateUser(jsMap("tc_member_account" to "u2"), JsPromise())
        run.idle(5000)
        assertEquals(listOf<Any>(), run.events)
        assertNull(TIMManager.getInstance().loginUser)
    }

    @Test
    fun jumpToChatroomOpensTheStyledGroupChat() {
        run.installWechat()
        // A local file URI as the profile image lets BitmapUtils load it without a network.
        val image = File(run.app.cacheDir, "profile").apply { writeText("image") }.toURI()
        group("g3", "u3").apply {
            addMessage(TIMMessage.text("u4", "hello"))
            // This message has data, so CustomMessageDrawListener draws its image; the type 2
            // message below has no data and draws nothing.
            addMessage(TIMMessage.custom("u4", """{"type":1,"data":{"image":"$image","id":"9"}}""".toByteArray()))
            addMessage(TIMMessage.custom("u4", """{"type":2}""".toByteArray()))
        }
        group("g4", "u3")
        val chat = startChatModule()
        val screen = chat.openChat("g3", "Crab group")
        val titleBar = screen.findViewById<TitleBarLayout>(R.id.chat_title_bar)
        assertEquals(View.GONE, titleBar.rightGroup.visibility)
        assertEquals(listOf("Crab group"), titleBar.texts())
        val messages = screen.findViewById<ChatLayout>(R.id.chat_layout).messageLayout
        assertEquals(0xfff2f2f2.toInt(), (messages.background as ColorDrawable).color)
        assertEquals("Task A", screen.findViewById<TextView>(R.id.notice_title).text)
        assertTrue(screen.findViewById<View>(R.id.chat_layout).texts().contains("hello"))
        // The image is loaded off the main thread and set through MainScope; waitFor idles so that
        // posted work runs.
        run.waitFor { screen.findViewById<ImageView>(R.id.profile_image)?.drawable != null }
        screen.findViewById<View>(R.id.profile).performClick()
        // A recorded query is the URI's last segment followed by the selection args, so index 3 is
        // the third arg, which carries the task's profilePath.
        assertEquals("pages/profile?id=9", WechatProvider.queries.last()[3])
        screen.findViewById<View>(R.id.notice).performClick()
        // taskTitle repeats the task's info field.
        val extra = task + mapOf("taskTitle" to "Task A", "groupId" to "g3", "nickname" to "Crab group")
        assertEquals(listOf("jumpToNoticeDetail" to mapOf("value" to extra)), run.events)
        run.idle(100)
        // Tapping the notice finishes the chat screen within 100 ms.
        assertTrue(screen.isFinishing)
        val other = chat.openChat("g4", "Lagoon trappers").findViewById<TitleBarLayout>(R.id.chat_title_bar)
        assertEquals(listOf("Lagoon trappers"), other.texts())
        // The title bar's first child acts as back.
        other.getChildAt(0).performClick()
        assertTrue((other.context as ChatActivity).isFinishing)
    }
}
