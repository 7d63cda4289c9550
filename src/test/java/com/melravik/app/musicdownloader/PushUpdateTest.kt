/*
 * Robolectric tests of the "app removed" update path and of AppPrefs. AppPrefs writes to the
 * shared-preferences file "app_pref", which the tests read directly through prefs. Each test
 * starts from AppHost.start or AppHost.reset. It then sets state through AppPrefs, a push message
 * or an intent, and checks the started activities, the posted notification or the exact keys and
 * value types stored.
 */
package com.melravik.app.musicdownloader

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import com.google.firebase.messaging.RemoteMessage
import com.melravik.app.musicdownloader.service.MyFirebaseMessagingService
import com.melravik.app.musicdownloader.util.AppPrefs
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushUpdateTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The file AppPrefs writes to; appPrefsByType proves this by comparing its contents with what
     * was put.
     */
    private val prefs = app.getSharedPreferences("app_pref", Context.MODE_PRIVATE)

    /** J10: once the app is marked removed, the splash hands over to the update screen, whose button opens the new package. */
    @Test
    fun removedAppShowsUpdateScreenThatOpensNewPackage() {
        AppHost.start()
        // Both flags are set before launch, so the splash hands over to the update screen instead
        // of home.
        AppPrefs.getInstance().put("app_removed", true)
        AppPrefs.getInstance().put("app_package", "com.example.newapp")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        AppHost.idle(6000)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(UpdateActivity::class.java.name, intent.component?.className)
        // Builds the update screen from the very intent the app started.
        val update = Robolectric.buildActivity(UpdateActivity::class.java, intent).setup().get()
        assertTrue(AppHost.texts(update.window.decorView).containsAll(listOf("A new version is available", "Get the new app")))
        update.findViewById<View>(R.id.btn_update).performClick()
        assertEquals("market://details?id=com.example.newapp", shadowOf(app).nextStartedActivity.dataString)
    }

    /** J11: a push of a removed app is stored and notified; the notification opens MainActivity, which stores its data. */
    @Test
    fun removedAppPushNotifiesAndMainActivityStoresIt() {
        AppHost.start()
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(mapOf("app_removed" to "true", "app_package" to "com.example.newapp")))
        assertEquals("com.example.newapp", prefs.getString("PREF_REMOTE_PACKAGE_RELEASE", null))
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(0)
        assertEquals("New Version Available", shadowOf(notification).contentTitle)
        // The intent the notification's PendingIntent would send.
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        // Clearing prefs first means whatever follows must come from MainActivity reading the
        // intent.
        prefs.edit().clear().commit()
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        val pushed = mapOf("app_removed" to true, "app_package" to "com.example.newapp",
            "PREF_REMOTE_PACKAGE_RELEASE" to "com.example.newapp", "PREF_REMOTE_PACKAGE_DEV" to "com.example.newapp")
        // Filtering to these keys ignores any other keys MainActivity writes. app_removed must
        // come back as a Boolean even though the push carried a string.
        assertEquals(pushed, prefs.all.filterKeys { it in pushed })
    }

    /** savePushNotificationData: a new-server push enables it and restarts the download count; a kept app stores no new package. */
    @Test
    fun pushDataKeys() {
        AppHost.reset()
        // A count of 3 before the push shows the new-server push resets it to 0.
        AppPrefs.getInstance().put("PREF_DOWNLOAD_SUCCESS_COUNT", 3)
        // Called on a MainActivity that has no lifecycle, so this method works from the intent
        // alone.
        MainActivity().savePushNotificationData(Intent().putExtra("push_type", "push_type_new_server")
            .putExtra("app_removed", "false").putExtra("app_package", "com.example.other"))
        // An exact match on prefs.all: with app_removed "false", no PREF_REMOTE_PACKAGE_* key may
        // be written.
        assertEquals(mapOf("enable_nct_server" to true, "PREF_DOWNLOAD_SUCCESS_COUNT" to 0, "app_removed" to false,
            "app_package" to "com.example.other"), prefs.all)
    }

    /** AppPrefs: strings and primitives are stored natively, anything else as JSON; missing keys read as defaults. */
    @Test
    fun appPrefsByType() {
        AppHost.reset()
        val p = AppPrefs.getInstance()
        val values = mapOf("s" to "x", "b" to true, "f" to 1.5f, "i" to 7, "l" to 8L)
        values.forEach { (k, v) -> p.put(k, v) }
        p.put("o", listOf("a", "b"))
        // A list is stored as its JSON text, here ["a","b"].
        assertEquals(values + ("o" to "[\"a\",\"b\"]"), prefs.all)
        val types = listOf<Class<*>>(String::class.java, Boolean::class.java, Float::class.java, Int::class.java, Long::class.java)
        // Reading each key with its own type returns the value put, for example "i" read as Int
        // gives 7.
        assertEquals(values.values.toList(), values.keys.zip(types).map { (k, t) -> p[k, t] })
        assertEquals(listOf("a", "b"), p["o", List::class.java])
        // Missing keys read as "", false, 0f, 0 and 0L, and as null for a List.
        assertEquals(listOf("", false, 0f, 0, 0L, null), (types + List::class.java).map { p["none", it] })
    }
}
