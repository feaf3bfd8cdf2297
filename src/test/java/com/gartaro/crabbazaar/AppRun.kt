package com.gartaro.crabbazaar

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Plays what is not in this repository: Android's launcher and the JavaScript side, which calls the
 * native modules and reads the events that reach it.
 */
class AppRun {
    val app get() = RuntimeEnvironment.getApplication() as MainApplication
    val react: ReactContext get() = app.reactNativeHost.reactInstanceManager.currentReactContext!!
    /** Device events as JavaScript gets them: name and data. */
    val events = mutableListOf<Pair<String, Any?>>()
    /** View events: view id, event name and data. */
    val viewEvents = mutableListOf<Triple<Int, String, Map<String, Any?>>>()
    lateinit var main: ActivityController<MainActivity>

    fun nativeToRn() = events.filter { it.first == "nativeToRN" }.map { it.second as Map<*, *> }

    fun launch(): ActivityController<InitActivity> {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(InitActivity::class.java, intent).setup()
    }

    /** Opens MainActivity as InitActivity asked, and starts listening as JavaScript. */
    fun openMain(intent: Intent = shadowOf(app).nextStartedActivity): MainActivity {
        assert(intent.component?.className == MainActivity::class.java.name)
        main = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        react.setJavaScriptReceiver { _, method, args ->
            val data = (args[if (method == "emit") 1 else 2] as? ReadableMap)?.toHashMap()
            if (method == "emit") events.add(args[0] as String to data) else viewEvents.add(Triple(args[0] as Int, args[1] as String, data!!))
        }
        return main.get()
    }

    /** A later launch: the permission was given, so the app opens at once. */
    fun start(): MainActivity {
        app.openFileOutput("permission_requests", 0).close()
        launch()
        return openMain()
    }

    fun idle(ms: Long = 0) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    inline fun <reified T : NativeModule> module(): T = react.getNativeModule(T::class.java)
}

class JsPromise : Promise {
    var value: Any? = null
    var error: Any? = null
    override fun resolve(value: Any?) { this.value = value }
    override fun reject(code: String) { error = code }
    override fun reject(throwable: Throwable) { error = throwable }
}

fun jsMap(vararg pairs: Pair<String, Any?>): WritableMap = Arguments.createMap().apply {
    for ((key, value) in pairs) when (value) {
        is String -> putString(key, value)
        is Int -> putInt(key, value)
        is WritableMap -> putMap(key, value)
    }
}

/** The texts a view shows, in order. */
fun View.texts(): List<String> = when (this) {
    is TextView -> listOf(text.toString())
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> listOf()
}

/** Waits for work done off the main thread, running what it posts to the main thread. */
fun AppRun.waitFor(done: () -> Boolean) {
    repeat(500) {
        idle()
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

/** Plays WeChat's provider, which the SDK asks for a token and for mini program launches. */
class WechatProvider : ContentProvider() {
    companion object {
        val queries = mutableListOf<List<String>>()
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor {
        queries.add(listOf(uri.lastPathSegment!!) + args.orEmpty())
        return MatrixCursor(arrayOf("token")).apply { addRow(arrayOf("1")) }
    }

    override fun onCreate() = true
    override fun getType(uri: Uri) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}

/** Plays WeChat installed on the device, signed with the certificate that the SDK checks. */
fun AppRun.installWechat() {
    val sdk = javaClass.classLoader!!.getResourceAsStream("com/tencent/mm/opensdk/openapi/WXApiImplComm.class")!!.readBytes()
    shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = "com.tencent.mm"
        signatures = arrayOf(Signature(Regex("308202eb[0-9a-f]+").find(String(sdk, Charsets.ISO_8859_1))!!.value))
        applicationInfo = ApplicationInfo().apply {
            packageName = "com.tencent.mm"
            metaData = Bundle().apply { putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.Pay") }
        }
    })
    Robolectric.setupContentProvider(WechatProvider::class.java, "com.tencent.mm.sdk.comm.provider")
}

