// Stand-in for SoLoader, which loads React Native's native libraries. The served package fails to
// initialise under Robolectric (an application has no native library folder there), and with the
// React Native stand-in there is no native library to load.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    public static void init(Context context, boolean nativeExopackage) {
    }
}
