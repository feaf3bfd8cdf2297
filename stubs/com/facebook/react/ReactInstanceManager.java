// Stand-in for React Native's ReactInstanceManager. Starting it makes the React context with every
// package's native modules and view managers; the JavaScript bundle itself is not here.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;
import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final Application application;
    private final List<ReactPackage> packages;
    private final List<ReactInstanceEventListener> listeners = new ArrayList<>();
    private final List<ViewManager<?, ?>> viewManagers = new ArrayList<>();
    private ReactApplicationContext currentReactContext;
    private Activity currentActivity;
    private boolean started;

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        this.application = application;
        this.packages = packages;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.remove(listener);
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    /**
     * Once a process: builds the context, then on the main looper makes it current and tells the
     * listeners.
     */
    public void createReactContextInBackground() {
        if (started) {
            return;
        }
        started = true;
        ReactApplicationContext context = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : packages) {
            context.addNativeModules(reactPackage.createNativeModules(context));
            viewManagers.addAll(reactPackage.createViewManagers(context));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            context.setCurrentActivity(currentActivity);
            currentReactContext = context;
            for (ReactInstanceEventListener listener : new ArrayList<>(listeners)) {
                listener.onReactContextInitialized(context);
            }
        });
    }

    /** The view manager that JavaScript renders under this name, or null. */
    public ViewManager<?, ?> createViewManager(String viewManagerName) {
        for (ViewManager<?, ?> viewManager : viewManagers) {
            if (viewManager.getName().equals(viewManagerName)) {
                return viewManager;
            }
        }
        return null;
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
        if (currentReactContext != null) {
            currentReactContext.setCurrentActivity(activity);
        }
    }
}
