// Stand-in for the Tencent GDT ad SDK's NativeUnifiedAD (not served by any registry), for this
// app's build under Robolectric: loads native ads from an in-process ad server that tests fill per
// placement.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.qq.e.comm.util.AdError;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeUnifiedAD {
    private static final int NO_AD_CODE = 404;
    private static final Map<String, List<NativeUnifiedADData>> SERVED_ADS = new HashMap<>();

    private final String placementId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String placementId, NativeADUnifiedListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    // Server side: replaces what the placement serves; an empty list empties it.
    public static void fillPlacement(String placementId, List<NativeUnifiedADData> ads) {
        SERVED_ADS.put(placementId, new ArrayList<>(ads));
    }

    public void loadData(int count) {
        List<NativeUnifiedADData> ads = SERVED_ADS.get(placementId);
        List<NativeUnifiedADData> answer = ads == null
                ? new ArrayList<>()
                : new ArrayList<>(ads.subList(0, Math.min(count, ads.size())));
        boolean noAd = ads == null || ads.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noAd) {
                listener.onNoAD(new AdError(NO_AD_CODE, "no ad"));
            } else {
                listener.onADLoaded(answer);
            }
        });
    }
}
