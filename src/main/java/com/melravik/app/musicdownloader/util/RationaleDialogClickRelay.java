package com.melravik.app.musicdownloader.util;

import android.content.DialogInterface;

/**
 * Relays a rationale dialog button click to a RationaleDialogClickListener,
 * choosing the callback by id, so one listener class can serve both buttons.
 */
public final class RationaleDialogClickRelay implements DialogInterface.OnClickListener {
    // 0 forwards to onClickedAgree, 1 forwards to onClickedCancel
    public final int id;
    public final RationaleDialogClickListener listener;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (id) {
            case 0:
                // Dismissal happens before the callback, so the listener never sees the dialog
                // still showing.
                dialog.dismiss();
                listener.onClickedAgree();
                break;
            case 1:
                dialog.dismiss();
                listener.onClickedCancel();
                break;
            default:
                throw new IllegalStateException("Unknown button id " + id);
        }
    }

    public RationaleDialogClickRelay(int id, RationaleDialogClickListener listener) {
        this.id = id;
        this.listener = listener;
    }
}
