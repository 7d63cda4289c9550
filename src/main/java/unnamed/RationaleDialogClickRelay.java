package unnamed;

import android.content.DialogInterface;

import com.melravik.app.musicdownloader.util.RationaleDialogClickListener;

/**
 * Relays a rationale dialog button click to a RationaleDialogClickListener,
 * choosing the callback by id, so one listener class can serve both buttons.
 */
public final class RationaleDialogClickRelay implements DialogInterface.OnClickListener {
    // 0 forwards to onClickedAgree, 1 forwards to onClickedCancel
    public final int id;
    public final Object listener;

    @Override
    public final void onClick(DialogInterface dialog, int index) {
        switch (id) {
            case 0:
                // Dismissal happens before the callback, so the listener never sees the dialog
                // still showing.
                dialog.dismiss();
                // Casting fails with ClassCastException if the captured listener is not a
                // RationaleDialogClickListener.
                RationaleDialogClickListener agreeListener = (RationaleDialogClickListener) listener;
                agreeListener.onClickedAgree();
                break;
            case 1:
                dialog.dismiss();
                RationaleDialogClickListener cancelListener = (RationaleDialogClickListener) listener;
                cancelListener.onClickedCancel();
                break;
            default:
                // Any id other than 0 or 1 throws a NullPointerException on click.
                throw null;
        }
    }

    public RationaleDialogClickRelay(int index, Object capturedListener) {
        id = index;
        listener = capturedListener;
    }
}
