/*
 * Inflates a block with a title, an icon and an info line. It reads the title and icon once from
 * the XML attributes declared on this view, and afterwards lets callers change only the info text.
 */
package com.melravik.app.musicdownloader.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout

import com.melravik.app.musicdownloader.R

internal class HomeComponentView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {

    init {

        LayoutInflater.from(context).inflate(R.layout.view_home_component, this, true)

        // Reads the android:title and android:icon values set on this view in XML, through the
        // HomeComponentView styleable.
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.HomeComponentView, 0, 0
        )

        val title = typedArray.getString(R.styleable.HomeComponentView_android_title)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = title

        // If no icon attribute is given, getResourceId returns its default, so the ic_no_album
        // drawable is shown.
        val icon = AppCompatResources.getDrawable(
            context, typedArray.getResourceId(
                R.styleable.HomeComponentView_android_icon, R.drawable.ic_no_album
            )
        )

        val imgIcon = findViewById<ImageView>(R.id.img_icon)
        imgIcon.setImageDrawable(icon)

        // The TypedArray must be recycled after its last read, and both values are already
        // extracted by this point.
        typedArray.recycle()
    }

    fun setInfo(info: String) {
        findViewById<TextView>(R.id.tv_info).text = info
    }
}
