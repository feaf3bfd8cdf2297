// Stand-in for the Douyin open SDK's API (not served by any registry): hands an authorization
// request to the Douyin app.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;

public class DouYinOpenApi {
    private final Activity activity;
    private final String clientKey;

    DouYinOpenApi(Activity activity, String clientKey) {
        this.activity = activity;
        this.clientKey = clientKey;
    }

    /** Starts the Douyin app's authorization from the activity; false when it could not. */
    public boolean authorize(Authorization.Request request) {
        if (activity == null || clientKey == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("douyinopensdk://authorize")
                .buildUpon()
                .appendQueryParameter("client_key", clientKey)
                .appendQueryParameter("scope", request.scope)
                .appendQueryParameter("optionalScope1", request.optionalScope1)
                .build());
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
