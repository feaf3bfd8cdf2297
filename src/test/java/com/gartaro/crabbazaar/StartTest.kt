/*
 * Drives InitActivity through the AppRun helper and checks the first-run consent flow, which
 * depends on whether an empty permission_requests file exists in the app's files directory.
 * Without the file, launch shows the splash and a permission dialog: cancel closes the app, and
 * confirm writes the file and initialises the app. With the file, launch goes straight to
 * MainActivity.
 */
package com.gartaro.crabbazaar

import android.view.KeyEvent
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.gartaro.crabbazaar.fragments.SplashFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val run = AppRun()
    /**
     * A getter, so each read builds the path again; only whether the file exists is ever checked.
     */
    private val marker get() = File(run.app.filesDir, "permission_requests")

    private fun dialogButton(init: InitActivity, id: Int): Button {
        // The !! fails the test when the dialog fragment exists but has not built its Dialog yet.
        val dialog = (init.supportFragmentManager.findFragmentByTag("PermissionDialogFragment") as DialogFragment).dialog!!
        return dialog.findViewById(id)
    }

    @Test
    fun firstLaunchShowsSplashAndDialogAndCancelClosesTheApp() {
        val init = run.launch().get()
        run.idle(5000)
        assertNotNull(init.supportFragmentManager.findFragmentByTag("SplashFragment"))
        val dialog = (init.supportFragmentManager.findFragmentByTag("PermissionDialogFragment") as DialogFragment).dialog!!
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<TextView>(R.id.permission_text).text.contains("隐私政策"))
        // Tapping outside must not dismiss the dialog, so the user has to pick a button.
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside)
        // Back does nothing: the dialog stays.
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(dialog.isShowing)
        // Cancel must end the app outright: the activity finishes, no marker is written and no
        // other activity is started.
        dialogButton(init, R.id.permission_cancel).performClick()
        assertTrue(init.isFinishing)
        assertFalse(marker.exists())
        assertNull(shadowOf(run.app).nextStartedActivity)
    }

    @Test
    fun confirmWritesTheMarkerHidesTheSplashAndOpensTheApp() {
        val init = run.launch().get()
        dialogButton(init, R.id.permission_confirm).performClick()
        run.idle()
        assertTrue(marker.exists())
        // The splash is looked up by its class's simple name, the same tag the first test uses as
        // a literal.
        assertNull(init.supportFragmentManager.findFragmentByTag(SplashFragment::class.java.simpleName))
        assertTrue(run.app.isInitialized())
        run.openMain()
        assertTrue(init.isFinishing)
    }

    @Test
    fun laterLaunchOpensTheAppAtOnce() {
        // Mode 0 is MODE_PRIVATE; the empty file alone marks an earlier consent.
        run.app.openFileOutput("permission_requests", 0).close()
        val init = run.launch().get()
        assertTrue(init.isFinishing)
        assertNull(init.supportFragmentManager.findFragmentByTag("PermissionDialogFragment"))
        // The hand-off must be an explicit intent naming MainActivity, hence the component check.
        assertEquals(MainActivity::class.java.name, shadowOf(run.app).nextStartedActivity.component!!.className)
    }
}
