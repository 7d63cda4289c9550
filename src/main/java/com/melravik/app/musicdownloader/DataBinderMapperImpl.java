/*
 * Maps a layout resource id and its inflated root view to the generated binding class for that
 * layout. getDataBinder first turns the R.layout id into a small local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against the expected
 * "layout/<name>_0" string before building the matching *BindingImpl. getLayoutId goes the other
 * way, from a tag to an R.layout id, and convertBrIdToString turns BR ids back into variable
 * names. All three tables are filled once in the static initializer and only read afterwards.
 */
package com.melravik.app.musicdownloader;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melravik.app.musicdownloader.databinding.FragmentNowPlayingBindingImpl;
import com.melravik.app.musicdownloader.databinding.FragmentRatingBindingImpl;
import com.melravik.app.musicdownloader.databinding.ItemDownloadingBindingImpl;
import com.melravik.app.musicdownloader.databinding.ItemQueueBindingImpl;
import com.melravik.app.musicdownloader.databinding.ItemSongBindingImpl;
import com.melravik.app.musicdownloader.databinding.ItemSongOfflineBindingImpl;

import java.util.HashMap;

/**
 * The app's binder mapper, as the data-binding compiler would generate it: a bound layout's root
 * tag "layout/<name>_0" picks its *BindingImpl.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 has to mean
   * "not a layout of this mapper".
   */
  private static final int LAYOUT_FRAGMENTNOWPLAYING = 1;

  private static final int LAYOUT_FRAGMENTRATING = 2;

  private static final int LAYOUT_ITEMDOWNLOADING = 3;

  private static final int LAYOUT_ITEMQUEUE = 4;

  private static final int LAYOUT_ITEMSONG = 5;

  private static final int LAYOUT_ITEMSONGOFFLINE = 6;

  // R.layout ids are not constants here, so they are looked up rather than switched on.
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  /**
   * Root tag string to R.layout id, read only by getLayoutId.
   */
  private static final HashMap<String, Integer> LAYOUT_TAGS = new HashMap<>();

  /**
   * BR id to variable name, read only by convertBrIdToString; its keys are the BR constants 0 to
   * 5.
   */
  private static final SparseArray<String> BR_NAMES = new SparseArray<>();

  static {
    // Each layout is registered twice, by its R.layout id here and by its root tag below; a layout
    // missing from one table would either never bind or never resolve from its tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_now_playing, LAYOUT_FRAGMENTNOWPLAYING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_rating, LAYOUT_FRAGMENTRATING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_downloading, LAYOUT_ITEMDOWNLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_queue, LAYOUT_ITEMQUEUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_song, LAYOUT_ITEMSONG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_song_offline, LAYOUT_ITEMSONGOFFLINE);
    LAYOUT_TAGS.put("layout/fragment_now_playing_0", R.layout.fragment_now_playing);
    LAYOUT_TAGS.put("layout/fragment_rating_0", R.layout.fragment_rating);
    LAYOUT_TAGS.put("layout/item_downloading_0", R.layout.item_downloading);
    LAYOUT_TAGS.put("layout/item_queue_0", R.layout.item_queue);
    LAYOUT_TAGS.put("layout/item_song_0", R.layout.item_song);
    LAYOUT_TAGS.put("layout/item_song_offline_0", R.layout.item_song_offline);
    BR_NAMES.put(BR._all, "_all");
    BR_NAMES.put(BR.clickListener, "clickListener");
    BR_NAMES.put(BR.info, "info");
    BR_NAMES.put(BR.nowPlayingSong, "nowPlayingSong");
    BR_NAMES.put(BR.playing, "playing");
    BR_NAMES.put(BR.song, "song");
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unregistered layout id gives 0 from the lookup, so this mapper declines it with null
    // instead of throwing.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId <= 0) {
      return null;
    }
    // A bound root is expected to carry its layout tag, so a view without one is treated as an
    // error rather than as an unknown layout.
    final Object tag = view.getTag();
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    switch (localizedLayoutId) {
      case LAYOUT_FRAGMENTNOWPLAYING:
        // The tag is compared with equals against the constant, so a tag that is not this exact
        // String, including one of another type, falls through to the throw.
        if ("layout/fragment_now_playing_0".equals(tag)) {
          return new FragmentNowPlayingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_now_playing is invalid. Received: " + tag);
      case LAYOUT_FRAGMENTRATING:
        if ("layout/fragment_rating_0".equals(tag)) {
          return new FragmentRatingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_rating is invalid. Received: " + tag);
      case LAYOUT_ITEMDOWNLOADING:
        if ("layout/item_downloading_0".equals(tag)) {
          return new ItemDownloadingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_downloading is invalid. Received: " + tag);
      case LAYOUT_ITEMQUEUE:
        if ("layout/item_queue_0".equals(tag)) {
          return new ItemQueueBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_queue is invalid. Received: " + tag);
      case LAYOUT_ITEMSONG:
        if ("layout/item_song_0".equals(tag)) {
          return new ItemSongBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_song is invalid. Received: " + tag);
      case LAYOUT_ITEMSONGOFFLINE:
        if ("layout/item_song_offline_0".equals(tag)) {
          return new ItemSongOfflineBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_song_offline is invalid. Received: " + tag);
    }
    // Every value the lookup table can yield has a case above, so this is reached only if a new
    // local constant is added without a matching case.
    return null;
  }

  /**
   * Returning null here means a layout inflated as several root views is never bound by this
   * mapper.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // None of the bound layouts has a merge root.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as an unknown tag, so callers see a single "not found"
    // value.
    if (tag == null) {
      return 0;
    }
    // For example "layout/item_song_0" gives R.layout.item_song, while "layout/item_song_1" is not
    // in the map and gives 0.
    Integer tmpVal = LAYOUT_TAGS.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 5 are not in the array, so SparseArray.get returns null for them.
    return BR_NAMES.get(localId);
  }
}
