/*
 * A pair of callbacks for a dialog's agree and cancel choices.
 */
package com.melravik.app.musicdownloader.util

interface RationaleDialogClickListener {
    fun onClickedAgree()
    fun onClickedCancel()
}
