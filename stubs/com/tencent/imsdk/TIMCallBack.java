// Stand-in for the Tencent IM SDK's TIMCallBack (not served by any registry), for this app's build
// under Robolectric.
package com.tencent.imsdk;

/** Result of a chat service operation such as login or logout. */
public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
