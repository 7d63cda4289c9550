/*
 * Serializable container of six nullable photo strings and integer width and height, all unset by
 * default.
 */
package com.melravik.app.musicdownloader.model

import java.io.Serializable

class Thumb : Serializable {
    var photo_34: String? = null
    var photo_68: String? = null
    var photo_135: String? = null
    var photo_270: String? = null
    var photo_300: String? = null
    var photo_600: String? = null
    var width = 0
    var height = 0
}
