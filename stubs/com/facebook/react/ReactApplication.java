// Stand-in for React Native's ReactApplication, for this app's build under Robolectric (React
// Native's engine runs as native libraries that no JVM here loads).
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
