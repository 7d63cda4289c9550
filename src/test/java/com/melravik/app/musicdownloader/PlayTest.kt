package com.melravik.app.musicdownloader

import android.media.MediaFormat
import android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED
import android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.material.tabs.TabLayout
import com.melravik.app.musicdownloader.injector.Injection
import com.melravik.app.musicdownloader.model.Song
import com.melravik.app.musicdownloader.util.AppPrefs
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

@RunWith(RobolectricTestRunner::class)
class PlayTest {
    /**
     * J3: a tapped search result plays from the whole result list (the queue), the panel shows it, next moves on. On
     * the Eight tab each queued song resolves its stream with its own hash.
     */
    @Test
    fun tappedResultPlaysFromTheListAndNextMovesOn() {
        val activity = searchAndPlay("Copper Tide", tab = 2)
        val state = Injection.provideMainActivityViewModel(activity).mediaSessionConnection.playbackState
        waitFor { state.value?.state == STATE_PLAYING }
        assertEquals("Copper Tide", text(activity, R.id.tv_title_small))
        assertEquals("Copper Tide", text(activity, R.id.tv_title_full))
        activity.findViewById<View>(R.id.btn_next_small).performClick()
        waitFor { text(activity, R.id.tv_title_small) == "Velvet Harbor" && state.value?.state == STATE_PLAYING }
    }

    /** J7: the queue sheet lists the queue with the playing song highlighted; a tapped row plays; delete takes a song out. */
    @Test
    fun queueSheetHighlightsPlaysAndRemoves() {
        val activity = searchAndPlay("Copper Tide")
        val state = Injection.provideMainActivityViewModel(activity).mediaSessionConnection.playbackState
        activity.findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState = SlidingUpPanelLayout.PanelState.EXPANDED
        activity.findViewById<View>(R.id.btn_queue).performClick()
        AppHost.idle(500)
        val sheet = activity.findViewById<View>(R.id.queue_view_container)
        val highlight = activity.getColor(R.color.colorSongHighlight)
        fun highlighted() = rows(sheet).filter { it.findViewById<TextView>(R.id.tv_title).currentTextColor == highlight }.map { it.title() }
        // The queue keeps the result order, with the tapped song second.
        assertEquals(listOf("Morning Rain", "Copper Tide", "Velvet Harbor", "Glass Orchard"), rows(sheet).map { it.title() })
        assertEquals(listOf("Copper Tide"), highlighted())

        row(sheet, "Morning Rain").performClick()
        waitFor { text(activity, R.id.tv_title_full) == "Morning Rain" && state.value?.state == STATE_PLAYING }
        assertEquals(listOf("Morning Rain"), highlighted())
        activity.findViewById<View>(R.id.btn_play_full).performClick()
        waitFor { state.value?.state == STATE_PAUSED }

        row(sheet, "Copper Tide").findViewById<View>(R.id.btn_delete).performClick()
        AppHost.idle(1000)
        // Copper Tide is gone and the later rows move up by one.
        assertEquals(listOf("Morning Rain", "Velvet Harbor", "Glass Orchard", "Paper Lanterns"), rows(sheet).map { it.title() })
        // The player's queue (the queue playlist) lost it too: next skips it.
        activity.findViewById<View>(R.id.btn_next_full).performClick()
        // From Morning Rain, next lands on Velvet Harbor, the song after the deleted one.
        waitFor { text(activity, R.id.tv_title_full) == "Velvet Harbor" }
    }

