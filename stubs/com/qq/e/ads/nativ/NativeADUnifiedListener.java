// Stand-in for the Tencent GDT ad SDK's NativeADUnifiedListener (not served by any registry), for
// this app's build under Robolectric: receives the in-process ad server's answer to a load.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;
import java.util.List;

public interface NativeADUnifiedListener {
    void onADLoaded(List<NativeUnifiedADData> ads);

    void onNoAD(AdError error);
}
