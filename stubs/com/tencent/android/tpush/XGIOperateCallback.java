// Stand-in for the Tencent push SDK's XGIOperateCallback (not served by any registry), for this
// app's build under Robolectric.
package com.tencent.android.tpush;

/** Result of a push operation such as registration. */
public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
