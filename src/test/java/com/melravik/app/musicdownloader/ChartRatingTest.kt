/*
 * Robolectric tests that open the first chart from the home screen. They check the chart's list,
 * playback moving through it with the player's next button, and the rating dialog raised by the
 * first successful download. openChart starts AppHost before building MainActivity, so the app's
 * sites answer from the test server.
 */
package com.melravik.app.musicdownloader

import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melravik.app.musicdownloader.fragment.RatingFragment
import com.melravik.app.musicdownloader.util.AppPrefs
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class ChartRatingTest {
    /**
     * Titles the chart's rows are matched against; only how many of them show is checked.
     */
    private val catalog = setOf("Morning Rain", "Copper Tide", "Velvet Harbor", "Glass Orchard", "Paper Lanterns", "Silent Meadow", "Northern Static")

    /** Launches the app and opens the first chart from home; answers the chart's screen. */
    private fun openChart(): Pair<MainActivity, View> {
        AppHost.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Six seconds of app time let the home screen load its charts before the row is searched
        // for.
        AppHost.idle(6000)
        row(activity.window.decorView, "Today Top 50").performClick()
        AppHost.idle(3000)
        // The chart screen is found by its fragment tag; the !! fails the test if the click did
        // not open it.
        return activity to activity.supportFragmentManager.findFragmentByTag("HomeChartDetailFragment")!!.requireView()
    }

    /** J8: a chart from home lists the first page of its playlist from the video site, under the chart's title. */
    @Test
    fun chartListsItsPlaylistSongsAndPlaysThem() {
        addMp3Decoder()
        val (activity, chart) = openChart()
        val texts = AppHost.texts(chart)
        // The whole text list is the failure message, so a mismatch shows everything that was on
        // screen.
        assertEquals(texts.toString(), "Today Top 50", texts[0])
        assertEquals(texts.toString(), 4, texts.filter { it in catalog }.distinct().size)
        // a tapped row plays, and next moves on to the chart's following song, whose stream is resolved too
        val titles = rows(chart).map { it.title() }
        // The second row's play-next button must bring the session to playing with that title in
        // the small player.
        row(chart, titles[1]).findViewById<View>(R.id.btn_play_next).performClick()
        val state = com.melravik.app.musicdownloader.injector.Injection.provideMainActivityViewModel(activity).mediaSessionConnection.playbackState
        waitFor(20000) { state.value?.state == android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING && text(activity, R.id.tv_title_small) == titles[1] }
        activity.findViewById<View>(R.id.btn_next_small).performClick()
        // Next must move to the third row's title, which requires that song's stream to be
        // resolved as well.
        waitFor(20000) { state.value?.state == android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING && text(activity, R.id.tv_title_small) == titles[2] }
    }

    /** J9: the first successful download asks for a rating once; "Rate now" opens the store, "Not now" just closes. */
    @Test
    fun firstDownloadAsksForRating() {
        // Mounted external storage is needed so the download has somewhere to save its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val (activity, chart) = openChart()
        val fm = activity.supportFragmentManager
        val download = { row: Int -> (chart.findViewById<RecyclerView>(R.id.recycler_view)).getChildAt(row).findViewById<View>(R.id.btn_download).performClick() }
        download(0)
        AppHost.idleUntil(30000) { fm.findFragmentByTag("RatingFragment") != null }
        val rating = fm.findFragmentByTag("RatingFragment")!!.requireView()
        assertTrue(AppHost.texts(rating).containsAll(listOf("Enjoying the app? Rate it!", "Not now", "Rate now")))
        // The market URL then checked shows that this button opens the store and closes the
        // dialog.
        rating.findViewById<View>(R.id.btn_ok).performClick()
        AppHost.idle()
        val app = RuntimeEnvironment.getApplication()
        assertEquals("market://details?id=com.melravik.app.musicdownloader", shadowOf(app).nextStartedActivity.dataString)
        assertNull(fm.findFragmentByTag("RatingFragment"))
        download(1)
        // A second successful download raises the count to 2 without the dialog coming back, so
        // the rating is asked for only once.
        AppHost.idleUntil(30000) { AppPrefs.getInstance()["PREF_DOWNLOAD_SUCCESS_COUNT", Int::class.java] == 2 }
        AppHost.idle()
        assertEquals(2, AppPrefs.getInstance()["PREF_DOWNLOAD_SUCCESS_COUNT", Int::class.java])
        assertNull(fm.findFragmentByTag("RatingFragment"))
        // The store intent from the first click is cleared, so the final null check sees only what
        // the cancel button starts.
        shadowOf(app).clearNextStartedActivities()
        // The dialog is shown by hand under its own tag: cancel must close it and start nothing.
        RatingFragment().show(fm, "again")
        AppHost.idle()
        fm.findFragmentByTag("again")!!.requireView().findViewById<View>(R.id.btn_cancel).performClick()
        AppHost.idle()
        assertNull(fm.findFragmentByTag("again"))
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
