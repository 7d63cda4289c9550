package com.google.android.gms.internal.measurement

import android.net.Uri
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.melravik.app.musicdownloader.R

/**
 * The app's own helpers for navigation, URIs and thumbnails (its class, in this package).
 */
object zzm {

    /**
     * Shows the fragment in the main container in place of the current screen; Back returns to it.
     */
    @JvmStatic
    fun navigateTo(activity: FragmentActivity?, fragment: Fragment) {
        activity ?: return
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
        val request = Glide.with(imageView).load(url).placeholder(R.drawable.ic_no_album).error(R.drawable.ic_no_album)
        (if (centerCrop) request.centerCrop() else request).into(imageView)
    }
}
