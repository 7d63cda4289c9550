/*
 * Declares the binding for one row of the play queue: a delete button, a thumbnail, and title and
 * info texts, with a playing flag, a song and a click listener as bound variables. The three
 * setters are abstract, the getters return the stored fields, and a static inflate builds the row
 * from item_queue with the default binding component.
 */
package com.melravik.app.musicdownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melravik.app.musicdownloader.R;
import com.melravik.app.musicdownloader.model.ISong;

public abstract class ItemQueueBinding extends ViewDataBinding {
  public final ImageButton btnDelete;

  public final ImageView thumbView;

  public final TextView tvInfo;

  public final TextView tvTitle;

  /**
   * Marks whether this row is the one playing; it is false until a value is set.
   */
  public boolean mPlaying;

  public ISong mSong;

  public View.OnClickListener mClickListener;

  /**
   * The views are passed by position, so the subclass must hand them over in this order.
   */
  public ItemQueueBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnDelete, ConstraintLayout clickContainer, ImageView thumbView, TextView tvInfo,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDelete = btnDelete;
    this.thumbView = thumbView;
    this.tvInfo = tvInfo;
    this.tvTitle = tvTitle;
  }

  public abstract void setPlaying(boolean playing);

  public boolean getPlaying() {
      return mPlaying;
  }

  public abstract void setSong(ISong song);

  public ISong getSong() {
      return mSong;
  }

  public abstract void setClickListener(View.OnClickListener clickListener);

  public View.OnClickListener getClickListener() {
      return mClickListener;
  }

  public static ItemQueueBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // attachToRoot has the LayoutInflater meaning: when it is true, the row is added to root, and
    // the cast relies on this layout's binding being of this type.
    return (ItemQueueBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_queue, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
