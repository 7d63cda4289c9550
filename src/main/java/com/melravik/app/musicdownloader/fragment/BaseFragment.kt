/*
 * Gives fragments a shared write-external-storage permission flow and a toolbar back button that
 * pops the back stack. A subclass calls checkRequirePermission, which then takes one of three
 * paths. It calls onWriteStoragePermissionGranted at once, shows a rationale dialog whose agree
 * button sends the request, or sends the request directly. The system reports back through
 * onRequestPermissionsResult, which calls the same hook when the permission is granted. A visible
 * counter is saved to the instance state and restored from it.
 */
package com.melravik.app.musicdownloader.fragment

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.melravik.app.musicdownloader.MainActivity
import com.melravik.app.musicdownloader.R
import com.melravik.app.musicdownloader.util.RationaleDialogClickListener
import com.melravik.app.musicdownloader.util.RationaleDialogClickRelay

abstract class BaseFragment: Fragment() {
    /**
     * This is stored under ARG_VISIBLE_COUNT and comes back as 0 when there is no saved state.
     */
    private var visibleCount: Int = 0

    /**
     * Subclass hook, called when the permission is already held or is granted after a request; the
     * default does nothing.
     */
    protected open fun onWriteStoragePermissionGranted() {}

    protected fun isWriteStoragePermissionGranted(context: Context) : Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    protected open fun checkRequirePermission(context: Context?) {
        // Without a context the check cannot run, so the method returns without asking for
        // anything.
        if (context == null) return
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            onWriteStoragePermissionGranted()
        }  else {
            // This is true after the user has denied once without choosing not to be asked again,
            // so the reason is shown before asking again.
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                activity?.let {
                    // While the activity is finishing, no dialog is shown and no request is made.
                    if (!it.isFinishing) {
                        val listener = object : RationaleDialogClickListener {
                            override fun onClickedAgree() {
                                requestWriteStoragePermission()
                            }

                            override fun onClickedCancel() {}
                        }
                        AlertDialog.Builder(context)
                            .setMessage(R.string.msg_write_external_storage_permission_rationale)
                            .setPositiveButton(R.string.action_ok, RationaleDialogClickRelay(0, listener))
                            .setNegativeButton(R.string.action_cancel, RationaleDialogClickRelay(1, listener))
                            .show()
                    }
                }
            }
            else {
                requestWriteStoragePermission()
            }
        }
    }

    private fun requestWriteStoragePermission() {
        // The request is skipped when the fragment is not attached, because requestPermissions
        // needs a host.
        if (context != null && isAdded) requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_WRITE_EXTERNAL_STORAGE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // An empty result array means the request was interrupted. Only the first entry is read,
        // since one permission was requested.
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE && grantResults.isNotEmpty()) {
            when (grantResults[0]) {
                PackageManager.PERMISSION_GRANTED -> {
                    // granted
                    onWriteStoragePermissionGranted()
                }
                PackageManager.PERMISSION_DENIED -> {
                    // denied
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = activity
        if (activity != null) {
            // Layouts without a toolbar are allowed, because the safe call simply skips wiring the
            // listener.
            view.findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener {
                activity.supportFragmentManager.popBackStackImmediate()
            }
        }
    }

    fun getMainActivity(): MainActivity? {
        return activity as? MainActivity
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // If the bundle or the key is missing, the counter resets to 0.
        visibleCount = savedInstanceState?.getInt(ARG_VISIBLE_COUNT, 0) ?: 0
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(ARG_VISIBLE_COUNT, visibleCount)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val REQUEST_WRITE_EXTERNAL_STORAGE = 9

        const val ARG_VISIBLE_COUNT = "arg_visible_count"
    }
}
