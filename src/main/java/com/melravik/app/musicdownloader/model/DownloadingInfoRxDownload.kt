/*
 * Downloads one song into a folder on external storage and reports progress to the app's list,
 * notifications and toasts. Construction does the setup: it builds the Task, starts the download
 * and registers the entry with the view model. startDownload subscribes to the download stream,
 * and its callbacks move state between STARTED, FAILED, NORMAL and COMPLETED. On completion,
 * downloadSuccess stores the file as an offline song in a playlist and then tags it or hands it to
 * the media scan. The list calls clickedDelete and getAdapterItemDeleteIcon, which both branch on
 * the same state values.
 */
package com.melravik.app.musicdownloader.model

import android.app.ActivityManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.app.NotificationCompat

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.melravik.app.musicdownloader.App
import com.melravik.app.musicdownloader.R
import com.melravik.app.musicdownloader.database.AppDatabase
import com.melravik.app.musicdownloader.download.DownloadManager
import com.melravik.app.musicdownloader.util.AppPrefs
import com.melravik.app.musicdownloader.util.EditAudioTag
import com.melravik.app.musicdownloader.viewmodel.MainActivityViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

import java.io.File
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.schabi.newpipe.extractor.utils.Utils

import zlc.season.rxdownload4.download
import zlc.season.rxdownload4.task.Task

/**
 * Delay before the final success, error or cancel notification and toast, which are posted on the
 * main-thread handler.
 */
const val DELAY_NOTIFY_MILLIS = 300L

/**
 * Regex character class; every matching character is removed from the title and artist when the
 * file name is built.
 */
const val RESERVED_CHARS = "[!@#$%^&*()|?<\":>+/']"

/**
 * Caps the attempts: retry counts starts, and a failure restarts the download only while retry is
 * below this value.
 */
const val MAX_RETRY = 3

/**
 * Range of the initial in-progress notification, and the default range of notify.
 */
const val MIN_DOWNLOAD_PERCENT = 0
const val MAX_DOWNLOAD_PERCENT = 100

class DownloadingInfoRxDownload(private val song: ISong, private val mainActivityViewModel: MainActivityViewModel) : DownloadingInfo {
    override val id: Int = song.songId
    override val title: String = song.songTitle
    override val artist: String = song.songArtist
    /**
     * Starts as NORMAL; startDownload sets STARTED, its callbacks set FAILED, NORMAL or COMPLETED,
     * and clickedCancel sets CANCELLED.
     */
    override var state: Int = NORMAL
    /**
     * progress and totalLength hold byte counts from the download stream, converted to Int, and
     * are not percentages.
     */
    override var progress = 0
    override var totalLength = 0
    /**
     * List text: the formatted downloaded/total sizes during the download, or the final status
     * message.
     */
    override var progressStatusWithSpeed = ""
    override val isProcessing: Boolean
        get() = this.state == STARTED

    /**
     * Number of startDownload calls made on this instance; a new instance starts again from 0.
     */
    private var retry = 0
    /**
     * task is assigned only on init's success path; disposableTask is assigned only in
     * startDownload.
     */
    lateinit var task: Task
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * One builder is reused for every notification of this download, and each notification is
     * keyed by id.
     */
    private var notifyBuilder: NotificationCompat.Builder = NotificationCompat.Builder(App.application(), "DownloadManager")
    private val mNotifyManager = DownloadManager.mNotifyManager
    lateinit var disposableTask: Disposable

