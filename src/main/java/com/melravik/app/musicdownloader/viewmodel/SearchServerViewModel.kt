/*
 * Holds a state number and query text that outlive configuration changes.
 */
package com.melravik.app.musicdownloader.viewmodel

import androidx.lifecycle.ViewModel

class SearchServerViewModel : ViewModel() {
    var state = 0
    var query = ""
}
