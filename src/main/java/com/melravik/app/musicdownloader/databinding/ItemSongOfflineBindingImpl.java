/*
 * Binds an offline song row to a song and a click listener. setSong sets bit 0x1 and
 * setClickListener sets bit 0x2, and each requests a rebind, while the constructor and
 * invalidateAll set 0x4 to force a full pass. executeBindings snapshots and clears the bits under
 * the instance lock. It then refreshes the listeners when 0x2 or 0x4 is set and the thumbnail and
 * texts when 0x1 or 0x4 is set.
 */
package com.melravik.app.musicdownloader.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.melravik.app.musicdownloader.R;
import com.melravik.app.musicdownloader.util.Utils;

public class ItemSongOfflineBindingImpl extends ItemSongOfflineBinding  {

    /**
     * Maps view_delete to slot 5 so mapBindings places it by id; it gets no bound values in this
     * class.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.view_delete, 5);
    }
    /**
     * Root container from slot 0; it is kept so it can receive the click listener.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemSongOfflineBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills six slots: slot 0 is the root container and slot 5 the view found
        // through sViewsWithIds, and the rest go to the parent constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private ItemSongOfflineBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.btnDelete.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.thumbView.setTag(null);
        this.tvInfo.setTag(null);
        this.tvTitle.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        synchronized(this) {
                // 0x4 lies in both masks 0x5 and 0x6, so the first pass sets the song views and
                // the listeners, even though both values are still null.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    // invalidateAll, setVariable and onFieldChange are abstract in ViewDataBinding; none of the
    // variables is observable.
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Routes the song and clickListener ids to their setters and returns false for any other
        // id.
        if (com.melravik.app.musicdownloader.BR.song == variableId) {
            setSong((com.melravik.app.musicdownloader.model.ISong) variable);
        } else if (com.melravik.app.musicdownloader.BR.clickListener == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null song is accepted; the next pass then binds a null thumbnail URL and null texts.
     */
    public void setSong(@Nullable com.melravik.app.musicdownloader.model.ISong Song) {
        this.mSong = Song;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.melravik.app.musicdownloader.BR.song);
        super.requestRebind();
    }
    /**
     * Only bit 0x2 is marked, so a new listener does not reload the thumbnail or the texts.
     */
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.melravik.app.musicdownloader.BR.clickListener);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Worked case: after setClickListener alone the snapshot is 0x2. 0x2 & 0x6 is non-zero, so
        // the listeners are rebound, while 0x2 & 0x5 is zero, so the song views are left alone.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.melravik.app.musicdownloader.model.ISong song = mSong;
        android.view.View.OnClickListener clickListener = mClickListener;
        java.lang.String songThumbUrl = null;
        java.lang.String songArtist = null;
        java.lang.String songTitle = null;

        if ((dirtyFlags & 0x5L) != 0) {



                if (song != null) {
                    // read song.songThumbUrl
                    songThumbUrl = song.getSongThumbUrl();
                    // read song.songArtist
                    songArtist = song.getSongArtist();
                    // read song.songTitle
                    songTitle = song.getSongTitle();
                }
        }
        // One listener serves both the delete button and the whole row; onClick receives the
        // clicked View, which is how the two can be told apart.
        if ((dirtyFlags & 0x6L) != 0) {

            this.btnDelete.setOnClickListener(clickListener);
            this.mboundView0.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            Utils.loadThumb(this.thumbView, songThumbUrl, true);
            TextViewBindingAdapter.setText(this.tvInfo, songArtist);
            TextViewBindingAdapter.setText(this.tvTitle, songTitle);
        }
    }
    /**
     * Starts with all bits set, but the constructor overwrites it with 0x4 before any pass.
     */
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): song
        flag 1 (0x2L): clickListener
        flag 2 (0x4L): null
    flag mapping end*/
}
