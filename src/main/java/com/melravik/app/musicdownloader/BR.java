package com.melravik.app.musicdownloader;

/**
 * Binding variable ids, as the data-binding compiler numbers them (alphabetical, _all = 0); the
 * *BindingImpl classes pass these numbers to notifyPropertyChanged.
 */
public class BR {
  /**
   * These ids are the keys of BR_NAMES in the app's DataBinderMapperImpl, so a renumbered id has
   * to change in both places.
   */
  public static final int _all = 0;

  public static final int clickListener = 1;

  public static final int info = 2;

  public static final int nowPlayingSong = 3;

  public static final int playing = 4;

  public static final int song = 5;
}
