// Stand-in for the Alipay identity verification SDK's ServiceFactory (not served by any
// registry): the verification is handed to the Alipay app, which answers the app through its
// alipay-auth link.
package com.alipay.mobile.android.verify.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import java.util.HashMap;
import java.util.Map;

public class ServiceFactory {
    public static void init(Context context) {
    }

    public static Service build() {
        return new Service();
    }

    public interface Callback {
        void onResponse(Map<String, String> response);
    }

    public static class Service {
        /** Opens the verification url in the Alipay app from the activity; "9000" when it could. */
        public void startService(Activity activity, Map<String, Object> params, Callback callback) {
            Map<String, String> response = new HashMap<>();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startapp")
                    .buildUpon()
                    .appendQueryParameter("url", String.valueOf(params.get("url")))
                    .appendQueryParameter("certifyId", String.valueOf(params.get("certifyId")))
                    .build());
            if (activity == null || intent.resolveActivity(activity.getPackageManager()) == null) {
                response.put("resultStatus", "4000");
                response.put("memo", activity == null ? "no activity" : "Alipay is not installed");
            } else {
                activity.startActivity(intent);
                response.put("resultStatus", "9000");
            }
            callback.onResponse(response);
        }
    }
}
