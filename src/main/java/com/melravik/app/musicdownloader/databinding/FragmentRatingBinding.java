/*
 * Declares the binding for the rating layout, keeping its OK and Cancel buttons and one click
 * listener that both buttons share, with a static inflate for the fragment_rating layout; the
 * listener setter is abstract and left to a subclass.
 */
package com.melravik.app.musicdownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melravik.app.musicdownloader.R;

public abstract class FragmentRatingBinding extends ViewDataBinding {
  public final Button btnCancel;

  public final Button btnOk;

  public View.OnClickListener mClickListener;

  /**
   * The views are passed by position, so the subclass must hand them over in this order.
   */
  public FragmentRatingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnCancel, Button btnOk, AppCompatRatingBar ratingBar, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
  }

  public abstract void setClickListener(View.OnClickListener clickListener);

  public View.OnClickListener getClickListener() {
      return mClickListener;
  }

  public static FragmentRatingBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Inflates fragment_rating with the default binding component and casts the result to this
    // type.
    return (FragmentRatingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_rating, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
