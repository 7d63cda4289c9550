/*
 * Pairs an InsideType with an InsideStatus in one immutable data value.
 */
package com.melravik.app.musicdownloader.model

data class CheckStatus(val type: InsideType, val status: InsideStatus)
