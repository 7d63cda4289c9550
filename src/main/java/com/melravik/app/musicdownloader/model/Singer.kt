/*
 * Serializable id-and-name pair; data class equality compares both fields.
 */
package com.melravik.app.musicdownloader.model

import java.io.Serializable

data class Singer(val id: Int, val name: String) : Serializable
