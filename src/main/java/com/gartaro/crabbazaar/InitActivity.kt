/*
 * Gates startup on a one-time consent, recorded as the existence of a private marker file.
 * onCreate checks for that file: if present it goes straight on to startMainActivity, otherwise it
 * shows the splash and the permission dialog. The dialog's listener callbacks then either close
 * the activity or write the marker, hide the splash and continue. startMainActivity starts the
 * application's services, launches MainActivity and finishes this activity, so it does not stay on
 * the back stack.
 */
package com.gartaro.crabbazaar

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.gartaro.crabbazaar.fragments.PermissionDialogFragment
import com.gartaro.crabbazaar.fragments.SplashFragment
import com.gartaro.crabbazaar.utils.AppLogger
import java.io.File

class InitActivity : AppCompatActivity(), PermissionDialogFragment.PermissionListener {

    /**
     * Name of the marker file in the app's files directory; only its existence is checked, never
     * its content.
     */
    private val permissionFileName = "permission_requests"

    override fun onPermissionCancelled(dialog: DialogFragment) {
        // Declining writes no marker, so the dialog appears again on the next launch.
        finish()
    }

    override fun onPermissionConfirmed(dialog: DialogFragment) {
        // MODE_PRIVATE creates or overwrites the file; it is written before moving on so later
        // launches skip the dialog.
        openFileOutput(permissionFileName, Context.MODE_PRIVATE).use {
            it.write("ok".toByteArray())
        }
        SplashFragment.hideSplash(supportFragmentManager)
        startMainActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val permissionFile = File(filesDir, permissionFileName)
        AppLogger.logInfo(InitActivity::class.java, "onCreate ${permissionFile.exists()}")
        if (permissionFile.exists()) {
            startMainActivity()
        } else {
            // The splash stays behind the dialog until onPermissionConfirmed hides it.
            SplashFragment.showSplash(supportFragmentManager, false)
            showPermissionDialog()
        }
    }

    fun startMainActivity() {
        // make sure the application service also started
        val application = MainApplication.getApplication()!!
        application.startServices()
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        // Finishing here keeps Back in MainActivity from returning to this screen.
        finish()
    }

    fun showPermissionDialog() {
        val dialog = PermissionDialogFragment()
        dialog.show(supportFragmentManager, "PermissionDialogFragment")
    }
}
