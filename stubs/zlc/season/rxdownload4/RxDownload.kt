// Stand-in for the RxDownload4 library's download entry point: only the members this app calls.
package zlc.season.rxdownload4

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import zlc.season.rxdownload4.task.Task

/**
 * Downloads the task's URL over HTTP into File(savePath, saveName), emitting progress after each chunk and completing
 * at the end; errors on a non-2xx answer or an I/O failure. Disposing stops it.
 */
fun Task.download(): Flowable<Progress> = Flowable.create<Progress>({ emitter ->
    try {
        // Always fetches the whole file over one connection and overwrites it, unlike RxDownload4,
        // which can download in ranges and resume.
        val connection = URL(url).openConnection() as HttpURLConnection
        emitter.setCancellable { connection.disconnect() }
        val code = connection.responseCode
        if (code !in 200..299) throw IOException("HTTP $code for $url")
        val totalSize = connection.contentLengthLong.coerceAtLeast(0)
        var downloadSize = 0L
        connection.inputStream.use { input ->
            File(savePath, saveName).outputStream().use { output ->
                val buffer = ByteArray(8192)
                while (!emitter.isCancelled) {
                    val read = input.read(buffer)
                    if (read == -1) break
                    output.write(buffer, 0, read)
                    downloadSize += read
                    emitter.onNext(Progress(downloadSize, totalSize))
                }
            }
        }
        emitter.onComplete()
    } catch (e: Exception) {
        emitter.tryOnError(e)
    }
}, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io())
