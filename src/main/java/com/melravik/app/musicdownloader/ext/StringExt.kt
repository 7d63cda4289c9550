package com.melravik.app.musicdownloader.ext

import java.net.URLDecoder

/**
 * The id as the First site's answer gives it, URL-decoded (UTF-8).
 */
fun Int.decodeInput(): String = URLDecoder.decode(toString(), "UTF-8")
