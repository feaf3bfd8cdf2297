// Stand-in for the Tencent GDT ad SDK's NativeADEventListener (not served by any registry), for
// this app's build under Robolectric: hears exposures and clicks of a bound ad.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
    void onADClicked();

    void onADError(AdError error);

    void onADExposed();

    void onADStatusChanged();
}
