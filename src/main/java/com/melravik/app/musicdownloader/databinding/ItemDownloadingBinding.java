/*
 * Declares the binding for one row of the downloads list: a delete button, a progress bar, and
 * title and status texts, with a DownloadingInfo and a click listener as bound variables. The
 * setters are abstract, the getters return the stored fields, and a static inflate builds the row
 * from item_downloading.
 */
package com.melravik.app.musicdownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melravik.app.musicdownloader.R;
import com.melravik.app.musicdownloader.model.DownloadingInfo;

public abstract class ItemDownloadingBinding extends ViewDataBinding {
  public final ImageButton btnDelete;

  public final ProgressBar prgPercent;

  public final TextView tvInfo;

  public final TextView tvTitle;

  /**
   * Download whose title, status text, progress and total length fill the row; null is allowed.
   */
  public DownloadingInfo mInfo;

  public View.OnClickListener mClickListener;

  /**
   * The views are passed by position, so the subclass must hand them over in this order.
   */
  public ItemDownloadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnDelete, ProgressBar prgPercent, TextView tvInfo, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDelete = btnDelete;
    this.prgPercent = prgPercent;
    this.tvInfo = tvInfo;
    this.tvTitle = tvTitle;
  }

  /**
   * Implementations store the value and schedule a rebind; the row updates on the next pass.
   */
  public abstract void setInfo(DownloadingInfo info);

  public DownloadingInfo getInfo() {
      return mInfo;
  }

  public abstract void setClickListener(View.OnClickListener clickListener);

  public View.OnClickListener getClickListener() {
      return mClickListener;
  }

  public static ItemDownloadingBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return (ItemDownloadingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_downloading, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
