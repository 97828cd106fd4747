/*
 * Records a multi-choice toggle by replacing slot 2 of the clicked item's Object[] in menuItems
 * with a one-element int array, 1 when checked and 0 when not.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class WebViewMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    private WebViewJUC webView;

    WebViewMultiChoiceListener(final WebViewJUC juc) {
        this.webView = juc;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which, final boolean isChecked) {
        // Indices outside menuItems are ignored.
        if (which >= 0 && which < this.webView.menuItems.size()) {
            ((Object[]) this.webView.menuItems.get(which))[2] = new int[]{isChecked ? 1 : 0};
        }
    }
}
