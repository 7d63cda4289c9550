/*
 * Declares the views, song and click listener that an offline song row binding exposes, with
 * abstract setters for the subclass and getters over the shared fields. inflate creates the row
 * from the item_song_offline layout with the default binding component.
 */
package com.melravik.app.musicdownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melravik.app.musicdownloader.R;
import com.melravik.app.musicdownloader.model.ISong;

public abstract class ItemSongOfflineBinding extends ViewDataBinding {

    @NonNull
    public final ImageButton btnDelete;

    @NonNull
    public final ImageView thumbView;

    @NonNull
    public final TextView tvInfo;

    @NonNull
    public final TextView tvTitle;

    /**
     * Read by getSong and written by the subclass setter.
     */
    public ISong mSong;

    /**
     * Read by getClickListener and written by the subclass setter.
     */
    public View.OnClickListener mClickListener;

    /**
     * Keeps the delete button, the thumbnail and the two text views as final fields for callers to
     * reach directly.
     */
    public ItemSongOfflineBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageButton btnDelete, androidx.constraintlayout.widget.ConstraintLayout groupDelete, ImageView thumbView, TextView tvInfo, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnDelete = btnDelete;
        this.thumbView = thumbView;
        this.tvInfo = tvInfo;
        this.tvTitle = tvTitle;
    }

    public abstract void setSong(@Nullable ISong song);

    public ISong getSong() {
        return mSong;
    }

    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    @NonNull
    public static ItemSongOfflineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return (ItemSongOfflineBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_song_offline, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
