package com.melravik.app.musicdownloader

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /** J1: the splash hands over to home, which shows its charts, genres and the two song counts. */
    @Test
    fun splashHandsOverToHomeWithChartsGenresAndCounts() {
        AppHost.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppHost.idle(6000)
        val texts = AppHost.texts(activity.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Local songs", "Downloaded", "Charts", "Genres", "POP")))
        // Exactly two "0 songs": one for local songs and one for downloaded ones, with none of
        // either.
        assertTrue(texts.toString(), texts.count { it == "0 songs" } == 2)
    }
}
