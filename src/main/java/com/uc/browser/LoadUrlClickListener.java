/*
 * Confirms a create-shortcut dialog. The typed text is the shortcut's name and the stored url is
 * its target. An empty name shows toast 467, and a name that already has a shortcut shows toast
 * 466. Otherwise a shortcut is added whose intent carries the LOADURL action, loadurl_type 1 and
 * the url, with an icon built from the stored bitmap. The dialog is dismissed on every path.
 */
package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.Toast;

import com.uc.bordcast.StreamUtils;

import unnamed.StringResources;

final class LoadUrlClickListener implements DialogInterface.OnClickListener {
    private MainBrowserController browser;
    private EditText urlInput;
    private Context context;
    private String url;
    private Bitmap icon;

    LoadUrlClickListener(MainBrowserController app, EditText editText, Context context2, String s, Bitmap bitmap) {
        this.browser = app;
        this.urlInput = editText;
        this.context = context2;
        this.url = s;
        this.icon = bitmap;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        // The edit text supplies only the label; the loaded address is always this.url from the
        // constructor.
        String editable = this.urlInput.getText().toString();
        if (editable == null || "".equals(editable)) {
            Toast.makeText(this.context, StringResources.getInstance().getString(467), 100).show();
        } else if (StreamUtils.hasShortcut(this.context, editable)) {
            Toast.makeText(this.context, StringResources.getInstance().getString(466), 100).show();
        } else {
            Intent intent = new Intent();
            // The action string and both extras form the contract the receiving activity reads to
            // load the url when the shortcut is tapped.
            intent.setAction("com.uc.browser.intent.action.LOADURL");
            intent.putExtra("loadurl_type", 1);
            intent.putExtra("UC_LOADURL", this.url);
            StreamUtils.addShortcut(this.context, editable, MainBrowserController.getShortcutIcon(this.icon), intent);
            dialog.dismiss();
        }
        dialog.dismiss();
    }
}
