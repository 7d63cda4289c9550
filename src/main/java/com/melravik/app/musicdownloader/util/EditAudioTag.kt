/*
 * Writes a song's title, artist, album and cover art into its downloaded MP3 file, then asks the
 * media scanner to index the file. All the work starts in the constructor, which opens the file,
 * takes or creates its tag and passes both to changeTag. Any exception is recorded to Crashlytics.
 * The scan in finally runs whether tagging succeeded or failed. For ID3v2 files without artwork,
 * Glide fetches the cover and writes it in a later callback, after the constructor has returned.
 */
package com.melravik.app.musicdownloader.util

import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.melravik.app.musicdownloader.App
import com.melravik.app.musicdownloader.model.ISong
import java.io.File
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.audio.mp3.MP3File
import org.jaudiotagger.tag.FieldKey
import org.jaudiotagger.tag.Tag
import org.jaudiotagger.tag.images.AndroidArtwork

class EditAudioTag(song: ISong) {

    private var path: String = song.songOfflineUrl
    private var artistName: String
    private var title: String
    private var thumbUrl: String
    init {
        artistName = song.songArtist
        title = song.songTitle
        thumbUrl = song.songThumbUrl

        try {
            val mp3File = AudioFileIO.read(File(path)) as MP3File
            // A newly created default tag is used when the file carries no tag.
            val tag = mp3File.tag ?: mp3File.tagOrCreateAndSetDefault
            changeTag(mp3File, tag)

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        } finally {
            MediaScannerConnection.scanFile(
                App.application().applicationContext, arrayOf<String>(path
                ), arrayOf<String>("audio/mp3"), ScanCompletedListener
            )
        }
    }

    private fun changeTag(mp3File: MP3File, tag: Tag) {
        if (mp3File.hasID3v2Tag()) {
            tag.setField(FieldKey.TITLE, title)
            tag.setField(FieldKey.ARTIST, artistName)
            // The album combines both fields, so title "Intro" and artist "Nova" give "Intro -
            // Nova".
            tag.setField(FieldKey.ALBUM, "$title - $artistName")
            // The text fields are saved before the artwork check, so they persist even if the
            // cover download never completes.
            AudioFileIO.write(mp3File)
            val existingArtwork = tag.firstArtwork
            if (existingArtwork == null) {
                // No embedded cover yet: download the thumbnail and attach it
                Glide.with(App.application().applicationContext).`as`(File::class.java)
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .load(thumbUrl).into(object : CustomTarget<File>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                        // Glide delivers the downloaded image as a file. It is embedded into the
                        // same tag object, and the MP3 is written a second time.
                        override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                            try {
                                val artwork = AndroidArtwork.createArtworkFromFile(resource)
                                tag.setField(artwork)
                                AudioFileIO.write(mp3File)
                            } catch (e: Exception) {
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {

                        }

                    })
            } else {
                MediaScannerConnection.scanFile(
                    App.application().applicationContext, arrayOf<String>(path
                    ), arrayOf<String>("audio/mp3"), ScanCompletedListener
                )
            }
        } else {
            // Without an ID3v2 tag, the existing tag is changed only when its artist is blank. A
            // file that already names an artist is left as it is and gets no second scan here.
            val currentArtistName = tag.getFirst(FieldKey.ARTIST)
            if (!currentArtistName.isBlank())
                return

            tag.setField(FieldKey.TITLE, title)
            tag.setField(FieldKey.ARTIST, artistName)
            AudioFileIO.write(mp3File)
            MediaScannerConnection.scanFile(
                App.application().applicationContext, arrayOf<String>(path
                ), arrayOf<String>("audio/mp3"), ScanCompletedListener
            )
        }
    }
}
