/*
 * Binds one song and one click listener to the now-playing layout by tracking which inputs changed
 * in a bit mask and applying only the matching view updates. Bit 0x1 marks the song, 0x2 the
 * listener, and 0x4 a full refresh set at construction and by invalidateAll. Each setter stores
 * its value, sets its bit under the object lock, notifies property observers and requests a
 * rebind. executeBindings later takes and clears the mask in one locked step, then writes the
 * texts, the download button's visibility and the button listeners.
 */
package com.melravik.app.musicdownloader.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.melravik.app.musicdownloader.R;
import com.melravik.app.musicdownloader.model.ISong;
import com.melravik.app.musicdownloader.util.Utils;

public class FragmentNowPlayingBindingImpl extends FragmentNowPlayingBinding  {

    /**
     * Maps view ids to slots 17 to 33 of the bindings array for views that have an id but no bound
     * expression; slots 0 to 16 hold the views that do have bound expressions.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider2, 17);
        sViewsWithIds.put(R.id.divider3, 18);
        sViewsWithIds.put(R.id.relativeLayout, 19);
        sViewsWithIds.put(R.id.btn_clear_queue_icon, 20);
        sViewsWithIds.put(R.id.sb_music_progress, 21);
        sViewsWithIds.put(R.id.tv_current_duration, 22);
        sViewsWithIds.put(R.id.cV_small, 23);
        sViewsWithIds.put(R.id.prg_buffering, 24);
        sViewsWithIds.put(R.id.queue_view_container, 25);
        sViewsWithIds.put(R.id.divider1, 26);
        sViewsWithIds.put(R.id.small_player_container, 27);
        sViewsWithIds.put(R.id.iv_repeat, 28);
        sViewsWithIds.put(R.id.btn_clear_queue, 29);
        sViewsWithIds.put(R.id.relativeLayout2, 30);
        sViewsWithIds.put(R.id.iv_shuffle, 31);
        sViewsWithIds.put(R.id.cV_full, 32);
        sViewsWithIds.put(R.id.prg_buffering_small, 33);
    }

    public FragmentNowPlayingBindingImpl(DataBindingComponent bindingComponent, View root) {
        // An array length of 34 covers slots 0 to 33: 17 bound views plus the 17 id-only views
        // listed in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 34, null, sViewsWithIds));
    }
    /**
     * Each slot is cast to the type the base constructor expects at that position, so the slot
     * numbers here, in sViewsWithIds and in the layout must agree.
     */
    private FragmentNowPlayingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[29]
            , (ConstraintLayout) bindings[20]
            , (ImageButton) bindings[1]
            , (ImageButton) bindings[10]
            , (ImageButton) bindings[8]
            , (ImageButton) bindings[16]
            , (ImageButton) bindings[7]
            , (ImageButton) bindings[15]
            , (ImageButton) bindings[6]
            , (ImageButton) bindings[14]
            , (ImageButton) bindings[2]
            , (ImageButton) bindings[11]
            , (ImageButton) bindings[9]
            , (RelativeLayout) bindings[32]
            , (RelativeLayout) bindings[23]
            , (View) bindings[26]
            , (ImageView) bindings[17]
            , (View) bindings[18]
            , (ImageView) bindings[28]
            , (ImageView) bindings[31]
            , (ProgressBar) bindings[24]
            , (ProgressBar) bindings[33]
            , (ConstraintLayout) bindings[0]
            , (RelativeLayout) bindings[25]
            , (ConstraintLayout) bindings[19]
            , (ConstraintLayout) bindings[30]
            , (AppCompatSeekBar) bindings[21]
            , (RelativeLayout) bindings[27]
            , (TextView) bindings[22]
            , (TextView) bindings[4]
            , (TextView) bindings[13]
            , (TextView) bindings[3]
            , (TextView) bindings[12]
            , (TextView) bindings[5]
            );
        // Clears the tag of each bound view once mapBindings has placed it in the array.
        this.btnClose.setTag(null);
        this.btnDownload.setTag(null);
        this.btnNextFull.setTag(null);
        this.btnNextSmall.setTag(null);
        this.btnPlayFull.setTag(null);
        this.btnPlaySmall.setTag(null);
        this.btnPrevFull.setTag(null);
        this.btnPrevSmall.setTag(null);
        this.btnQueue.setTag(null);
        this.btnRepeat.setTag(null);
        this.btnShuffle.setTag(null);
        this.mainContainer.setTag(null);
        this.tvInfoFull.setTag(null);
        this.tvInfoSmall.setTag(null);
        this.tvTitleFull.setTag(null);
        this.tvTitleSmall.setTag(null);
        this.tvTotalDuration.setTag(null);
        // Marks the root view as belonging to this binding so DataBindingUtil can look the binding
        // up from it.
        setRootTag(root);
        synchronized(this) {
                // Only the full-refresh bit is set, so the first pass runs both the song block and
                // the listener block.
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
        // Variable ids come from the BR class; a value of the wrong type throws ClassCastException
        // at the cast.
        if (com.melravik.app.musicdownloader.BR.nowPlayingSong == variableId) {
            setNowPlayingSong((ISong) variable);
        } else if (com.melravik.app.musicdownloader.BR.clickListener == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else {
            // False tells the caller that this layout has no variable with that id.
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
        // The read happens under the lock, so a bit set by a setter on another thread is seen
        // here.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void setNowPlayingSong(ISong NowPlayingSong) {
        this.mNowPlayingSong = NowPlayingSong;
        // Bits are OR-ed in, so several setter calls before one pass merge into a single rebind.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.melravik.app.musicdownloader.BR.nowPlayingSong);
        // This only schedules the rebind; the views are written later in executeBindings.
        super.requestRebind();
    }
    public void setClickListener(View.OnClickListener ClickListener) {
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
        // Copying and zeroing the mask in one locked step means a setter that runs during the pass
        // leaves its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int songDurationNowPlayingSong = 0;
        String songTitleNowPlayingSong = null;
        String timestampToMSSNowPlayingSongSongDuration = null;
        boolean downloadAvailableNowPlayingSong = false;
        int btnDownloadAndroidViewVisibilityGoneInt0Visible = 0;
        String songArtistNowPlayingSong = null;
        // Fields are read once into locals so the whole pass works with one song and one listener.
        ISong nowPlayingSong = mNowPlayingSong;
        View.OnClickListener clickListener = mClickListener;

        // Mask 0x5 matches a song change or a full refresh; flags of 0x2 from setClickListener
        // alone give 0x2 & 0x5 = 0 and skip this block.
        if ((dirtyFlags & 0x5L) != 0) {
                // With a null song the locals keep their defaults: null title and artist, duration
                // 0, and no download available.
                if (nowPlayingSong != null) {
                    // read nowPlayingSong.songTitle
                    songTitleNowPlayingSong = nowPlayingSong.getSongTitle();
                    // read nowPlayingSong.songDuration
                    songDurationNowPlayingSong = nowPlayingSong.getSongDuration();
                    // read nowPlayingSong.downloadAvailable
                    downloadAvailableNowPlayingSong = nowPlayingSong.downloadAvailable();
                    // read nowPlayingSong.songArtist
                    songArtistNowPlayingSong = nowPlayingSong.getSongArtist();
                }
                if(downloadAvailableNowPlayingSong) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }

                // read com.melravik.app.musicdownloader.util.Utils.timestampToMSS(nowPlayingSong.songDuration)
                timestampToMSSNowPlayingSongSongDuration = Utils.timestampToMSS(songDurationNowPlayingSong);
                // read nowPlayingSong.downloadAvailable ? View.VISIBLE : View.GONE
                btnDownloadAndroidViewVisibilityGoneInt0Visible = ((downloadAvailableNowPlayingSong) ? (View.VISIBLE) : (View.GONE));
        }
        // Mask 0x6 matches a listener change or a full refresh; all eleven buttons get the same
        // listener, and a null listener removes their click handler.
        if ((dirtyFlags & 0x6L) != 0) {
            this.btnClose.setOnClickListener(clickListener);
            this.btnDownload.setOnClickListener(clickListener);
            this.btnNextFull.setOnClickListener(clickListener);
            this.btnNextSmall.setOnClickListener(clickListener);
            this.btnPlayFull.setOnClickListener(clickListener);
            this.btnPlaySmall.setOnClickListener(clickListener);
            this.btnPrevFull.setOnClickListener(clickListener);
            this.btnPrevSmall.setOnClickListener(clickListener);
            this.btnQueue.setOnClickListener(clickListener);
            this.btnRepeat.setOnClickListener(clickListener);
            this.btnShuffle.setOnClickListener(clickListener);
        }
        // Uses the values computed in the first block under the same mask; the artist fills both
        // info texts and the title both title texts, for the Full and Small views.
        if ((dirtyFlags & 0x5L) != 0) {
            this.btnDownload.setVisibility(btnDownloadAndroidViewVisibilityGoneInt0Visible);
            TextViewBindingAdapter.setText(this.tvInfoFull, songArtistNowPlayingSong);
            TextViewBindingAdapter.setText(this.tvInfoSmall, songArtistNowPlayingSong);
            TextViewBindingAdapter.setText(this.tvTitleFull, songTitleNowPlayingSong);
            TextViewBindingAdapter.setText(this.tvTitleSmall, songTitleNowPlayingSong);
            TextViewBindingAdapter.setText(this.tvTotalDuration, timestampToMSSNowPlayingSongSongDuration);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
