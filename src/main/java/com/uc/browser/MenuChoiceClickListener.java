/*
 * Handles a choice in a list dialog, mapping the chosen index to clearing the draw cache, choosing
 * a file, picking an image or opening the camera. When showFirst is true, index 0 is the
 * draw-cache item and the other items shift down by one. For example, which 2 calls pickImage with
 * showFirst and openCamera without it.
 */
package com.uc.browser;

import android.content.DialogInterface;

import unnamed.BrowserSessionManager;

final class MenuChoiceClickListener implements DialogInterface.OnClickListener {
    private MainBrowserController browser;
    private long lastClickTime;
    private boolean showFirst;
    private int position;
    private String text;

    MenuChoiceClickListener(MainBrowserController sender, boolean first, int pos, String str) {
        this.browser = sender;
        this.showFirst = first;
        this.position = pos;
        this.text = str;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // dialogType is written before the time check, so even an ignored click updates it.
        this.browser.dialogType = which;
        // A click less than 500 ms after the last accepted one is ignored and the dialog stays
        // open. Because lastClickTime starts at 0, the first click always passes.
        if (System.currentTimeMillis() - this.lastClickTime >= 500) {
            this.lastClickTime = System.currentTimeMillis();
            if (this.showFirst) {
                if (this.browser.dialogType == 0) {
                    BrowserSessionManager.getInstance().clearDrawCache();
                } else if (1 == this.browser.dialogType) {
                    this.browser.chooseFile(this.position, this.text);
                } else if (2 == this.browser.dialogType) {
                    this.browser.pickImage();
                } else if (3 == this.browser.dialogType) {
                    this.browser.openCamera(this.position);
                }
            } else if (this.browser.dialogType == 0) {
                this.browser.chooseFile(this.position, this.text);
            } else if (1 == this.browser.dialogType) {
                this.browser.pickImage();
            } else if (2 == this.browser.dialogType) {
                this.browser.openCamera(this.position);
            }
            // Only an accepted click dismisses the dialog.
            dialog.dismiss();
        }
    }
}
