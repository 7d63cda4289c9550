// Stand-in for the RxDownload4 library's Progress: only the members this app calls.
package zlc.season.rxdownload4

/** Bytes written so far and the whole size (0 when the server does not say). */
class Progress(val downloadSize: Long, val totalSize: Long)
