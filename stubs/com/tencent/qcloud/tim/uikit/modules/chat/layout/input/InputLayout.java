// Stand-in for the Tencent chat UI kit's InputLayout (not served by any registry), for this app's
// build under Robolectric.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

/** The input bar: one EditText for typing a message. */
public class InputLayout extends LinearLayout {

    public InputLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        addView(new EditText(context), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }
}
