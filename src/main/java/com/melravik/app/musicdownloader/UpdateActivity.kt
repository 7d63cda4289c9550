/*
 * Shows the update screen drawn edge to edge under a transparent status bar, and sends the user to
 * the store page of the package stored under PREF_REMOTE_PACKAGE_RELEASE when the update button is
 * pressed. The status-bar setup chooses window flags by API level, then makes sure the content
 * frame holds one tagged spacer view as tall as the system status bar.
 */
package com.melravik.app.musicdownloader

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.melravik.app.musicdownloader.util.AppPrefs

class UpdateActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR asks for dark status-bar icons and exists only from
            // API 23, hence the version guard.
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        val color = ContextCompat.getColor(this, android.R.color.transparent)
        // From Lollipop the window draws its own bar background, so translucency is cleared,
        // layout extends under the status bar and the bar colour is made transparent; older
        // versions fall back to the translucent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            val decorView = window.decorView
            decorView.systemUiVisibility = decorView.systemUiVisibility or (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            window.statusBarColor = Color.TRANSPARENT
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        val contentView = window.findViewById<ViewGroup>(android.R.id.content)
        // The tag lets a repeated setup reuse the existing spacer rather than add a second one; a
        // hidden spacer is made visible again and recoloured.
        val statusBarView = contentView.findViewWithTag<View>("TAG_STATUS_BAR")
        if (statusBarView != null) {
            if (statusBarView.visibility == View.GONE) {
                statusBarView.visibility = View.VISIBLE
            }
            statusBarView.setBackgroundColor(color)
        } else {
            val newStatusBarView = View(window.context)
            newStatusBarView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Resources.getSystem().getDimensionPixelSize(Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"))
            )
            newStatusBarView.setBackgroundColor(color)
            newStatusBarView.tag = "TAG_STATUS_BAR"
            // Added last, the spacer draws above the inflated layout in the content frame.
            contentView.addView(newStatusBarView)
        }

        // Navi to Google Play
        findViewById<View>(R.id.btn_update).setOnClickListener {
            // Read on every click, so a package name written by a later push is the one used.
            val packageRelease = AppPrefs.getInstance().get("PREF_REMOTE_PACKAGE_RELEASE", String::class.java)
            try {
                // A market URI needs a store app to handle it; when none exists,
                // ActivityNotFoundException sends the user to the web page instead.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageRelease")))
            } catch (anfe: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$packageRelease")))
            }
        }
    }
}
