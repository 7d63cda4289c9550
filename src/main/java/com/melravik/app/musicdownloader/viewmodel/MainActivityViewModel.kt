package com.melravik.app.musicdownloader.viewmodel

import android.app.Application
import android.content.ComponentName
import android.os.Looper
import android.provider.MediaStore
import android.widget.Toast

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.melravik.app.musicdownloader.App
import com.melravik.app.musicdownloader.R
import com.melravik.app.musicdownloader.database.AppDatabase
import com.melravik.app.musicdownloader.media.MusicService
import com.melravik.app.musicdownloader.media.common.MediaSessionConnection
import com.melravik.app.musicdownloader.model.CheckParams
import com.melravik.app.musicdownloader.model.DownloadingInfo
import com.melravik.app.musicdownloader.model.DownloadingInfoRxDownload
import com.melravik.app.musicdownloader.model.HTTP
import com.melravik.app.musicdownloader.model.ISong
import com.melravik.app.musicdownloader.model.Song
import com.melravik.app.musicdownloader.model.SongType
import com.melravik.app.musicdownloader.model.toSong
import com.melravik.app.musicdownloader.util.AppPrefs
import com.melravik.app.musicdownloader.util.Utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject
import org.jsoup.Jsoup
import org.schabi.newpipe.extractor.NewPipe
import org.schabi.newpipe.extractor.stream.StreamInfo

import java.io.File
import java.net.URL

/**
 * Activity-wide state: the player connection, the queue shown in the queue sheet, the search query
 * the server tabs observe, and the list of downloads.
 */
class MainActivityViewModel(application: Application) : AndroidViewModel(application) {
    val mediaSessionConnection = MediaSessionConnection.getInstance(application,
            ComponentName(application, MusicService::class.java))

    private val _currentQueue = MutableLiveData<List<ISong>>()
    val currentQueue: LiveData<List<ISong>>
        get() = _currentQueue

    val currentSearchQuery = MutableLiveData<String>()

    val downloadingInfo = MutableLiveData<List<DownloadingInfo>>()

    /**
     * Looked up on each use, so a database instance made anew is picked up.
     */
    private val playlistDao
        get() = AppDatabase.getInstance(getApplication<Application>()).getPlaylistDao()

    // A stored id of zero or less falls back to playlist 1, the queue.
    private fun queueId() = AppPrefs.pInstance!!["PREF_QUEUE_ID", Long::class.java].let { if (it > 0) it else 1L }

    fun setCurrentQueue(list: List<ISong>?) {
        // Null is stored as an empty list, so observers never receive null.
        _currentQueue.value = list ?: emptyList()
    }

    /**
     * Writes the songs as the queue; the service then plays from PREF_PENDING_MEDIA_ID. With check
     * params the stream URLs are resolved first, and nothing is written when the tapped song's fails.
     */
    fun addSongsToQueue(songs: List<Song>, checkParams: CheckParams?) {
        // Runs on the main thread; checkUrl and the database write switch to IO themselves.
        viewModelScope.launch {
            if (checkParams != null) {
                val pendingId = AppPrefs.pInstance!!["PREF_PENDING_MEDIA_ID", String::class.java]
                // Compared as text because the preference holds the media id as a string.
                val tapped = songs.firstOrNull { it.id.toString() == pendingId }
                val url = tapped?.let { checkUrl(it, checkParams) }
                if (tapped == null || url == null) {
                    showDownloadError()
                    return@launch
                }
                tapped.onlinePath = url
                // The rest of the list resolves with each song's own check params (an Eight song carries its own hash).
                for (song in songs) if (song !== tapped) {
                    // A song not in the current queue gets null params and uses its own download
                    // URL; a failed resolve leaves its onlinePath as it was.
                    val own = _currentQueue.value?.firstOrNull { it.songId == song.id }?.let { Utils.getCheckParams(it) }
                    checkUrl(song, own)?.let { song.onlinePath = it }
                }
            }
            // The queue is replaced only after every resolve has finished.
            withContext(Dispatchers.IO) { playlistDao.replacePlaylistSongs(queueId(), songs) }
        }
    }

