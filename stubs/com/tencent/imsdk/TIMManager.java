// Stand-in for the Tencent IM SDK's TIMManager (not served by any registry): a plain in-process
// chat service, for this app's build under Robolectric.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The chat service: login state and the groups, kept in this process. */
public class TIMManager {
    /** login before init. */
    public static final int ERR_NOT_INITIALIZED = -1;
    /** login with an empty identifier or userSig. */
    public static final int ERR_INVALID_PARAMS = -2;
    /** logout while nobody is logged in. */
    public static final int ERR_NOT_LOGGED_IN = -3;

    private static final TIMManager INSTANCE = new TIMManager();

    private final Map<String, TIMConversation> groups = new LinkedHashMap<>();
    private boolean initialized;
    private String loginUser;

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** One in-process service serves every app id; always returns true. */
    public boolean init(Context context, int sdkAppId) {
        this.initialized = true;
        return true;
    }

    /** Posted to the main looper; fails before init or with an empty identifier or userSig. */
    public void login(String identifier, String userSig, TIMCallBack callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!initialized) {
                callback.onError(ERR_NOT_INITIALIZED, "not initialized");
            } else if (identifier == null || identifier.isEmpty()
                    || userSig == null || userSig.isEmpty()) {
                callback.onError(ERR_INVALID_PARAMS, "identifier and userSig must not be empty");
            } else {
                loginUser = identifier;
                callback.onSuccess();
            }
        });
    }

    /** Posted to the main looper; fails when nobody is logged in. */
    public void logout(TIMCallBack callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (loginUser == null) {
                callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
            } else {
                loginUser = null;
                callback.onSuccess();
            }
        });
    }

    /** The logged-in user, or null. */
    public String getLoginUser() {
        return loginUser;
    }

    /** The groups the logged-in user is a member of, in creation order. */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        if (loginUser == null) {
            return list;
        }
        for (TIMConversation group : groups.values()) {
            if (group.getMembers().contains(loginUser)) {
                list.add(group);
            }
        }
        return list;
    }

    /** The group with that id, or null. */
    public TIMConversation getConversation(String groupId) {
        return groups.get(groupId);
    }

    /** Creates a group; used by what plays the chat server. */
    public TIMConversation createGroup(String groupId, String groupName,
            Map<String, String> customInfo, String... members) {
        TIMConversation group =
                new TIMConversation(groupId, groupName, customInfo, Arrays.asList(members));
        groups.put(groupId, group);
        return group;
    }
}
