/*
 * Binds a song row to one song, filling its thumbnail and two text views. setSong sets dirty bit
 * 0x1 and requests a rebind, while the constructor and invalidateAll set bit 0x2, which forces a
 * full pass. executeBindings reads and clears the bits under the instance lock. If either bit is
 * set, it reloads all three views from the current song.
 */
package com.melravik.app.musicdownloader.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.melravik.app.musicdownloader.R;
import com.melravik.app.musicdownloader.model.ISong;
import com.melravik.app.musicdownloader.util.Utils;

public class ItemSongBindingImpl extends ItemSongBinding  {

    /**
     * Maps view_delete to slot 4 and btnDelete to slot 5, so mapBindings places them by id;
     * neither receives bound values in this class.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.view_delete, 4);
        sViewsWithIds.put(R.id.btnDelete, 5);
    }

    public ItemSongBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the root itself, passed on as itemContainer; slots 1 to 3 hold the thumbnail
        // and the two text views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private ItemSongBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags mapBindings used to locate each bound view.
        this.itemContainer.setTag(null);
        this.thumbView.setTag(null);
        this.tvInfo.setTag(null);
        this.tvTitle.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        synchronized(this) {
                // Bit 0x2 falls inside the 0x3 mask, so the first pass binds the song views even
                // before a song is set, writing null values.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    // invalidateAll, setVariable and onFieldChange are abstract in ViewDataBinding; none of the
    // variables is observable.
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the song id is accepted; any other id returns false and changes nothing.
        if (com.melravik.app.musicdownloader.BR.song == variableId) {
            setSong((com.melravik.app.musicdownloader.model.ISong) variable);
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

    @Override
    public void setSong(@Nullable ISong Song) {
        this.mSong = Song;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.melravik.app.musicdownloader.BR.song);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The lock makes the read and the reset one step, so a concurrent setSong is either in
        // this snapshot or left for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.melravik.app.musicdownloader.model.ISong song = mSong;
        java.lang.String songThumbUrl = null;
        java.lang.String songArtist = null;
        java.lang.String songTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {



                if (song != null) {
                    // read song.songThumbUrl
                    songThumbUrl = song.getSongThumbUrl();
                    // read song.songArtist
                    songArtist = song.getSongArtist();
                    // read song.songTitle
                    songTitle = song.getSongTitle();
                }
        }
        // Both blocks test the same mask 0x3, so a pass either rewrites the thumbnail and both
        // texts together or touches none of them.
        if ((dirtyFlags & 0x3L) != 0) {

            Utils.loadThumb(this.thumbView, songThumbUrl, true);
            TextViewBindingAdapter.setText(this.tvInfo, songArtist);
            TextViewBindingAdapter.setText(this.tvTitle, songTitle);
        }
    }
    /**
     * Starts with all bits set, but the constructor replaces it with 0x2 before any pass.
     */
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): song
        flag 1 (0x2L): null
    flag mapping end*/
}
