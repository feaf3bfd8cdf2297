// Stand-in for the Tencent push SDK's XGPushConfig (not served by any registry), for this app's
// build under Robolectric.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

/** Push settings; the badge number is kept in the app's SharedPreferences. */
public class XGPushConfig {
    /** SharedPreferences file holding the stand-in's push state. */
    static final String PREFS = "tpush_stand_in";
    private static final String KEY_BADGE = "badge_num";

    /** The stand-in writes no debug log, so there is nothing to switch. */
    public static void enableDebug(Context context, boolean debug) {
    }

    public static void setBadgeNum(Context context, int number) {
        prefs(context).edit().putInt(KEY_BADGE, number).apply();
    }

    /** The last badge number set, or 0 when never set. */
    public static int getBadgeNum(Context context) {
        return prefs(context).getInt(KEY_BADGE, 0);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
