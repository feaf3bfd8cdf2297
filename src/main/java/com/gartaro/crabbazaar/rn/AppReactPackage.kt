/*
 * Registers this app's native pieces with React Native: one view manager behind the FeedAd
 * component and three native modules for JavaScript. React Native calls both factory methods with
 * the application context, and each call builds new instances in a fresh list.
 */
package com.gartaro.crabbazaar.rn

import com.gartaro.crabbazaar.rn.ad.FeedAdViewManager
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class AppReactPackage : ReactPackage {

    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<*, *>> {
        val viewManagers = mutableListOf<ViewManager<*, *>>()
        viewManagers.add(FeedAdViewManager(reactContext))
        return viewManagers
    }

    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        val modules = mutableListOf<NativeModule>()
        modules.add(CommonModule(reactContext))
        modules.add(WechatModule(reactContext))
        modules.add(ChatModule(reactContext))
        return modules
    }

}