    init {
        // Everything below runs only when external storage is mounted; otherwise a toast is shown
        // and nothing is queued.
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            val dl = File(Environment.getExternalStorageDirectory().absolutePath + File.separator + "FreeMp3.Cloud/")
            var success = true

            if (!dl.exists()) {
                success = dl.mkdirs()
            }

            if (!success) {
                Toast.makeText(App.application(), R.string.msg_create_download_folder_failed, Toast.LENGTH_SHORT).show()
            } else {
                // For title "Hey?" and artist "A/B", the saved name is "Hey - AB.mp3"; the same
                // string is also used as the task name.
                val pattern = Regex(RESERVED_CHARS)
                val saveName = "${pattern.replace(title, "")} - ${pattern.replace(artist, "")}.mp3"
                task = Task(url = song.songDownloadUrl,
                        taskName = saveName,
                        saveName = saveName,
                        savePath = dl.absolutePath + File.separator)
                // startDownload reads task, so it must come after the assignment; the entry is
                // added to the view model afterwards.
                startDownload()
                mainActivityViewModel.addDownloadInfo(this)
            }
        } else {
            Toast.makeText(App.application(), R.string.msg_sdcard_not_found, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Called from onComplete; the success notification passes 0/0 so it has no progress bar, and
     * the database and file work runs on an IO coroutine.
     */
    private fun downloadSuccess() {
        val strMsg = App.application().getString(R.string.msg_download_success)
        progressStatusWithSpeed = strMsg
        mHandler.postDelayed({
                    notify(strMsg, R.drawable.ic_notification_success, 0, 0)
                    Toast.makeText(App.application(), strMsg, Toast.LENGTH_SHORT).show()
                }, DELAY_NOTIFY_MILLIS)
        GlobalScope.launch(Dispatchers.IO) {
            val playlistDao = AppDatabase.getInstance(App.application().applicationContext).getPlaylistDao()
            // Folder plus file name, exactly as they were given to the Task.
            val localPath = "${task.savePath}${task.saveName}"
            val tempSong = song.getOfflineSong(localPath)
            try {
                val downloadedId = AppPrefs.getInstance()["PREF_DOWNLOADED_ID", Long::class.java]
                // A stored id of 0 or less falls back to playlist 2; for example, 0 gives 2 and 7
                // gives 7.
                val playListId = if (downloadedId <= 0) 2L else downloadedId
                playlistDao.insertSongToPlaylist(playListId, tempSong)
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }

            // Tags are written only when the song has a thumbnail URL; otherwise the file is just
            // scanned as a music file.
            if (tempSong.songThumbUrl.isNotBlank()) {
                EditAudioTag(tempSong)
            } else {
                com.melravik.app.musicdownloader.util.Utils.scanMusicFile(localPath)
            }
        }
        // Read, increment and write of the stored success count, done on the calling thread
        // outside the coroutine.
        val downloadSuccessQuantity =
                AppPrefs.getInstance()["PREF_DOWNLOAD_SUCCESS_COUNT", Int::class.java] + 1
        AppPrefs.getInstance().put("PREF_DOWNLOAD_SUCCESS_COUNT", downloadSuccessQuantity)
    }

    /**
     * Shows this download's notification only while the app is not the foreground process; when it
     * is in front, any notification with this id is cancelled instead.
     */
    private fun notify(contentText: String?, iconID: Int, progressMax: Int = MAX_DOWNLOAD_PERCENT, progress: Int = MIN_DOWNLOAD_PERCENT, progressIndeterminate: Boolean = false) {
        val activityManager = App.application().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        var isInForeground = false
        if (activityManager != null) {
            val runningAppProcesses = activityManager.runningAppProcesses
            if (runningAppProcesses != null && runningAppProcesses.size != 0) {
                // The first foreground process decides whether the app itself is in front
                for (info in runningAppProcesses) {
                    if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        isInForeground = info.processName == App.application().packageName
                        break
                    }
                }
            }
        }
        if (isInForeground) {
            mNotifyManager.cancel(id)
        } else {
            notifyBuilder.apply {
                setContentTitle(title)
                setContentText(contentText)
                setSmallIcon(iconID)
                // Passing max 0 and progress 0, as the final messages do, leaves the notification
                // without a progress bar.
                setProgress(progressMax, progress, progressIndeterminate)
                mNotifyManager.notify(id, build())
            }
        }
    }

    /**
     * Each call counts one attempt and replaces disposableTask with a new subscription. Callbacks
     * run on the main thread, and progress is sampled to at most one update per second. The bar is
     * indeterminate while the total size is 0 or less.
     */
    fun startDownload() {
        ++this.retry
        this.disposableTask = this.task.download()
                .observeOn(AndroidSchedulers.mainThread())
                .sample(1, TimeUnit.SECONDS)
                .subscribeBy(onError = { e ->
                    state = FAILED
                    if (retry >= MAX_RETRY) {
                        // Reached on the third failure: retry goes 1, 2, 3 across the calls, so
                        // the first two failures restart the download and the third ends in FAILED
                        // with an error message.
                        val strMsg = App.application().getString(R.string.msg_download_error)
                        progressStatusWithSpeed = strMsg
                        mHandler.postDelayed({
                                    notify(strMsg, R.drawable.ic_notification_error, 0)
                                    Toast.makeText(App.application(), strMsg, Toast.LENGTH_SHORT).show()
                                }, DELAY_NOTIFY_MILLIS)
                        FirebaseCrashlytics.getInstance().recordException(e)
                        e.printStackTrace()
                    } else {
                        // Reset before the retry; the nested startDownload then sets STARTED
                        // again.
                        state = NORMAL
                        startDownload()
                    }
                }, onComplete = {
                    state = COMPLETED
                    downloadSuccess()
                    mainActivityViewModel.updateDownloadInfo()
                }, onNext = {
                    this.progress = it.downloadSize.toInt()
                    this.totalLength = it.totalSize.toInt()
                    this.progressStatusWithSpeed = "${Utils.formatSize(it.downloadSize)}/${Utils.formatSize(it.totalSize)}"
                    notify(progressStatusWithSpeed, android.R.drawable.stat_sys_download, totalLength, progress,
                            totalLength <= 0)
                    this.mainActivityViewModel.updateDownloadInfo()
                })
        // The initial notification shows 0 of 100 until the first progress event replaces it with
        // byte counts.
        state = STARTED
        notify(App.application().getString(R.string.msg_download_in_progress), android.R.drawable.stat_sys_download, MAX_DOWNLOAD_PERCENT, MIN_DOWNLOAD_PERCENT)
    }

    /**
     * Disposes the running subscription so that no further callbacks change the state, then shows
     * the cancel message after the delay.
     */
    override fun clickedCancel() {
        state = CANCELLED
        if (!disposableTask.isDisposed) {
            disposableTask.dispose()
        }
        val strMsg = App.application().getString(R.string.msg_download_cancel)
        mHandler.postDelayed({
                    notify(strMsg, R.drawable.ic_notification_error, 0)
                    Toast.makeText(App.application(), strMsg, Toast.LENGTH_SHORT).show()
                }, DELAY_NOTIFY_MILLIS)
        // Reposts the current list, or an empty list when there is none, so observers of
        // downloadingInfo see the new state.
        mainActivityViewModel.downloadingInfo.value?.apply {
            mainActivityViewModel.downloadingInfo.postValue(this)
        } ?: mainActivityViewModel.downloadingInfo.postValue(ArrayList())
    }

    override fun clickedDelete() {
        // The action follows the state: STARTED cancels, COMPLETED removes the entry from the list,
        // and any other state (queued, error or cancelled) queues a fresh download of the same song.
        when (state) {
            STARTED -> {
                clickedCancel()
            }
            COMPLETED -> {
                // Works on a copy so the current list value is not changed in place; only the
                // first entry with a matching id is removed, and the copy is posted.
                val downloadingInfoList = ArrayList<DownloadingInfo>(mainActivityViewModel.downloadingInfo.value
                        ?: emptyList())
                val iterator = downloadingInfoList.iterator()
                var foundItem: DownloadingInfo? = null
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    if (item.id == id) {
                        foundItem = item
                        break
                    }
                }
                if (foundItem != null && downloadingInfoList.remove(foundItem)) mainActivityViewModel.downloadingInfo.postValue(downloadingInfoList)
            }
            else -> {
                // A new instance is built from the same song; its init creates the task and starts
                // downloading.
                mainActivityViewModel.addDownloadInfo(DownloadingInfoRxDownload(song, mainActivityViewModel))
            }
        }
    }

    /**
     * Matches clickedDelete: a stop icon while STARTED, a delete icon when COMPLETED, and a
     * download icon for every other state.
     */
    override fun getAdapterItemDeleteIcon(): Drawable? {
        val context = App.application().applicationContext
        return when (state) {
            STARTED -> {
                AppCompatResources.getDrawable(context, R.drawable.ic_btn_stop)
            }
            COMPLETED -> {
                AppCompatResources.getDrawable(context, R.drawable.ic_btn_delete)
            }
            else -> {
                AppCompatResources.getDrawable(context, R.drawable.ic_btn_download)
            }
        }
    }
}
