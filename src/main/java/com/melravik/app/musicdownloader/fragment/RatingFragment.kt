/*
 * Rating dialog in which data binding routes button clicks from the layout to onClick. onClick
 * either dismisses the dialog, or opens the app's store page and then dismisses.
 */
package com.melravik.app.musicdownloader.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.melravik.app.musicdownloader.BuildConfig
import com.melravik.app.musicdownloader.R
import com.melravik.app.musicdownloader.databinding.FragmentRatingBinding

/**
 * Dialog that asks the user to rate the app; the rate button (btn_ok) opens the app's store listing.
 */
class RatingFragment : DialogFragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = FragmentRatingBinding.inflate(inflater, container, false)
        // Handing the fragment to the binding is what makes the layout's buttons call onClick
        // below.
        binding.setClickListener(this)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onClick(v: View) {
        when(v.id) {
            R.id.btn_cancel -> {
                dismiss()
            }
            R.id.btn_ok -> {
                // With no context nothing is launched, but the dialog is still dismissed.
                context?.let {
                    // The market: scheme opens a store app; if no activity handles it,
                    // ActivityNotFoundException falls through to the same listing opened as a web
                    // URL.
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID))
                        it.startActivity(intent)
                    } catch (exception: ActivityNotFoundException) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID))
                        it.startActivity(intent)
                    }
                }
                dismiss()
            }
        }
    }
}
