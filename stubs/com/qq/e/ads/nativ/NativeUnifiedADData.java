// Stand-in for the Tencent GDT ad SDK's NativeUnifiedADData (not served by any registry), for this
// app's build under Robolectric: one native ad as delivered by the in-process ad server.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import java.util.List;

public interface NativeUnifiedADData {
    String getTitle();

    String getDesc();

    String getImgUrl();

    List<String> getImgList();

    String getIconUrl();

    int getAdPatternType();

    void setNativeAdEventListener(NativeADEventListener listener);

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams adLogoParams,
            List<View> clickViews);

    void bindImageViews(List<ImageView> imageViews, int defaultImageRes);
}
