package android.support.v4.media.session;

import android.widget.TextView;

import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * The app's own text setter that its binding classes call; androidx.media holds no class of this
 * name.
 */
public class PlaybackStateCompatApi21 {
    public static void setText(TextView view, CharSequence text) {
        TextViewBindingAdapter.setText(view, text);
    }
}
