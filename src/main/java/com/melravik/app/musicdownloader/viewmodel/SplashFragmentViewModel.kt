/*
 * Holds one flag, initially false, that survives configuration changes.
 */
package com.melravik.app.musicdownloader.viewmodel

import androidx.lifecycle.ViewModel

internal class SplashFragmentViewModel : ViewModel() {
    var isStartHomeFragment = false
}
