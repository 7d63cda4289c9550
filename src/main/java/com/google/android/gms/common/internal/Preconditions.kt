package com.google.android.gms.common.internal

import android.content.Context
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins
import org.schabi.newpipe.extractor.NewPipe
import org.schabi.newpipe.extractor.downloader.Downloader
import org.schabi.newpipe.extractor.localization.ContentCountry
import org.schabi.newpipe.extractor.localization.Localization

/**
 * The app's start-up helpers: RxJava's error handler, and NewPipe with the device's language and country.
 */
object Preconditions {

    @JvmStatic
    fun setErrorHandler(consumer: Consumer<Throwable>) = RxJavaPlugins.setErrorHandler(consumer)

    @JvmStatic
    fun init(downloader: Downloader, localization: Localization, contentCountry: ContentCountry) =
        NewPipe.init(downloader, localization, contentCountry)

    @JvmStatic
    fun getPreferredLocalization(context: Context): Localization =
        context.resources.configuration.locales[0].let { Localization(it.language, it.country) }

    @JvmStatic
    fun getPreferredContentCountry(context: Context): ContentCountry =
        ContentCountry(context.resources.configuration.locales[0].country)
}
