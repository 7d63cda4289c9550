/*
 * Declares the views and the song reference that a song row binding exposes, leaving setSong to
 * the subclass. The subclass writes mSong in its setter, and getSong reads it back.
 */
package com.melravik.app.musicdownloader.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melravik.app.musicdownloader.model.ISong;

public abstract class ItemSongBinding extends ViewDataBinding {

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout itemContainer;

    @NonNull
    public final ImageView thumbView;

    @NonNull
    public final TextView tvInfo;

    @NonNull
    public final TextView tvTitle;

    /**
     * Written by the subclass setter; it stays null until a song is set.
     */
    public ISong mSong;

    /**
     * Keeps the container, the thumbnail and the two text views as final fields. The base class
     * receives the binding component, the root and the count of observed fields.
     */
    public ItemSongBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageButton btnDelete, androidx.constraintlayout.widget.ConstraintLayout itemContainerLeftSide, androidx.constraintlayout.widget.ConstraintLayout itemContainer, ImageView thumbView, TextView tvInfo, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemContainer = itemContainer;
        this.thumbView = thumbView;
        this.tvInfo = tvInfo;
        this.tvTitle = tvTitle;
    }

    public abstract void setSong(@Nullable ISong song);

    public ISong getSong() {
        return mSong;
    }
}
