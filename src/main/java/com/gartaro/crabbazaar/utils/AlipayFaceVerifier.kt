/*
 * Wraps the Alipay verification SDK: init must run once with a Context before startFaceVerify,
 * which packs the URL and certifyId with a fixed bizCode into a JSON object and starts the service
 * on the React context's current activity.
 */
package com.gartaro.crabbazaar.utils

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.android.verify.sdk.ServiceFactory
import com.facebook.react.bridge.ReactContext

object AlipayFaceVerifier {

    fun init(context: Context) {
        ServiceFactory.init(context)
    }

    fun startFaceVerify(context: ReactContext, url: String, certifyId: String) {
        val params = JSONObject()
        params.put("bizCode", "FACE_ALIPAY_SDK")
        params.put("url", url)
        params.put("certifyId", certifyId)
        ServiceFactory.build().startService(context.currentActivity, params) { map -> onVerifyResult(map) }
    }

    // The verification result is ignored
    private fun onVerifyResult(map: Map<String, String>) {

    }


}
