// Stand-in for the Baidu ad SDK's XAdNativeResponse (not served by any registry), for this app's
// build under Robolectric: a plain feed ad; registering its views reports the exposure, and clicks
// on the click views report a click.
package com.baidu.mobads.sdk.api;

import android.view.View;
import java.util.List;

public class XAdNativeResponse implements NativeResponse {
    private final String title;
    private final String desc;
    private final String imageUrl;
    private final int adActionType;

    public XAdNativeResponse(String title, String desc, String imageUrl, int adActionType) {
        this.title = title;
        this.desc = desc;
        this.imageUrl = imageUrl;
        this.adActionType = adActionType;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int getAdActionType() {
        return adActionType;
    }

    @Override
    public void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews,
            AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClick());
        }
        listener.onADExposed();
    }
}
