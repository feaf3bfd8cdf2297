// Stand-in for the Tencent chat UI kit's ChatInfo (not served by any registry), for this app's
// build under Robolectric.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import java.io.Serializable;

/** Which chat to show: its type, id and name. */
public class ChatInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private String id;
    private String chatName;

    public void setType(int type) {
        this.type = type;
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