    /** Repeat cycles none → all → one → none and shuffle all ↔ none, each with its icon; an unknown pending id starts at the first song. */
    @Test
    fun repeatAndShuffleModesCycleAndAnUnknownPendingIdStartsAtTheFirstSong() {
        AppHost.start()
        addMp3Decoder()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppHost.idle(6000)
        // The resource the shown drawable came from, so each mode's icon can be told apart.
        fun icon(id: Int) = shadowOf(activity.findViewById<ImageView>(id).drawable).createdFromResId
        assertEquals(R.drawable.ic_btn_repeat_none, icon(R.id.iv_repeat))
        for (expected in listOf(R.drawable.ic_btn_repeat_all, R.drawable.ic_btn_repeat_one, R.drawable.ic_btn_repeat_none)) {
            activity.findViewById<View>(R.id.btn_repeat).performClick()
            waitFor { icon(R.id.iv_repeat) == expected }
        }
        assertEquals(R.drawable.ic_btn_shuffle, icon(R.id.iv_shuffle))
        for (expected in listOf(R.drawable.ic_btn_shuffle_all, R.drawable.ic_btn_shuffle)) {
            activity.findViewById<View>(R.id.btn_shuffle).performClick()
            waitFor { icon(R.id.iv_shuffle) == expected }
        }

        // 999 matches neither queued id (1, 2), so playback starts at the first song.
        AppPrefs.getInstance().put("PREF_PENDING_MEDIA_ID", "999")
        val audio = AppHost.server!!.url + "/audio/clip_3s.mp3"
        Injection.provideMainActivityViewModel(activity).addSongsToQueue(listOf(
            Song(1, "First", "A", "", audio, "", 3000), Song(2, "Second", "B", "", audio, "", 3000)), null)
        waitFor { text(activity, R.id.tv_title_small) == "First" }
        // The pending id is cleared to an empty string once it has been used.
        assertEquals("", AppPrefs.getInstance()["PREF_PENDING_MEDIA_ID", String::class.java])
    }
}

/**
 * The host's MP3 decoder. Robolectric lists no decoders, so ExoPlayer would drop the audio track and play nothing by
 * the clock; this one turns each MP3 frame (1152 samples) into as much 16-bit PCM silence for the AudioTrack.
 */
fun addMp3Decoder() {
    // Stays 2 until onConfigured reads the channel count from the format.
    var channels = 2
    val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, "audio/mpeg") }
    ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("host.mp3.decoder").setCapabilities(
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build()).build())
    // Input and output buffers are 8192 bytes each. A stereo frame, 1152 × 2 bytes × 2 channels =
    // 4608 bytes, fits.
    ShadowMediaCodec.addDecoder("host.mp3.decoder", ShadowMediaCodec.CodecConfig(8192, 8192, object : ShadowMediaCodec.CodecConfig.Codec {
        override fun process(input: java.nio.ByteBuffer, output: java.nio.ByteBuffer) {
            // Empty input yields no output. Otherwise one frame gives 1152 × 2 × channels zero
            // bytes, whatever the input holds.
            if (input.hasRemaining()) output.put(ByteArray(1152 * 2 * channels))
        }
        override fun onConfigured(format: MediaFormat, surface: android.view.Surface?, crypto: android.media.MediaCrypto?, flags: Int) {
            channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        }
    }))
    // Clears ExoPlayer's cached decoder list so the codec added above is found.
    MediaCodecUtil.clearDecoderInfoCache()
}

/** Launches the app, searches "a" on the server tab at [tab] and taps Play on the row titled [title]. */
fun searchAndPlay(title: String, tab: Int = 0): FragmentActivity {
    AppHost.start()
    addMp3Decoder()
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    AppHost.idle(6000)
    activity.findViewById<View>(R.id.btn_search).performClick()
    AppHost.idle(500)
    activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(tab)!!.select()
    AppHost.idle(500)
    activity.findViewById<EditText>(R.id.edt_search).apply { setText("a") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    waitFor { rows(activity.window.decorView).any { it.title() == title } }
    // Both result pages (all seven songs hold an "a") are listed before the tap, so the queue is the same every run.
    waitFor { (row(activity.window.decorView, title).parent as RecyclerView).adapter!!.itemCount == 7 }
    row(activity.window.decorView, title).findViewById<View>(R.id.btn_play_next).performClick()
    AppHost.idle(500)
    return activity
}

/** Runs the app until [done] holds, for at most [millis] of app time. */
fun waitFor(millis: Long = 5000, done: () -> Boolean) {
    AppHost.idleUntil(millis, done)
    // idleUntil can stop at the time limit, so the condition is checked again and the test fails
    // if it still does not hold.
    check(done()) { "not reached in $millis ms" }
}

fun text(activity: FragmentActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

/** The shown list rows (RecyclerView children holding their own title) under [view]. */
fun rows(view: View): List<View> = if (!view.isShown || view !is ViewGroup) emptyList()
    else if (view.parent is RecyclerView && view.findViewById<View>(R.id.tv_title)?.parent == view) listOf(view)
    else (0 until view.childCount).flatMap { rows(view.getChildAt(it)) }

fun View.title() = findViewById<TextView>(R.id.tv_title).text.toString()

/**
 * Throws NoSuchElementException when no shown row has this title.
 */
fun row(view: View, title: String) = rows(view).first { it.title() == title }
