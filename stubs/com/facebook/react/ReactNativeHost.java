// Stand-in for React Native's ReactNativeHost: holds the one instance manager of the app's
// packages.
package com.facebook.react;

import android.app.Application;
import java.util.List;

/**
 * Unlike React Native, builds from getPackages alone; getUseDeveloperSupport and
 * getJSMainModuleName go unread.
 */
public abstract class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = new ReactInstanceManager(application, getPackages());
        }
        return reactInstanceManager;
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();

    protected abstract String getJSMainModuleName();
}