    fun removeSongFromQueue(song: ISong) {
        // Drops every entry with that song id; a null queue is left unset.
        _currentQueue.value?.let { queue -> _currentQueue.value = queue.filter { it.songId != song.songId } }
        viewModelScope.launch(Dispatchers.IO) { playlistDao.deleteSongFromPlaylist(queueId(), song.songId) }
    }

    fun clearQueue() {
        setCurrentQueue(emptyList())
        viewModelScope.launch(Dispatchers.IO) { playlistDao.clearPlaylist(queueId()) }
    }

    fun deleteSong(song: ISong) {
        viewModelScope.launch(Dispatchers.IO) {
            // A failed file delete returns false and does not stop the MediaStore and database
            // deletes.
            File(song.songOfflineUrl).delete()
            // Matches the MediaStore row by file path.
            getApplication<Application>().contentResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    "_data=?", arrayOf(song.songOfflineUrl))
            playlistDao.deleteSong(song.songId)
        }
    }

    /**
     * Resolves the stream URL off the main thread, then starts the download (which registers
     * itself through addDownloadInfo).
     */
    fun download(song: ISong, checkParams: CheckParams?) {
        viewModelScope.launch {
            val url = checkUrl(song, checkParams)
            // The new download registers itself, so the object is not kept here.
            if (url == null) showDownloadError()
            else DownloadingInfoRxDownload(song.toSong().apply { onlinePath = url }, this@MainActivityViewModel)
        }
    }

    /**
     * An info already in the list (by equals) is not added again.
     */
    fun addDownloadInfo(info: DownloadingInfo) = (downloadingInfo.value ?: emptyList()).let { if (info !in it) publish(it + info) }

    /** Re-sends the same list so observers redraw progress and state. */
    fun updateDownloadInfo() = publish(downloadingInfo.value ?: emptyList())

    private fun publish(list: List<DownloadingInfo>) {
        // setValue works only on the main thread; from elsewhere postValue delivers the list
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) downloadingInfo.value = list else downloadingInfo.postValue(list)
    }

    private fun showDownloadError() =
            Toast.makeText(getApplication<Application>(), R.string.msg_download_error, Toast.LENGTH_SHORT).show()

    /**
     * The stream URL of a song, or null when it can't be had or is not http(s). Without check
     * params the song's own download URL is used.
     */
    private suspend fun checkUrl(song: ISong, checkParams: CheckParams?): String? = withContext(Dispatchers.IO) {
        try {
            (if (checkParams == null) song.songDownloadUrl else when (checkParams.type) {
                // The first audio element with a src, made absolute against the page URL.
                SongType.SIXTH -> Jsoup.connect(checkParams.link).get().selectFirst("audio[src]")?.absUrl("src")
                SongType.EIGHT -> detailUrl(App.instance.getEightServerDetailUrl() + "?id=" + checkParams.id + "&hash=" + checkParams.link)
                SongType.ELEVEN -> detailUrl(App.instance.getElevenServerDetailUrl() + "?id=" + checkParams.id)
                // YT uses service 0 and SC service 1; the stream with the highest average bitrate
                // wins.
                SongType.YT, SongType.SC -> StreamInfo.getInfo(NewPipe.getService(if (checkParams.type == SongType.YT) 0 else 1),
                        checkParams.link).audioStreams.maxByOrNull { it.averageBitrate }?.content
                else -> null
            })?.takeIf { it.startsWith(HTTP) }
        } catch (e: Exception) {
            // Any network or parse failure becomes null, which callers show as a download error.
            e.printStackTrace()
            null
        }
    }

    // The detail answer is {"data":{"url":"..."}}
    private fun detailUrl(url: String) = JSONObject(URL(url).readText()).getJSONObject("data").getString("url")
}
