package com.melravik.app.musicdownloader

import androidx.multidex.MultiDexApplication
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.common.internal.Preconditions
import com.melravik.app.musicdownloader.util.DownloaderImpl
import io.reactivex.functions.Consumer
import org.schabi.newpipe.extractor.downloader.Downloader

class App : MultiDexApplication() {
    companion object {
        lateinit var instance: App

        @JvmStatic
        fun application() = instance
    }

    init {
        System.loadLibrary("native-lib")
        instance = this
    }

    external fun getBaseUrl(): String
    external fun getSeventhServerUrl(): String
    external fun getSixthServerUrl(): String
    external fun getSecondServerUrl(): String
    external fun getTenServerUrl(): String
    external fun getElevenServerUrl(): String
    external fun getStreamUrl(): String
    external fun getReferrerHeader(): String
    external fun getSecondServerReferrerHeader(): String
    external fun getCookieHeader(): String
    external fun getOriginHeader(): String
    external fun getCN(): String
    external fun getPortCN(): String
    external fun getDownloadUrl(): String
    external fun getUser_2(): String
    external fun getPass(): String

    // 3rd Server
    external fun getThirdServerSongInfoUrl(): String
    external fun getThirdServerImageUrl(): String

    // 7th Server
    external fun getSeventhServerDetailUrl(): String
    // 8th Server
    external fun getEightServerUrl(): String
    external fun getEightServerDetailUrl(): String

    // 9th Server
    external fun getNineServerDetailUrl(): String
    // 11th Server
    external fun getElevenServerDetailUrl(): String

    override fun onCreate() {
        super.onCreate()
        AudienceNetworkAds.initialize(this)
        Preconditions.setErrorHandler(Consumer { })
        Preconditions.init(downloader, Preconditions.getPreferredLocalization(this), Preconditions.getPreferredContentCountry(this))
    }

    val downloader: Downloader
        get() = DownloaderImpl.init(null)

}
