/*
 * Robolectric tests of downloading. A chart row's download must save a tagged file, list it in the
 * Downloaded playlist, and report it in a notification and the downloads sheet. Deleting a
 * downloaded song is checked, as are per-type stream resolution in MainActivityViewModel, retries,
 * and the delete button on running, cancelled and finished downloads. The UI tests launch
 * MainActivity after AppHost.start; the others build the view model directly against the same
 * fresh singletons. Progress is read from downloadingInfo, whose entries the tests treat as
 * DownloadingInfoRxDownload.
 */
package com.melravik.app.musicdownloader

import android.app.ActivityManager
import android.app.Notification
import android.content.DialogInterface
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.melravik.app.musicdownloader.database.AppDatabase
import com.melravik.app.musicdownloader.download.DownloadManager
import com.melravik.app.musicdownloader.injector.Injection
import com.melravik.app.musicdownloader.model.CheckParams
import com.melravik.app.musicdownloader.model.DownloadingInfoRxDownload
import com.melravik.app.musicdownloader.model.Song
import com.melravik.app.musicdownloader.model.SongType
import com.melravik.app.musicdownloader.viewmodel.MainActivityViewModel
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    /**
     * A getter, so each use reads the Application of the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The folder where saved files land, named "title - artist.mp3".
     */
    private val folder get() = File(Environment.getExternalStorageDirectory(), "FreeMp3.Cloud")

    private fun launch(): MainActivity {
        AppHost.start()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { AppHost.idle(6000) }
    }

    /**
     * No activity is built: the tests call download and read downloadingInfo on this instance
     * alone.
     */
    private fun viewModel(): MainActivityViewModel {
        AppHost.start()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        return MainActivityViewModel(app)
    }

    /**
     * The cast fails the test if any other kind of DownloadingInfo is listed.
     */
    private val MainActivityViewModel.infos get() = downloadingInfo.value.orEmpty().map { it as DownloadingInfoRxDownload }

    /** J4: a chart row's download button saves the file with its tags, lists it as downloaded and as completed. */
    @Test
    fun downloadButtonSavesTaggedFileIntoDownloadedPlaylistAndSheet() {
        val activity = launch()
        // Not in front, so progress notifications show
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(emptyList())
        row(activity.window.decorView, "Today Top 50").performClick()
        AppHost.idle()
        val list = activity.supportFragmentManager.findFragmentByTag("HomeChartDetailFragment")!!.requireView()
            .findViewById<RecyclerView>(R.id.recycler_view)
        // Waits until the chart's rows are drawn before reading the first one.
        AppHost.idleUntil { list.childCount > 0 }
        val first = list.getChildAt(0)
        val (title, artist) = listOf(R.id.tv_title, R.id.tv_info).map { first.findViewById<TextView>(it).text.toString() }
        first.findViewById<View>(R.id.btn_download).performClick()
        val file = File(folder, "$title - $artist.mp3")
        // Tagging is the last step, after the file is saved and listed
        AppHost.idleUntil { runCatching { AudioFileIO.read(file).tag.getFirst(FieldKey.TITLE) == title }.getOrDefault(false) }
        // One more second so work that follows the tag write can settle before the checks.
        AppHost.idle()

        // single() also asserts that exactly one download was registered.
        val info = Injection.provideMainActivityViewModel(activity).downloadingInfo.value!!.single() as DownloadingInfoRxDownload
        val bytes = file.readBytes()
        val audio = URL(info.task.url).readBytes()
        // The file must end with the served audio bytes unchanged; anything written before them,
        // such as the tag, is not compared.
        assertTrue(bytes.copyOfRange(bytes.size - audio.size, bytes.size).contentEquals(audio))
        assertEquals(title, AudioFileIO.read(file).tag.getFirst(FieldKey.TITLE))
        // Queries Room's own database: playlist 2, the Downloaded list, must hold exactly one
        // song, pointing at the saved file.
        AppDatabase.getInstance(app).openHelper.readableDatabase
            .query("SELECT offlinePath FROM Song JOIN PlaylistDetail ON songId = id WHERE playlistId = 2").use {
                assertTrue(it.moveToFirst())
                assertEquals(listOf(file.absolutePath, 1), listOf(it.getString(0), it.count))
            }
        // The notification is looked up by the download's id.
        val notification = shadowOf(DownloadManager.mNotifyManager).getNotification(info.id)
        assertEquals(listOf("DownloadManager", "Download complete"),
            listOf(notification.channelId, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()))

        activity.findViewById<View>(R.id.btn_download_info).performClick()
        AppHost.idle()
        val sheet = (activity.supportFragmentManager.findFragmentByTag("DownloadingInfoFragment") as DialogFragment).requireView()
        // The sheet must show exactly these three texts in this order.
        assertEquals(listOf("Downloads", title, "Download complete"), AppHost.texts(sheet))
    }

    /** J6: the downloaded list shows the song; delete, once confirmed, removes its file and its row. */
    @Test
    fun downloadedListShowsSongAndConfirmedDeleteRemovesFileAndRow() {
        AppHost.start()
        // Seeds a file and its playlist-2 row before launch, so the Downloaded tile starts at one
        // song.
        val file = File(folder.apply { mkdirs() }, "Copper Tide - Felix Marr.mp3")
        file.writeBytes(DownloadTest::class.java.getResourceAsStream("/standin/audio/clip_3s.mp3")!!.readBytes())
        // The DAO insert runs on a worker thread and is joined before launch, since Room refuses
        // queries on the main thread by default.
        thread {
            AppDatabase.getInstance(app).getPlaylistDao()
                .insertSongToPlaylist(2, Song(102, "Copper Tide", "Felix Marr", "", "", file.path, 3000))
        }.join()
        val activity = launch()
        // Robolectric's fake MediaStore deletes only by item URI; without it the resolver records the delete
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null)
        val root = activity.window.decorView
        assertEquals(listOf("Downloaded", "1 song"), AppHost.texts(activity.findViewById(R.id.home_component_2)))
        activity.findViewById<View>(R.id.home_component_2).performClick()
        AppHost.idle()
        row(root, "Copper Tide").findViewById<View>(R.id.btn_delete).performClick()
        AppHost.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.idleUntil { !AppHost.texts(root).contains("Copper Tide") }
        assertFalse(file.exists())
        // The MediaStore delete must carry the file path as its only selection argument.
        assertEquals(listOf(file.path), shadowOf(app.contentResolver).deleteStatements.single().selectionArgs.toList())
        assertFalse(AppHost.texts(root).contains("Copper Tide"))
    }

    /** Each song type resolves its stream before the download starts; when it can't, an error shows and nothing starts. */
    @Test
    fun checkFlowPerTypeAndItsErrorPath() {
        val vm = viewModel()
        val url = AppHost.server!!.url
        // Six cases that must fail: ids 999 that the server does not resolve, SEVENTH, which
        // checkUrl has no branch for, and null params with a song that gives no http URL.
        listOf(CheckParams(SongType.SIXTH, "", "$url/sixth/song/999"), CheckParams(SongType.EIGHT, "999", "h"),
            CheckParams(SongType.ELEVEN, "999", ""), CheckParams(SongType.YT, "", "$url/video/0/stream?v=999"),
            CheckParams(SongType.SEVENTH, "101", ""), null).forEachIndexed { i, params -> vm.download(Song(i, "Bad$i"), params) }
        AppHost.idleUntil { ShadowToast.shownToastCount() == 6 }
        AppHost.idle()
        assertEquals(6, ShadowToast.shownToastCount())
        assertEquals(app.getString(R.string.msg_download_error), ShadowToast.getTextOfLatestToast())
        // Still null, not empty: no failed case ever registered a download.
        assertNull(vm.downloadingInfo.value)

        // Eight's detail wants the hash its search handed out for the song
        val hash = JSONObject(URL("$url/eight/search?q=copper").readText()).getJSONObject("data").getJSONArray("info").getJSONObject(0).getString("hash")
        // Each value is the length in seconds of the clip that song's stream resolves to. For
        // example, EIGHT is index 1, so it becomes id 11 and is expected at clip_3s.mp3.
        val good = mapOf(CheckParams(SongType.SIXTH, "", "$url/sixth/song/101") to 2, CheckParams(SongType.EIGHT, "102", hash) to 3,
            CheckParams(SongType.ELEVEN, "103", "") to 2, CheckParams(SongType.YT, "", "$url/video/0/stream?v=104") to 3,
            CheckParams(SongType.SC, "", "$url/video/1/stream?v=105") to 2)
        good.keys.forEachIndexed { i, params -> vm.download(Song(10 + i, "Good$i"), params) }
        // Without check params the song's own URL; reserved characters leave the file name
        vm.download(Song(20, "Live!@#$%^&*()|?<\":>+/'Now", "A/B", "", "$url/audio/clip_3s.mp3"), null)
        // Waits until all six downloads exist and each has reached state 3.
        AppHost.idleUntil { vm.infos.size == 6 && vm.infos.all { it.state == 3 } }
        val urls = (good.values.mapIndexed { i, s -> 10 + i to s } + (20 to 3)).associate { (id, s) -> id to "$url/audio/clip_${s}s.mp3" }
        assertEquals(urls, vm.infos.associate { it.id to it.task.url })
        // Worked name: title "Live!@#$%^&*()|?<\":>+/'Now" and artist "A/B" lose every reserved
        // character and become "LiveNow - AB.mp3".
        assertEquals("LiveNow - AB.mp3", vm.infos.single { it.id == 20 }.task.saveName)
        assertTrue(vm.infos.all { it.state == 3 && File(it.task.savePath, it.task.saveName).exists() })
    }

    /** A failed download is tried again, three attempts in all. */
    @Test
    fun retriesUpToThreeAttemptsInAll() {
        val vm = viewModel()
        val server = AppHost.server!!
        // With failNext(2) the download must still end in state 3 with its file saved, meaning a
        // third attempt got through.
        server.failNext(2)
        vm.download(Song(1, "Third", "x", "", server.url + "/audio/clip_2s.mp3"), null)
        // Waits for either end state, 3 or 4, so a failure cannot stall the wait until it times
        // out.
        AppHost.idleUntil { vm.infos.singleOrNull()?.state in setOf(3, 4) }
        // With failNext(3) every attempt fails: it must end in state 4 and leave the error toast.
        server.failNext(3)
        vm.download(Song(2, "Never", "x", "", server.url + "/audio/clip_2s.mp3"), null)
        AppHost.idleUntil { vm.infos.size == 2 && vm.infos[1].state in setOf(3, 4) }
        AppHost.idle()
        assertEquals(listOf(3, 4), vm.infos.map { it.state })
        assertTrue(File(folder, "Third - x.mp3").exists())
        assertEquals(app.getString(R.string.msg_download_error), ShadowToast.getTextOfLatestToast())
    }

    /** The delete button cancels a running download (disposing its task), downloads a cancelled one again, removes a done one. */
    @Test
    fun clickedDeleteCancelsRunningRestartsCancelledRemovesDone() {
        val vm = viewModel()
        // Made as download() makes it; its events reach the main thread only when it idles, so it is still running
        val first = DownloadingInfoRxDownload(Song(1, "Quick", "x", "", AppHost.server!!.url + "/audio/clip_2s.mp3"), vm)
        // A new download starts at state 1.
        assertEquals(1, first.state)
        // Deleting while running moves it to state 5 and disposes its task.
        first.clickedDelete()
        assertEquals(5, first.state)
        assertTrue(first.disposableTask.isDisposed)
        AppHost.idle()
        // A second click on the cancelled entry starts a new download: the list then holds the
        // cancelled entry at 5 and a new one at 1.
        first.clickedDelete()
        assertEquals(listOf(5, 1), vm.infos.map { it.state })
        // The restarted download must finish, reaching state 3.
        AppHost.idleUntil { vm.infos.last().state == 3 }
        assertEquals(3, vm.infos.last().state)
        val done = DownloadingInfoRxDownload(Song(2, "Done", "x", "", AppHost.server!!.url + "/audio/clip_2s.mp3"), vm)
        AppHost.idleUntil { done.state == 3 }
        assertEquals(3, done.state)
        done.clickedDelete()
        AppHost.idle()
        // Deleting a finished download takes it out of downloadingInfo.
        assertFalse(done in vm.infos)
    }
}
