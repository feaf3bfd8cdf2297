// Stand-in for the Tencent chat UI kit's ICustomMessageViewGroup (not served by any registry), for
// this app's build under Robolectric.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

/** The row container a custom message's view is added to. */
public interface ICustomMessageViewGroup {
    void addMessageContentView(View view);
}
