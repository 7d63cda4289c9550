/*
 * Three states of a check: still running, failed, or succeeded.
 */
package com.melravik.app.musicdownloader.model

enum class InsideStatus {
    CHECKING,
    ERROR,
    SUCCESS
}
