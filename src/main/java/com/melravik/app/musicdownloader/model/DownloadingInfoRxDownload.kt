package com.melravik.app.musicdownloader.model

const val DELAY_NOTIFY_MILLIS = 300L

/**
 * Characters matched by this regex class are ones that are not allowed in file names.
 */
const val RESERVED_CHARS = "[!@#$%^&*()|?<\":>+/']"

const val MAX_RETRY = 3

/**
 * Download progress is kept within 0 to 100 percent.
 */
const val MIN_DOWNLOAD_PERCENT = 0
const val MAX_DOWNLOAD_PERCENT = 100
