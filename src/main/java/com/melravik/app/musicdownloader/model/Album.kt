/*
 * Wraps an optional Thumb whose getter returns a new Thumb when unset.
 */
package com.melravik.app.musicdownloader.model

import java.io.Serializable

class Album: Serializable {
    var thumb: Thumb? = null
        private set
        get() = field ?: Thumb()
}
