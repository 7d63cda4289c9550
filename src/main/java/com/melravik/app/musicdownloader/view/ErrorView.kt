/*
 * Shows one of two error screens, empty or server, by inflating a fixed layout into itself and
 * filling its icon, title and message from resource ids. Each public show method makes the view
 * visible, then sets all three parts through private setters that look the children up by id.
 */
package com.melravik.app.musicdownloader.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.melravik.app.musicdownloader.R

class ErrorView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    /**
     * Inflating with attachToRoot true makes the icon and text views children of this layout,
     * which the setters' findViewById lookups depend on.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_error, this, true)
    }

    private fun setIcon(iconRes: Int) {
        findViewById<ImageView>(R.id.img_error).setImageResource(iconRes)
    }

    private fun setMessage(messageRes: Int) {
        findViewById<TextView>(R.id.tv_info).setText(messageRes)
    }

    private fun setTitle(titleRes: Int) {
        findViewById<TextView>(R.id.tv_title).setText(titleRes)
    }

    fun showEmptyError() {
        visibility = View.VISIBLE

        setIcon(R.drawable.ic_empty)
        setTitle(R.string.title_error_empty)
        setMessage(R.string.msg_error_empty)
    }

    fun showServerError() {
        visibility = View.VISIBLE

        setIcon(R.drawable.ic_error)
        setTitle(R.string.title_error_server)
        setMessage(R.string.msg_error_server)
    }
}
