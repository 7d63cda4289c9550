/*
 * Declares the binding for the now-playing screen layout: view fields that a subclass fills from
 * its constructor, two bound variables (the current song and one click listener shared by the
 * buttons), and a static inflate that builds an instance from the layout. The setters are
 * abstract, so storing a new value and redrawing the views is left to a subclass, while the
 * getters here only return the stored fields. Callers should change the variables through the
 * setters rather than by writing the public fields, because writing a field directly schedules no
 * rebind.
 */
package com.melravik.app.musicdownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melravik.app.musicdownloader.R;
import com.melravik.app.musicdownloader.model.ISong;

public abstract class FragmentNowPlayingBinding extends ViewDataBinding {
  public final ImageButton btnClose;

  public final ImageButton btnDownload;

  public final ImageButton btnNextFull;

  public final ImageButton btnNextSmall;

  public final ImageButton btnPlayFull;

  public final ImageButton btnPlaySmall;

  public final ImageButton btnPrevFull;

  public final ImageButton btnPrevSmall;

  public final ImageButton btnQueue;

  public final ImageButton btnRepeat;

  public final ImageButton btnShuffle;

  public final ConstraintLayout mainContainer;

  public final TextView tvInfoFull;

  public final TextView tvInfoSmall;

  public final TextView tvTitleFull;

  public final TextView tvTitleSmall;

  public final TextView tvTotalDuration;

  /**
   * Song whose title, artist, duration and download state the views show; a null song is read as
   * no title, no artist, zero duration and no download.
   */
  public ISong mNowPlayingSong;

  /**
   * One listener serves every button, so a handler has to tell the buttons apart by the View it
   * receives.
   */
  public View.OnClickListener mClickListener;

  /**
   * The views are passed by position, and the subclass hands them over in exactly this order from
   * its bindings array, so reordering parameters here without changing the subclass would cast the
   * wrong view.
   */
  public FragmentNowPlayingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout btnClearQueue, ConstraintLayout btnClearQueueIcon, ImageButton btnClose,
      ImageButton btnDownload, ImageButton btnNextFull, ImageButton btnNextSmall,
      ImageButton btnPlayFull, ImageButton btnPlaySmall, ImageButton btnPrevFull,
      ImageButton btnPrevSmall, ImageButton btnQueue, ImageButton btnRepeat,
      ImageButton btnShuffle, RelativeLayout cVFull, RelativeLayout cVSmall, View divider1,
      ImageView divider2, View divider3, ImageView ivRepeat, ImageView ivShuffle,
      ProgressBar prgBuffering, ProgressBar prgBufferingSmall, ConstraintLayout mainContainer,
      RelativeLayout queueViewContainer, ConstraintLayout relativeLayout,
      ConstraintLayout relativeLayout2, AppCompatSeekBar sbMusicProgress,
      RelativeLayout smallPlayerContainer, TextView tvCurrentDuration, TextView tvInfoFull,
      TextView tvInfoSmall, TextView tvTitleFull, TextView tvTitleSmall,
      TextView tvTotalDuration) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.btnDownload = btnDownload;
    this.btnNextFull = btnNextFull;
    this.btnNextSmall = btnNextSmall;
    this.btnPlayFull = btnPlayFull;
    this.btnPlaySmall = btnPlaySmall;
    this.btnPrevFull = btnPrevFull;
    this.btnPrevSmall = btnPrevSmall;
    this.btnQueue = btnQueue;
    this.btnRepeat = btnRepeat;
    this.btnShuffle = btnShuffle;
    this.mainContainer = mainContainer;
    this.tvInfoFull = tvInfoFull;
    this.tvInfoSmall = tvInfoSmall;
    this.tvTitleFull = tvTitleFull;
    this.tvTitleSmall = tvTitleSmall;
    this.tvTotalDuration = tvTotalDuration;
  }

  /**
   * Implementations store the song and schedule a rebind; the views change on the next binding
   * pass, not during this call.
   */
  public abstract void setNowPlayingSong(ISong nowPlayingSong);

  public ISong getNowPlayingSong() {
      return mNowPlayingSong;
  }

  public abstract void setClickListener(View.OnClickListener clickListener);

  public View.OnClickListener getClickListener() {
      return mClickListener;
  }

  /**
   * Inflates fragment_now_playing with the default binding component; attachToRoot has the
   * LayoutInflater meaning, and the cast relies on this layout's binding being of this type.
   */
  public static FragmentNowPlayingBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return (FragmentNowPlayingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_now_playing, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
