/*
 * Exposes AdView to JavaScript as the native component FeedAd. React creates one AdView per
 * component instance, and the adInfo prop makes it load an ad. Three native events are mapped to
 * bubbling JavaScript props so the view can report VIP clicks, errors and shows.
 */
package com.gartaro.crabbazaar.rn.ad

import com.gartaro.crabbazaar.rn.ad.view.AdView
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

class FeedAdViewManager(context: ReactApplicationContext) : SimpleViewManager<AdView>() {
    override fun getName()= "FeedAd"

    @ReactProp(name = "adInfo")
    fun setAdInfo(view: AdView, adInfo: ReadableMap) {
        // Runs each time React sets or changes the adInfo prop, so the view loads again with the
        // new map.
        view.loadAd(adInfo)
    }

    override fun createViewInstance(reactContext: ThemedReactContext): AdView {
        return AdView(reactContext)
    }

    override fun getExportedCustomBubblingEventTypeConstants(): MutableMap<String, Any> {
        // Each entry maps a native event name to its JavaScript handler prop, e.g. an adShow event
        // from the view arrives as onShow.
        return MapBuilder.builder<String, Any>()
                .put("vipClicked", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onVipClick")))
                .put("adError", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onError")))
                .put("adShow", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onShow")))
                .build()
    }
}
