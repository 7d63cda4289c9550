/*
 * Binds the state of one download and a delete-click listener to a list row, with bit 0x1 for the
 * info, 0x2 for the listener and 0x4 for a full refresh. executeBindings takes and clears the mask
 * under the lock. When the info changed, it writes the title and status texts and drives the
 * progress bar from the total length, the current progress and the processing flag. Each view in
 * this layout has a bound expression, so mapBindings is given no id table.
 */
package com.melravik.app.musicdownloader.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.melravik.app.musicdownloader.model.DownloadingInfo;

public class ItemDownloadingBindingImpl extends ItemDownloadingBinding  {

    /**
     * Row root, kept here because the base class has no field for it.
     */
    public final ConstraintLayout mboundView0;

    public ItemDownloadingBindingImpl(DataBindingComponent bindingComponent, View root) {
        // An array length of 5 puts the root in slot 0 and the four bound child views in slots 1
        // to 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, null));
    }
    private ItemDownloadingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageButton) bindings[4]
            , (ProgressBar) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        this.btnDelete.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.prgPercent.setTag(null);
        this.tvInfo.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        synchronized(this) {
                // Only the full-refresh bit is set, so both blocks run on the first pass.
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
        // A value of the wrong type throws ClassCastException at the cast; an unknown id returns
        // false.
        if (com.melravik.app.musicdownloader.BR.info == variableId) {
            setInfo((DownloadingInfo) variable);
        } else if (com.melravik.app.musicdownloader.BR.clickListener == variableId) {
            setClickListener((View.OnClickListener) variable);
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

    public void setInfo(DownloadingInfo Info) {
        this.mInfo = Info;
        synchronized(this) {
            // OR-ing lets several setter calls merge into one pending rebind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.melravik.app.musicdownloader.BR.info);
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
        synchronized(this) {
            // Taking and clearing the mask together keeps a bit that is set during the pass for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean infoIsProcessing = false;
        String infoProgressStatusWithSpeed = null;
        boolean infoTotalLengthGt0 = false;
        int infoTotalLength = 0;
        int infoProgress = 0;
        int progressBarAndroidVisibilityInfoIsProcessingVisibleGone = 0;
        DownloadingInfo info = mInfo;
        String infoTitle = null;
        View.OnClickListener clickListener = mClickListener;

        // Runs for an info change or a full refresh; with flags of 0x2 alone, 0x2 & 0x5 is 0, and
        // the row keeps its texts and bar.
        if ((dirtyFlags & 0x5L) != 0) {
                // A null info leaves null texts, a length and progress of 0, and not processing,
                // so the bar ends up hidden and indeterminate.
                if (info != null) {
                    // read info.title
                    infoTitle = info.getTitle();
                    // read info.progressStatusWithSpeed
                    infoProgressStatusWithSpeed = info.getProgressStatusWithSpeed();
                    // read info.totalLength
                    infoTotalLength = info.getTotalLength();
                    // read info.progress
                    infoProgress = info.getProgress();
                    // read info.isProcessing
                    infoIsProcessing = info.isProcessing();
                }
                if(infoIsProcessing) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
                // read info.isProcessing ? View.VISIBLE : View.GONE
                progressBarAndroidVisibilityInfoIsProcessingVisibleGone = ((infoIsProcessing) ? (View.VISIBLE) : (View.GONE));
            // infoTotalLength > 0
            infoTotalLengthGt0 = (infoTotalLength) > (0);
            if(infoTotalLengthGt0) {
                    dirtyFlags |= 0x40L;
            }
            else {
                    dirtyFlags |= 0x20L;
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // The listener goes only on the delete button.
            this.btnDelete.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // indeterminate while the total length is not known
            this.prgPercent.setIndeterminate(!infoTotalLengthGt0);
            // Max is set before progress because ProgressBar clamps progress to the current max.
            // For example, with an old max of 100, a progress of 512 would be cut to 100 before a
            // new max of 2048 arrived. With max 2048 and progress 512, the bar shows a quarter.
            this.prgPercent.setMax(infoTotalLength);
            this.prgPercent.setProgress(infoProgress);
            this.prgPercent.setVisibility(progressBarAndroidVisibilityInfoIsProcessingVisibleGone);
            TextViewBindingAdapter.setText(this.tvInfo, infoProgressStatusWithSpeed);
            TextViewBindingAdapter.setText(this.tvTitle, infoTitle);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
