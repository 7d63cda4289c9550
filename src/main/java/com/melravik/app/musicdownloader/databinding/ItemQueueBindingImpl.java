/*
 * Binds one queue row to a song, a playing state and a click listener. Each setter stores its
 * value, sets its own bit in mDirtyFlags and requests a rebind. executeBindings later takes and
 * clears those bits under the instance lock and updates only the views whose bits are set. Song
 * data fills the thumbnail and the two texts, the playing state picks the text colors and the
 * delete button's visibility, and the listener goes to both the delete button and the row
 * container.
 */
package com.melravik.app.musicdownloader.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.melravik.app.musicdownloader.R;
import com.melravik.app.musicdownloader.util.Utils;

public class ItemQueueBindingImpl extends ItemQueueBinding  {

    /**
     * Maps the view_delete id to slot 5 of the bindings array, so mapBindings can place that view
     * by its id; it receives no bound values in this class.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.view_delete, 5);
    }
    /**
     * Root container from slot 0; it is kept here because it gets the click listener in
     * executeBindings.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemQueueBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a six-slot array from the inflated layout: slot 0 is the root
        // container and slot 5 the view located through sViewsWithIds, and the other slots are
        // handed to the parent constructor in the order it expects.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private ItemQueueBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // mapBindings locates bound views by their tags, and the tags are cleared once each view
        // has its slot.
        this.btnDelete.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.thumbView.setTag(null);
        this.tvInfo.setTag(null);
        this.tvTitle.setTag(null);
        // Registers this object on the root view so the binding can be looked up again from that
        // view.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        synchronized(this) {
                // 0x8 is the invalidate-all bit, and every mask tested in executeBindings (0x9,
                // 0xa, 0xc) contains it, so the first pass writes every view. It also replaces the
                // all-ones starting value of mDirtyFlags.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    // invalidateAll, setVariable and onFieldChange are abstract in ViewDataBinding; none of the
    // variables is observable.
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Dispatches by BR id to the matching setter and returns false for an id this layout does
        // not declare, leaving the state unchanged. A playing value must be a non-null Boolean,
        // because it is unboxed for the primitive setter.
        if (com.melravik.app.musicdownloader.BR.song == variableId) {
            setSong((com.melravik.app.musicdownloader.model.ISong) variable);
        } else if (com.melravik.app.musicdownloader.BR.playing == variableId) {
            setPlaying((Boolean) variable);
        } else if (com.melravik.app.musicdownloader.BR.clickListener == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed here, so there is never anything to invalidate.
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports true while any bit is set, that is, from a setter or invalidateAll until the
        // next executeBindings clears the flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks only bit 0x1. A null song is accepted, and the next pass then binds a null thumbnail
     * URL and null texts.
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
     * Bit 0x2 drives only the colour and delete-button visibility block.
     */
    public void setPlaying(boolean Playing) {
        this.mPlaying = Playing;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.melravik.app.musicdownloader.BR.playing);
        super.requestRebind();
    }
    /**
     * Bit 0x4 rebinds only the two click listeners.
     */
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(com.melravik.app.musicdownloader.BR.clickListener);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        // Worked case: after setPlaying(true) alone the snapshot is 0x2. 0x2 & 0xa is non-zero, so
        // the colors and the delete visibility are written. 0x2 & 0x9 and 0x2 & 0xc are zero, so
        // the thumbnail, the texts and the listeners stay as they were.
        long dirtyFlags = 0;
        // Reading and clearing under the lock means a setter running at the same time either lands
        // in this snapshot or stays set for the next pass, so no bit is lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are copied to locals once, so every block below works from the same values.
        com.melravik.app.musicdownloader.model.ISong song = mSong;
        java.lang.String songThumbUrl = null;
        java.lang.String songArtist = null;
        java.lang.String songTitle = null;
        android.view.View.OnClickListener clickListener = mClickListener;
        boolean playing = mPlaying;
        int tvTitleAndroidColorColorSongHighlightTvTitleAndroidColorColorSongTitle = 0;
        int btnDeleteAndroidVisibilityViewINVISIBLEViewVISIBLE = 0;
        int tvInfoAndroidColorColorSongInfoHighlightTvInfoAndroidColorColorSongInfo = 0;

        if ((dirtyFlags & 0x9L) != 0) {



                // With a null song the three strings stay null and are still applied further down.
                if (song != null) {
                    // read song.songThumbUrl
                    songThumbUrl = song.getSongThumbUrl();
                    // read song.songArtist
                    songArtist = song.getSongArtist();
                    // read song.songTitle
                    songTitle = song.getSongTitle();
                }
        }
        // When playing is true, the title and info use the highlight colors and the delete button
        // becomes INVISIBLE, which keeps its space in the layout. The colors are resolved from the
        // root view's context on each such pass.
        if ((dirtyFlags & 0xaL) != 0) {



                if((dirtyFlags & 0xaL) != 0) {
                    if(playing) {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                    }
                }

                // read playing ? @color/colorSongHighlight : @color/colorSongTitle
                tvTitleAndroidColorColorSongHighlightTvTitleAndroidColorColorSongTitle = ((playing) ? (ContextCompat.getColor(getRoot().getContext(), R.color.colorSongHighlight)) : (ContextCompat.getColor(getRoot().getContext(), R.color.colorSongTitle)));
                // read playing ? View.INVISIBLE : View.VISIBLE
                btnDeleteAndroidVisibilityViewINVISIBLEViewVISIBLE = ((playing) ? (View.INVISIBLE) : (View.VISIBLE));
                // read playing ? @color/colorSongInfoHighlight : @color/colorSongInfo
                tvInfoAndroidColorColorSongInfoHighlightTvInfoAndroidColorColorSongInfo = ((playing) ? (ContextCompat.getColor(getRoot().getContext(), R.color.colorSongInfoHighlight)) : (ContextCompat.getColor(getRoot().getContext(), R.color.colorSongInfo)));
        }
        if ((dirtyFlags & 0x9L) != 0) {

            Utils.loadThumb(this.thumbView, songThumbUrl, true);
            TextViewBindingAdapter.setText(this.tvInfo, songArtist);
            TextViewBindingAdapter.setText(this.tvTitle, songTitle);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            this.btnDelete.setVisibility(btnDeleteAndroidVisibilityViewINVISIBLEViewVISIBLE);
            this.tvInfo.setTextColor(tvInfoAndroidColorColorSongInfoHighlightTvInfoAndroidColorColorSongInfo);
            this.tvTitle.setTextColor(tvTitleAndroidColorColorSongHighlightTvTitleAndroidColorColorSongTitle);
        }
        // The same listener goes to the button and to the row, and onClick receives the clicked
        // View, which is how a single listener can tell the two apart.
        if ((dirtyFlags & 0xcL) != 0) {

            this.btnDelete.setOnClickListener(clickListener);
            this.mboundView0.setOnClickListener(clickListener);
        }
    }
    /**
     * Starts with every bit set, but the constructor overwrites it with 0x8 before any pass runs.
     */
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): song
        flag 1 (0x2L): playing
        flag 2 (0x4L): clickListener
        flag 3 (0x8L): null
    flag mapping end*/
}
