/*
 * Describes one entry of the download list, with its progress, texts and list actions, plus the
 * numeric values its state takes.
 */
package com.melravik.app.musicdownloader.model

import android.graphics.drawable.Drawable

interface DownloadingInfo {
    val id: Int
    /**
     * Holds one of the constants below; implementations choose icons and actions from it.
     */
    var state: Int
    val progress: Int
    val totalLength: Int
    val title: String
    val artist: String
    val progressStatusWithSpeed: String
    val isProcessing: Boolean
    fun getAdapterItemDeleteIcon(): Drawable?
    fun clickedCancel()
    fun clickedDelete()
}

/**
 * Values for state.
 */
const val NORMAL = 0
const val STARTED = 1
const val COMPLETED = 3
const val FAILED = 4
const val CANCELLED = 5
