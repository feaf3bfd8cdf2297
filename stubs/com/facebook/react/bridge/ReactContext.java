// Stand-in for React Native's ReactContext: the app's context as React Native hands it to native
// code. Calls on a JavaScript module go to whatever plays the JavaScript side (JavaScript is not in
// this repository); with nobody listening they go nowhere.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactContext extends ContextWrapper {
    /** The JavaScript side: gets each call made on a JavaScript module, with its arguments. */
    public interface JavaScriptReceiver {
        void receive(Class<? extends JavaScriptModule> module, String method, Object[] args);
    }

    private final Map<Class<?>, NativeModule> nativeModules = new LinkedHashMap<>();
    private JavaScriptReceiver javaScriptReceiver;
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void setJavaScriptReceiver(JavaScriptReceiver receiver) {
        javaScriptReceiver = receiver;
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
        return moduleInterface.cast(Proxy.newProxyInstance(moduleInterface.getClassLoader(),
                new Class<?>[] {moduleInterface}, (proxy, method, args) -> {
                    if (javaScriptReceiver != null) {
                        javaScriptReceiver.receive(moduleInterface, method.getName(), args);
                    }
                    return null;
                }));
    }

    public void addNativeModules(List<NativeModule> modules) {
        for (NativeModule module : modules) {
            nativeModules.put(module.getClass(), module);
        }
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        return moduleInterface.cast(nativeModules.get(moduleInterface));
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
