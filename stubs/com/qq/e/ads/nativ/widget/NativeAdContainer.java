// Stand-in for the Tencent GDT ad SDK's NativeAdContainer (not served by any registry), for this
// app's build under Robolectric: a plain FrameLayout that layouts inflate to hold a bound ad.
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
