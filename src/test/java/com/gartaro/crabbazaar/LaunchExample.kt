package com.gartaro.crabbazaar

import androidx.fragment.app.DialogFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app under Robolectric as Android's launcher does, and prints what the screen shows:
 * mvn -B -ntp -q test -Dtest=LaunchExample
 */
@RunWith(RobolectricTestRunner::class)
class LaunchExample {
    @Test
    fun launch() {
        val init = AppRun().launch().get()
        val splash = init.supportFragmentManager.findFragmentByTag("SplashFragment")!!.requireView()
        println("Splash: " + splash.texts())
        val dialog = (init.supportFragmentManager.findFragmentByTag("PermissionDialogFragment") as DialogFragment).dialog!!
        println("Permission dialog: " + dialog.window!!.decorView.texts().filter { it.isNotBlank() }.joinToString("\n  ", "\n  "))
    }
}
