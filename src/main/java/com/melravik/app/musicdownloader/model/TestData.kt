/*
 * Fixed request parameters nested as req, holding module, method and param, plus comm. Every value
 * is constant except comm.cv, and songmid and songtype each hold one entry.
 */
package com.melravik.app.musicdownloader.model

class TestData {
    inner class Param {
        val guid = "637559768"
        val songmid = arrayOf("003kiQ2f3jYbMi")
        val songtype = arrayOf(0)
        val loginflag = 1
        val platform = "20"
        val uin = "0"
    }

    inner class Comm {
        val uin = "0"
        val format = "json"
        val ct = 24
        var cv = 0
    }

    inner class Req {
        val module = "vkey.GetVkeyServer"
        val method = "CgiGetVkey"
        val param = Param()
    }

    val req: Req = Req()
    val comm = Comm()
}
