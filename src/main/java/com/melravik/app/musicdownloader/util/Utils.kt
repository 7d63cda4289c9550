/*
 * Gathers helpers that reach the app context through App.application(). They format millisecond
 * durations, build CheckParams for each supported song type, request media scans, swap fragments
 * into the main container, parse URIs, load thumbnails with Glide and derive NewPipe localization
 * from the device's first locale. Each helper stands alone, and none keeps state between calls.
 */
package com.melravik.app.musicdownloader.util

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.melravik.app.musicdownloader.App
import com.melravik.app.musicdownloader.R
import com.melravik.app.musicdownloader.model.CheckParams
import com.melravik.app.musicdownloader.model.EightSong
import com.melravik.app.musicdownloader.model.ElevenSong
import com.melravik.app.musicdownloader.model.ISong
import com.melravik.app.musicdownloader.model.NineSong
import com.melravik.app.musicdownloader.model.SeventhSong
import com.melravik.app.musicdownloader.model.SixthSong
import com.melravik.app.musicdownloader.model.SongType
import com.melravik.app.musicdownloader.model.ThirdSong
import com.melravik.app.musicdownloader.model.YtSong
import kotlin.math.floor
import org.schabi.newpipe.extractor.localization.ContentCountry
import org.schabi.newpipe.extractor.localization.Localization

object Utils {
    /**
     * Formats a millisecond duration with the duration_format string resource. For example, 125000
     * ms gives 125 seconds, which is 2 minutes and 5 seconds. Any negative timestamp gives
     * duration_unknown instead.
     */
    @JvmStatic
    fun timestampToMSS(timestamp: Long): String {
        val context = App.application().baseContext
        val totalSeconds: Int = floor(timestamp.toDouble() / 1000).toInt()
        val minutes: Int = totalSeconds / 60
        val seconds: Int = totalSeconds - minutes * 60
        // Minutes and seconds are computed before the sign check, but they are only used when the
        // timestamp is not negative.
        return if (timestamp < 0) context.getString(R.string.duration_unknown) else String.format(
            context.getString(
                R.string.duration_format
            ), minutes, seconds
        )
    }

    /**
     * Maps a song to its type tag plus the two identifiers that type uses: an id (songmid or
     * songId) and a URL or hash. An identifier a type doesn't use is left empty. Any other ISong
     * gives null.
     */
    fun getCheckParams(song: ISong): CheckParams? {
        if (song is ThirdSong) {
            return CheckParams(
                SongType.THIRDTH,
                song.getSongmid(),
                ""
            )
        }

        if (song is SixthSong) {
            return CheckParams(
                SongType.SIXTH,
                "",
                song.songOnlineUrl
            )
        }

        if (song is SeventhSong) {
            return CheckParams(
                SongType.SEVENTH,
                song.songId.toString(),
                ""
            )
        }

        if (song is EightSong) {
            return CheckParams(
                SongType.EIGHT,
                song.songId.toString(),
                song.hash
            )
        }

        if (song is NineSong) {
            return CheckParams(
                SongType.NINE,
                song.songId.toString(),
                ""
            )
        }

        if (song is ElevenSong) {
            return CheckParams(
                SongType.ELEVEN,
                song.songId.toString(),
                song.songOnlineUrl
            )
        }

        // serviceId 0 is tagged YT, and every other service id is tagged SC.
        if (song is YtSong) {
            return CheckParams(
                if (song.serviceId == 0) SongType.YT else SongType.SC,
                "",
                song.songOnlineUrl
            )
        }
        return null
    }

    /**
     * Asks the media scanner to index the file as audio/mp3, with the same no-op listener that
     * EditAudioTag uses.
     */
    fun scanMusicFile(path: String) {
        MediaScannerConnection.scanFile(App.application().applicationContext, arrayOf(path), arrayOf("audio/mp3"), ScanCompletedListener)
    }

    /**
     * Shows the fragment in the main container in place of the current screen; Back returns to it.
     */
    @JvmStatic
    fun navigateTo(activity: FragmentActivity?, fragment: Fragment) {
        // A null activity makes the call do nothing.
        activity ?: return
        // The fragment is tagged with its simple class name, so it can be found again by that
        // name.
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment, fragment.javaClass.simpleName)
            .addToBackStack(null)
            .commit()
    }

    /**
     * The URI the string spells; null gives the empty URI.
     */
    @JvmStatic
    fun toUri(uri: String?): Uri = Uri.parse(uri ?: "")

    /**
     * Loads the thumbnail into the view, showing ic_no_album until it loads or when there is none;
     * centerCrop fills the view.
     */
    @JvmStatic
    fun loadThumb(imageView: ImageView, url: String?, centerCrop: Boolean) {
        // Passing the view to Glide.with ties the request to the view's lifecycle.
        val request = Glide.with(imageView).load(url).placeholder(R.drawable.ic_no_album).error(R.drawable.ic_no_album)
        (if (centerCrop) request.centerCrop() else request).into(imageView)
    }

    /** NewPipe's localization from the device's first locale. */
    fun getPreferredLocalization(context: Context): Localization =
        context.resources.configuration.locales[0].let { Localization(it.language, it.country) }

    /** NewPipe's content country from the device's first locale. */
    fun getPreferredContentCountry(context: Context): ContentCountry =
        ContentCountry(context.resources.configuration.locales[0].country)
}
