/*
 * Dismisses the owner's dialog if it is showing, first removing pending handler messages with code
 * 1. Any exception raised along the way is swallowed.
 */
package com.ralrotro.silent.lite;

final class DismissTask implements Runnable {

    final ToastManager owner;

    DismissTask(ToastManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.dialog != null && owner.dialog.isShowing()) {
            try {
                owner.handler.removeMessages(1);
                owner.dialog.dismiss();
            } catch (Exception e) {
            }
        }
    }
}
