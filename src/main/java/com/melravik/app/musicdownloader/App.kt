/*
 * Sets up process-wide state when the application starts: construction loads a native library and
 * publishes the single instance through the companion object, and onCreate then initializes the ad
 * SDK, replaces the RxJava global error handler and initializes the NewPipe extractor with a
 * downloader and the preferred localization and country. The URL, header and credential values are
 * read through external getters, so each access calls into the loaded native library.
 */
package com.melravik.app.musicdownloader

import androidx.multidex.MultiDexApplication
import com.facebook.ads.AudienceNetworkAds
import com.melravik.app.musicdownloader.util.DownloaderImpl
import com.melravik.app.musicdownloader.util.Utils
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins
import org.schabi.newpipe.extractor.NewPipe
import org.schabi.newpipe.extractor.downloader.Downloader

class App : MultiDexApplication() {
    companion object {
        lateinit var instance: App

        @JvmStatic
        fun application() = instance
    }

    init {
        // The library must be loaded before any external getter runs; loading it at construction
        // puts it ahead of onCreate and every later caller.
        System.loadLibrary("native-lib")
        // instance is lateinit, so application() throws if it is called before the Application
        // object has been constructed.
        instance = this
    }

    val baseUrl: String external get
    val seventhServerUrl: String external get
    val sixthServerUrl: String external get
    val secondServerUrl: String external get
    val tenServerUrl: String external get
    val elevenServerUrl: String external get
    val streamUrl: String external get
    val referrerHeader: String external get
    val secondServerReferrerHeader: String external get
    val cookieHeader: String external get
    val originHeader: String external get
    external fun getCN(): String
    external fun getPortCN(): String
    val downloadUrl: String external get
    external fun getUser_2(): String
    external fun getPass(): String

    // 3rd Server
    external fun getThirdServerSongInfoUrl(): String
    external fun getThirdServerImageUrl(): String

    // 7th Server
    external fun getSeventhServerDetailUrl(): String
    // 8th Server
    val eightServerUrl: String external get
    external fun getEightServerDetailUrl(): String

    // 9th Server
    external fun getNineServerDetailUrl(): String
    // 11th Server
    external fun getElevenServerDetailUrl(): String

    override fun onCreate() {
        super.onCreate()
        AudienceNetworkAds.initialize(this)
        // The empty consumer swallows every undeliverable RxJava error instead of letting the
        // default handler crash the process.
        RxJavaPlugins.setErrorHandler(Consumer { })
        NewPipe.init(downloader, Utils.getPreferredLocalization(this), Utils.getPreferredContentCountry(this))
    }

    /**
     * There is no backing field, so each read calls DownloaderImpl.init(null) again; onCreate
     * reads it once to hand NewPipe its downloader.
     */
    val downloader: Downloader
        get() = DownloaderImpl.init(null)

}
