// Stand-in for the Tencent chat UI kit's IOnCustomMessageDrawListener (not served by any
// registry), for this app's build under Robolectric.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/** Draws a custom message into its row container. */
public interface IOnCustomMessageDrawListener {
    void onDraw(ICustomMessageViewGroup parent, MessageInfo info);
}
