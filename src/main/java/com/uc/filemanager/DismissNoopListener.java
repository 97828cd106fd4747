/*
 * Dismiss callback that does nothing when the dialog closes.
 */
package com.uc.filemanager;

import android.content.DialogInterface;

final class DismissNoopListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {}
}
