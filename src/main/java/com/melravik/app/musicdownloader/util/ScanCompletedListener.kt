/*
 * A shared no-op completion listener, passed to every media scan request in these utilities.
 */
package com.melravik.app.musicdownloader.util

import android.media.MediaScannerConnection
import android.net.Uri

object ScanCompletedListener : MediaScannerConnection.OnScanCompletedListener {

    override fun onScanCompleted(path: String?, uri: Uri?) {

    }
}
