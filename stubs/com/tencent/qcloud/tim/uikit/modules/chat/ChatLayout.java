// Stand-in for the Tencent chat UI kit's ChatLayout (not served by any registry), for this app's
// build under Robolectric.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.notice.NoticeLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat screen: its title bar (a {@link TitleBarLayout} that the layout places inside), notice
 * bar, message list and input bar, stacked vertically.
 */
public class ChatLayout extends LinearLayout {
    private TitleBarLayout titleBar;
    private NoticeLayout noticeLayout;
    private MessageLayout messageLayout;
    private ChatInfo chatInfo;

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Makes the title bar's back icon finish the activity, then builds and adds the notice bar,
     * the message list (filling the rest) and the input bar.
     */
    public void initDefault() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TitleBarLayout) {
                titleBar = (TitleBarLayout) getChildAt(i);
                titleBar.setOnLeftClickListener(v -> ((Activity) getContext()).finish());
            }
        }
        noticeLayout = new NoticeLayout(getContext());
        messageLayout = new MessageLayout(getContext());
        InputLayout inputLayout = new InputLayout(getContext());
        int match = LayoutParams.MATCH_PARENT;
        int wrap = LayoutParams.WRAP_CONTENT;
        addView(noticeLayout, new LayoutParams(match, wrap));
        addView(messageLayout, new LayoutParams(match, 0, 1f));
        addView(inputLayout, new LayoutParams(match, wrap));
    }

    public NoticeLayout getNoticeLayout() {
        return noticeLayout;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    /**
     * Keeps the chat info, shows its name in the title bar and that group's messages; no
     * messages when the group is unknown.
     */
    public void setChatInfo(ChatInfo info) {
        this.chatInfo = info;
        if (titleBar != null) {
            titleBar.setTitle(info.getChatName());
        }
        TIMManager manager = TIMManager.getInstance();
        TIMConversation group = manager.getConversation(info.getId());
        List<MessageInfo> messages = new ArrayList<>();
        if (group != null) {
            String self = manager.getLoginUser();
            for (TIMMessage message : group.getMessages()) {
                boolean isSelf = self != null && self.equals(message.getSender());
                if (message.getCustomData() != null) {
                    String data = new String(message.getCustomData(), StandardCharsets.UTF_8);
                    messages.add(new MessageInfo(
                            MessageInfo.MSG_TYPE_CUSTOM, message.getSender(), isSelf, data));
                } else {
                    messages.add(new MessageInfo(MessageInfo.MSG_TYPE_TEXT, message.getSender(),
                            isSelf, message.getText()));
                }
            }
        }
        messageLayout.setMessages(messages);
    }
}
