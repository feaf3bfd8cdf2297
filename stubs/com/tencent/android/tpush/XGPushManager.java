// Stand-in for the Tencent push SDK's XGPushManager (not served by any registry), for this app's
// build under Robolectric.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import java.util.UUID;

/** Push registration: hands out this install's device token when the network is up. */
public class XGPushManager {
    /** Intent extra in which a notification click carries the notification's custom content. */
    public static final String CUSTOM_CONTENT = "custom_content";

    private static final String KEY_TOKEN = "device_token";

    /**
     * Posts to the main looper: onFail(null, -1, "network unavailable") without a connected
     * network, else onSuccess(token, 0) with this install's device token.
     */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
            NetworkInfo network = cm.getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                callback.onFail(null, -1, "network unavailable");
                return;
            }
            SharedPreferences prefs =
                    context.getSharedPreferences(XGPushConfig.PREFS, Context.MODE_PRIVATE);
            String token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_TOKEN, token).apply();
            }
            callback.onSuccess(token, 0);
        });
    }

    /** The {@link #CUSTOM_CONTENT} extra, or null when the intent is null or has none. */
    public static String getCustomContentFromIntent(Context context, Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra(CUSTOM_CONTENT);
    }
}
