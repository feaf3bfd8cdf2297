// Stand-in for the Douyin open SDK's DouYinOpenApiFactory (not served by any registry): keeps the
// client key and creates the API for an activity.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;

public class DouYinOpenApiFactory {
    private static DouYinOpenConfig config;

    public static boolean init(DouYinOpenConfig config) {
        DouYinOpenApiFactory.config = config;
        return true;
    }

    public static DouYinOpenApi create(Activity activity) {
        return new DouYinOpenApi(activity, config == null ? null : config.clientKey);
    }
}
