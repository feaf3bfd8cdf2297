/*
 * Shows a permission prompt that cannot be dismissed, built from the dialog_permission layout, and
 * reports the user's choice to the hosting activity. onAttach takes the host context as the
 * PermissionListener. onCreateDialog inflates the layout into an AlertDialog and wires its confirm
 * and cancel buttons to that listener. onCreateView then blocks cancelling by outside touch, by
 * cancel and by the back key. Neither button dismisses the dialog itself; that is left to the
 * listener, which receives this fragment.
 */
package com.gartaro.crabbazaar.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.gartaro.crabbazaar.R
import com.gartaro.crabbazaar.utils.AppLogger

class PermissionDialogFragment: DialogFragment() {

    interface PermissionListener {
        fun onPermissionCancelled(dialog: DialogFragment)
        fun onPermissionConfirmed(dialog: DialogFragment)
    }

    private var dialogView: View? = null
    /**
     * Assigned in onAttach; both click handlers call it unconditionally, so it must be set before
     * any button is pressed.
     */
    lateinit var listener: PermissionListener

    /**
     *handle key up for back
     */
    private fun isBackKeyUp(dialogInterface: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the event, so back-key releases never reach the dialog's default
        // handling; every other key event, including the back key's press, returns false and
        // passes on.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            return true
        }
        return false
    }

    /**
     * bind views for dialog
     */
    private fun bindViews() {
        AppLogger.logInfo(PermissionDialogFragment::class.java, "binding $dialogView")
        dialogView?.findViewById<Button>(R.id.permission_cancel)?.setOnClickListener {
            onCancelClicked(it)
        }
        dialogView?.findViewById<Button>(R.id.permission_confirm)?.setOnClickListener {
            onConfirmClicked(it)
        }
        // LinkMovementMethod makes links inside the permission text respond to taps.
        dialogView?.findViewById<TextView>(R.id.permission_text)?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * cancel clicked to refuse permission
     */
    private fun onCancelClicked(view: View) {
        AppLogger.logInfo(PermissionDialogFragment::class.java, "cancel clicked")
        listener.onPermissionCancelled(this)
    }

    /**
     * confirm clicked to give permission
     */
    private fun onConfirmClicked(view: View) {
        AppLogger.logInfo(PermissionDialogFragment::class.java, "confirm clicked")
        listener.onPermissionConfirmed(this)
    }

    /**
     * check if it is attached to activity and cast into listener
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        AppLogger.logInfo(PermissionDialogFragment::class.java, "onAttached")
        try {
            // The cast fails for any host that does not implement PermissionListener; the rethrown
            // exception names that context.
            listener = context as PermissionListener
        } catch (e: ClassCastException) {
            // The context doesn't implement the interface
            throw ClassCastException(("$context must implement PermissionListener"))
        }
    }

    /**
     * initialise dialog view
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = activity?.let {
            AlertDialog.Builder(it)
        }
        builder?.apply {
            dialogView =  requireActivity().layoutInflater.inflate(R.layout.dialog_permission, null)
            setView(dialogView)
        }
        bindViews()
        // Without an activity, builder is null, dialogView stays null, bindViews wires nothing,
        // and this throws IllegalStateException.
        return builder?.create() ?: throw IllegalStateException("Activity connot be null")
    }

    /**
     * override to avoid back button action
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        // By now dialog is the AlertDialog built in onCreateDialog; if it were null, none of these
        // restrictions would apply.
        dialog?.let { dialog ->
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.setOnKeyListener { dialogInterface, keyCode, event ->
                isBackKeyUp(dialogInterface, keyCode, event)
            }
        }
        return v
    }
}
