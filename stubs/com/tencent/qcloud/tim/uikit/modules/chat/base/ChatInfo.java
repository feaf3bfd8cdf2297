// Stand-in for the Tencent chat UI kit's ChatInfo (not served by any registry), for this app's
// build under Robolectric.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import java.io.Serializable;

/** Which chat to show: its id and name; the type is not kept, as nothing reads it. */
public class ChatInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String chatName;

    public void setType(int type) {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }
}
