/*
 * Robolectric tests of the local songs screen and its storage-permission flow. launchWithTwoSongs
 * registers FakeMediaStore under the MediaStore authority, inserts two songs that each have a real
 * file, and only then builds MainActivity, so the app's first load can see both rows. The tests
 * act through button for dialogs, openLocalSongs for navigation and answer for the permission
 * result. They then check the text shown in the views with AppHost.texts. The permission is
 * granted or its rationale flag is set before launch, because the activity asks for it during
 * startup.
 */
package com.melravik.app.musicdownloader

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LocalSongsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The one permission the tests grant, expect to see requested, and answer.
     */
    private val perm = Manifest.permission.WRITE_EXTERNAL_STORAGE

    /** The system's MediaStore audio table, in memory: Robolectric has no media provider. */
    class FakeMediaStore : ContentProvider() {
        /**
         * create(null) gives an in-memory database, so the rows last only as long as this provider
         * instance. Every column except _id is untyped, so SQLite keeps whatever value type the
         * test puts in.
         */
        private val db = SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE audio(_id INTEGER PRIMARY KEY, title, artist, _data, _display_name, duration, album_id, is_music)")
        }
        override fun onCreate() = true
        /**
         * Ignores the uri and passes the projection, selection, arguments and sort order straight
         * to the single table, with no grouping.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = db.query("audio", p, s, a, null, null, o)
        /**
         * Returns the uri with the new row id appended, so each insert yields a distinct item uri.
         */
        override fun insert(uri: Uri, v: ContentValues?) = ContentUris.withAppendedId(uri, db.insert("audio", null, v))
        /**
         * Notifies observers of the uri after deleting, so a list watching the MediaStore can
         * reload. Returns the number of rows removed.
         */
        override fun delete(uri: Uri, s: String?, a: Array<String>?) =
            db.delete("audio", s, a).also { context!!.contentResolver.notifyChange(uri, null) }
        /**
         * Updates nothing and reports zero rows changed.
         */
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        override fun getType(uri: Uri): String? = null
    }

    private fun launchWithTwoSongs(): MainActivity {
        AppHost.start()
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        // Each row's _data is the path of a file really written to filesDir, so a delete can be
        // checked against the disk. Both rows share the artist, album 1, duration 2000 and
        // is_music 1.
        for (title in listOf("Blue Hour", "Red Sky")) app.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put("title", title); put("artist", "Local Band"); put("duration", 2000); put("album_id", 1); put("is_music", 1)
            put("_data", File(app.filesDir, "$title.mp3").apply { writeText("mp3") }.path)
        })
        // Idles the app for 6000 ms before returning the activity, so startup work runs first.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { AppHost.idle(6000) }
    }

    /**
     * Clicks BUTTON_POSITIVE or BUTTON_NEGATIVE on the newest dialog, which must be an
     * AlertDialog, then idles so the click's effects run.
     */
    private fun button(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        AppHost.idle()
    }

    private fun openLocalSongs(activity: MainActivity): View {
        // The home's first component opens the fragment tagged "SongsFragment". The !! fails the
        // test if that fragment was never added.
        activity.findViewById<View>(R.id.home_component_1).performClick()
        AppHost.idle()
        return activity.supportFragmentManager.findFragmentByTag("SongsFragment")!!.requireView()
    }

    /** J5: with the storage permission, local songs lists the MediaStore's songs; delete asks first, then removes. */
    @Test
    fun localSongsAreListedAndDeletedAfterConfirming() {
        shadowOf(app).grantPermissions(perm)
        val activity = launchWithTwoSongs()
        assertTrue(AppHost.texts(activity.window.decorView).contains("2 songs"))
        val songs = openLocalSongs(activity)
        assertTrue(AppHost.texts(songs).containsAll(listOf("Local songs", "Blue Hour", "Red Sky")))
        // Looks up the row again on each call, since the list may rebind its views between clicks.
        val delete = { row(songs, "Blue Hour").findViewById<View>(R.id.btn_delete).performClick() }
        delete()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(AppHost.texts(dialog.window!!.decorView).contains("Delete Blue Hour from this device?"))
        // Cancelling must close the dialog and keep the song listed.
        button(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(dialog.isShowing)
        assertTrue(AppHost.texts(songs).contains("Blue Hour"))
        delete()
        button(DialogInterface.BUTTON_POSITIVE)
        val texts = AppHost.texts(songs)
        assertTrue(texts.toString(), texts.contains("Red Sky") && "Blue Hour" !in texts)
        // Confirming removes the song's file from disk, not just the row.
        assertFalse(File(app.filesDir, "Blue Hour.mp3").exists())
    }

    /** Answers the system's permission request as the user would. */
    private fun answer(activity: MainActivity, result: Int) {
        val shadow = shadowOf(activity)
        // Fails unless the last request asked for exactly this one permission.
        assertArrayEquals(arrayOf(perm), shadow.lastRequestedPermission.requestedPermissions)
        // Delivers the result to the system's permission activity. RESULT_OK carries the user's
        // choice in the names and results extras, so result alone decides granted or denied.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf(perm))
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(result)))
        AppHost.idle()
    }

    /** BaseFragment: rationale cancel asks nothing, agree asks (relay ids 0/1); denied loads nothing; no rationale asks at once; granted loads. */
    @Test
    fun storagePermissionRationaleAndResults() {
        // With the rationale flag on, launch shows the rationale dialog before any request.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(perm, true)
        val activity = launchWithTwoSongs()
        // Cancelling the rationale must leave no request made.
        button(DialogInterface.BUTTON_NEGATIVE)
        assertNull(shadowOf(activity).lastRequestedPermission)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        val songs = openLocalSongs(activity)
        val dialog = ShadowDialog.getLatestDialog()
        button(DialogInterface.BUTTON_POSITIVE)
        // After a denial the list stays empty.
        answer(activity, PackageManager.PERMISSION_DENIED)
        assertFalse(AppHost.texts(songs).contains("Blue Hour"))
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(perm, false)
        activity.onBackPressed()
        AppHost.idle()
        // With the rationale flag off, no new dialog appears, so the permission is requested at
        // once.
        assertSame(dialog, ShadowDialog.getLatestDialog())
        answer(activity, PackageManager.PERMISSION_GRANTED)
        assertTrue(AppHost.texts(activity.window.decorView).contains("2 songs"))
    }
}
