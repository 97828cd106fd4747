/*
 * Dialog button handler used by PluginView.showCancelDialog. It detaches the click listener from
 * the bound view, records a "flash" event with value "0", and closes the dialog.
 */
package com.uc.plugin;

import android.content.DialogInterface;
import android.view.View;

import unnamed.BrowserSessionManager;

final class FlashDismissListener
        implements DialogInterface.OnClickListener
{
    private View view;

    /**
     * Must be called before the dialog is shown; it returns this so it can be handed straight to
     * the dialog.
     */
    public final DialogInterface.OnClickListener bindView(View paramView)
    {
        this.view = paramView;
        return this;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        this.view.setOnClickListener(null);
        BrowserSessionManager.getInstance().recordEvent("flash", "0");
        paramDialogInterface.dismiss();

    }
}
