// Stand-in for the Baidu ad SDK's BaiduNativeManager (not served by any registry), for this app's
// build under Robolectric: loads feed ads from an in-process ad server that tests fill per placement.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaiduNativeManager {
    private static final int NO_AD_CODE = 404;
    private static final Map<String, List<XAdNativeResponse>> SERVED_ADS = new HashMap<>();

    private final String placementId;

    public BaiduNativeManager(Context context, String placementId) {
        this.placementId = placementId;
    }

    // Server side: replaces what the placement serves; an empty list empties it.
    public static void fillPlacement(String placementId, List<XAdNativeResponse> ads) {
        SERVED_ADS.put(placementId, new ArrayList<>(ads));
    }

    public void loadFeedAd(RequestParameters params, FeedAdListener listener) {
        List<XAdNativeResponse> ads = SERVED_ADS.get(placementId);
        List<NativeResponse> answer = ads == null ? new ArrayList<>() : new ArrayList<>(ads);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (answer.isEmpty()) {
                listener.onNoAd(NO_AD_CODE, "no ad");
            } else {
                listener.onNativeLoad(answer);
            }
        });
    }

    public interface FeedAdListener {
        void onNoAd(int code, String msg);

        void onNativeFail(int code, String msg);

        void onNativeLoad(List<NativeResponse> list);

        void onLpClosed();

        void onVideoDownloadFailed();

        void onVideoDownloadSuccess();
    }
}
