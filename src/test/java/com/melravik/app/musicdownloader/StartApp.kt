package com.melravik.app.musicdownloader

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * The start command (README): runs the app under Robolectric, its host here, against the stand-in server; lets the
 * splash hand over to home, prints the visible texts and saves a screenshot. Not a test: surefire's patterns skip it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        AppHost.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits out the splash so that home is on screen before texts are read.
        AppHost.idle(6000)
        val root = activity.window.decorView
        println("=== visible screen ===")
        AppHost.texts(root).forEach { println(it) }
        // Relative to the working directory, so the file lands in that directory's target folder.
        val shot = File("target/screenshot-home.png").absoluteFile
        AppHost.screenshot(root, shot)
        println("screenshot: $shot")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Running through JUnitCore makes Robolectric's runner host the app. A failure prints
            // its trace and exits with 1.
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
