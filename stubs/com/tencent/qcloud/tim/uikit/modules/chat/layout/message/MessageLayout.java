// Stand-in for the Tencent chat UI kit's MessageLayout (not served by any registry), for this
// app's build under Robolectric.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import java.util.List;

/** The message list: one row per message, styled by the settings below when rows are built. */
public class MessageLayout extends LinearLayout {
    private Drawable rightBubble;
    private Drawable leftBubble;
    private int leftNameVisibility = View.VISIBLE;
    private IOnCustomMessageDrawListener customMessageDrawListener;

    public MessageLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setAvatarRadius(int avatarRadius) {
    }

    public void setAvatarSize(int[] avatarSize) {
    }

    public Drawable getRightBubble() {
        return rightBubble;
    }

    public void setRightBubble(Drawable rightBubble) {
        this.rightBubble = rightBubble;
    }

    public Drawable getLeftBubble() {
        return leftBubble;
    }

    public void setLeftBubble(Drawable leftBubble) {
        this.leftBubble = leftBubble;
    }

    public int getLeftNameVisibility() {
        return leftNameVisibility;
    }

    public void setLeftNameVisibility(int leftNameVisibility) {
        this.leftNameVisibility = leftNameVisibility;
    }

    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        this.customMessageDrawListener = listener;
    }

    /**
     * Replaces the shown rows. A self text message is a TextView on the right bubble; another
     * user's is a vertical row of a name TextView and a TextView on the left bubble. A custom
     * message is an {@link ICustomMessageViewGroup} row filled by the custom draw listener.
     */
    public void setMessages(List<MessageInfo> messages) {
        removeAllViews();
        for (MessageInfo info : messages) {
            if (info.getMsgType() == MessageInfo.MSG_TYPE_CUSTOM) {
                CustomMessageRow row = new CustomMessageRow(getContext());
                addView(row);
                if (customMessageDrawListener != null) {
                    customMessageDrawListener.onDraw(row, info);
                }
                continue;
            }
            TextView text = new TextView(getContext());
            text.setText((String) info.getExtra());
            if (info.isSelf()) {
                text.setBackground(rightBubble);
                addView(text);
            } else {
                text.setBackground(leftBubble);
                TextView name = new TextView(getContext());
                name.setText(info.getFromUser());
                name.setVisibility(leftNameVisibility);
                LinearLayout row = new LinearLayout(getContext());
                row.setOrientation(VERTICAL);
                row.addView(name);
                row.addView(text);
                addView(row);
            }
        }
    }

    /** The row container of a custom message. */
    private static final class CustomMessageRow extends LinearLayout
            implements ICustomMessageViewGroup {

        CustomMessageRow(Context context) {
            super(context);
        }

        @Override
        public void addMessageContentView(View view) {
            addView(view);
        }
    }
}
