/*
 * Placeholder tokens for URL templates; URL_ID and IMAGE_ID share the text {id}.
 */
@file:JvmName("ThirdSongKt")

package com.melravik.app.musicdownloader.model

const val URL_URL="{url}"
const val URL_KEY="{key}"
const val URL_ID="{id}"
const val IMAGE_ID="{id}"
