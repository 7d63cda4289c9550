/*
 * Attaches one click listener to the OK and Cancel buttons of the rating layout. Bit 0x1 marks a
 * listener change and 0x2 a full refresh, which is set at construction and by invalidateAll.
 * executeBindings takes and clears the mask under the lock and reassigns the listener when either
 * bit is set.
 */
package com.melravik.app.musicdownloader.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melravik.app.musicdownloader.R;

public class FragmentRatingBindingImpl extends FragmentRatingBinding  {

    /**
     * The title and rating bar have ids but no bound expression, so they sit in slots 3 and 4;
     * slots 0 to 2 hold the root and the two buttons.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.rating_bar, 4);
    }
    public final ConstraintLayout mboundView0;

    public FragmentRatingBindingImpl(DataBindingComponent bindingComponent, View root) {
        // An array length of 5 covers slots 0 to 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private FragmentRatingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[2]
            , (Button) bindings[1]
            , (AppCompatRatingBar) bindings[4]
            , (TextView) bindings[3]
            );
        this.btnCancel.setTag(null);
        this.btnOk.setTag(null);
        // The root is kept here because the base class has no field for it.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        synchronized(this) {
                // Only the full-refresh bit is set, so the first pass attaches the listener.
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
        if (com.melravik.app.musicdownloader.BR.clickListener == variableId) {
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

    public void setClickListener(View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // OR-ing lets several calls before one pass merge into a single rebind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.melravik.app.musicdownloader.BR.clickListener);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and zeroing together keeps a bit that is set during the pass for the next
            // pass.
            mDirtyFlags = 0;
        }
        View.OnClickListener clickListener = mClickListener;

        // Mask 0x3 covers both bits, so a listener change or a full refresh reassigns the listener
        // on both buttons.
        if ((dirtyFlags & 0x3L) != 0) {
            this.btnCancel.setOnClickListener(clickListener);
            this.btnOk.setOnClickListener(clickListener);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
