// Stand-in for the Tencent chat UI kit's NoticeLayout (not served by any registry), for this app's
// build under Robolectric.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.notice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** A notice bar above the messages; hidden until it has content or is set to always show. */
public class NoticeLayout extends LinearLayout {

    public NoticeLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    /** When true the bar is visible even while empty; when false, only with content. */
    public void alwaysShow(boolean show) {
        setVisibility(show || getChildCount() > 0 ? VISIBLE : GONE);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        setVisibility(VISIBLE);
    }
}
