/*
 * Shows an AlertDialog as a timed message. show first dismisses any earlier dialog via
 * DismissTask, then shows the new one and posts message 1 to a main-looper handler after
 * delayMillis.
 */
package com.ralrotro.silent.lite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows a message in a dialog and dismisses it after a delay: message 1 runs a DismissTask.
 */
public class ToastManager {

    Dialog dialog;

    /**
     * Returning false for other codes lets the handler's own handleMessage see them.
     */
    final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 1) {
            new DismissTask(this).run();
            return true;
        }
        return false;
    });

    public void show(Context context, CharSequence message, long delayMillis) {
        new DismissTask(this).run();
        dialog = new AlertDialog.Builder(context).setMessage(message).create();
        dialog.show();
        handler.sendEmptyMessageDelayed(1, delayMillis);
    }
}
