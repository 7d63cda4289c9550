package com.melravik.app.musicdownloader

import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.melravik.app.musicdownloader.api.NetworkSingleton
import com.melravik.app.musicdownloader.database.AppDatabase
import com.melravik.app.musicdownloader.media.MusicService
import com.melravik.app.musicdownloader.media.common.MediaSessionConnection
import com.melravik.app.musicdownloader.util.AppPrefs
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.io.File
import java.time.Duration

/**
 * The host's part that Robolectric leaves out: the stand-in server for the sites, the media-browser binding of
 * MusicService, and letting the main looper and the app's background work run together.
 */
object AppHost {
    var server: StandInServer? = null

    fun start() {
        // Made once and reused by every later test in the process.
        if (server == null) server = StandInServer.start()
        reset()
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(MusicService::class.java).create().get()
        // Binding to the media-browser action returns this service's own binder, so a media
        // browser connects in-process.
        val intent = Intent("android.media.browse.MediaBrowserService").setComponent(ComponentName(app, MusicService::class.java))
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, service.onBind(intent))
    }

    /** The app's singletons outlive Robolectric's per-test Application: drop them so each test starts anew. */
    fun reset() {
        MediaBridge.sessions.clear()
        MediaBridge.controllers.clear()
        for ((owner, field) in listOf(AppDatabase::class.java to "instance", MediaSessionConnection::class.java to "instance",
                AppPrefs::class.java to "pInstance", NetworkSingleton::class.java to "INSTANCE")) {
            // The field names must match the static fields of those classes, or reflection throws.
            owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
    }

    /** Runs the main looper for [millis] of app time while background threads answer. */
    fun idle(millis: Long = 1000) {
        val looper = shadowOf(Looper.getMainLooper())
        var left = millis
        while (left > 0) {
            looper.idleFor(Duration.ofMillis(100))
            // The 20 ms of real time lets background threads post their answers. App time moves in
            // 100 ms steps, so idle(150) runs 200 ms.
            Thread.sleep(20)
            left -= 100
        }
    }

    /** Runs the app until [done] holds, for at most [millis] of app time. */
    fun idleUntil(millis: Long = 20000, done: () -> Boolean) {
        var left = millis
        // Gives up silently when time runs out, so callers assert afterwards.
        while (!done() && left > 0) {
            idle(200)
            left -= 200
        }
    }

    fun texts(view: View, out: MutableList<String> = ArrayList()): List<String> {
        // Hidden views and everything under them are skipped, and so are blank texts.
        if (!view.isShown) return out
        if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
        return out
    }

    fun screenshot(view: View, file: File) {
        // A view not yet laid out still gets a 1x1 bitmap, since createBitmap rejects zero sizes.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
