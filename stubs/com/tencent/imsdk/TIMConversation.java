// Stand-in for the Tencent IM SDK's TIMConversation (not served by any registry), for this app's
// build under Robolectric.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A group chat: its id, name, custom fields, members and messages. */
public class TIMConversation {
    private final String groupId;
    private final String groupName;
    private final Map<String, String> customInfo;
    private final List<String> members;
    private final List<TIMMessage> messages = new ArrayList<>();

    TIMConversation(String groupId, String groupName, Map<String, String> customInfo,
            List<String> members) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.customInfo = new LinkedHashMap<>();
        if (customInfo != null) {
            this.customInfo.putAll(customInfo);
        }
        this.members = new ArrayList<>(members);
    }

    /** The group id. */
    public String getPeer() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    /** The group's custom fields; empty when it has none. */
    public Map<String, String> getCustomInfo() {
        return customInfo;
    }

    public List<String> getMembers() {
        return members;
    }

    public List<TIMMessage> getMessages() {
        return messages;
    }

    /** Posts a message into the group. */
    public void addMessage(TIMMessage message) {
        messages.add(message);
    }
}
