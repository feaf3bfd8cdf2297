// Stand-in for the Tencent chat UI kit's MessageInfo (not served by any registry), for this app's
// build under Robolectric.
package com.tencent.qcloud.tim.uikit.modules.message;

/** A message as shown in the message list. */
public class MessageInfo {
    public static final int MSG_TYPE_TEXT = 0;
    public static final int MSG_TYPE_CUSTOM = 128;

    private final int msgType;
    private final String fromUser;
    private final boolean self;
    private final Object extra;

    public MessageInfo(int msgType, String fromUser, boolean self, Object extra) {
        this.msgType = msgType;
        this.fromUser = fromUser;
        this.self = self;
        this.extra = extra;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getFromUser() {
        return fromUser;
    }

    public boolean isSelf() {
        return self;
    }

    /** The text of a text message, or a custom message's data as a UTF-8 String. */
    public Object getExtra() {
        return extra;
    }
}
