// Stand-in for the RxDownload4 library's Task: only the members this app calls.
package zlc.season.rxdownload4.task

/** A file to fetch from [url] into [savePath]/[saveName]; [taskName] is its display name. */
class Task(val url: String, val taskName: String, val saveName: String, val savePath: String)
