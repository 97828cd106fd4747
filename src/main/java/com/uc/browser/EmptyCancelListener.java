/*
 * Cancel listener whose onCancel does nothing when the dialog is cancelled.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class EmptyCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
