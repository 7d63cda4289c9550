/*
 * Nested holder where req is null until set and wraps data, whose strings and arrays start empty
 * and whose expiration starts at zero.
 */
package com.melravik.app.musicdownloader.model

class Status {
    var req: Req? = null

    inner class Req {
        var data: Data? = null

        inner class Data {
            val testfile2g: String = ""
            val testfilewifi: String = ""
            var expiration: Int = 0
            val sip: Array<String> = arrayOf()
            val thirdip: Array<String> = arrayOf()
        }
    }
}
