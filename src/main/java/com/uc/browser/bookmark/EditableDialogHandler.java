/*
 * Callback that the editable dialog drives with action codes. Code 43 passes the current layout
 * mode to the dialog's host. Code 63 reads the name, address and folder index from the dialog's
 * fields and saves them, showing a toast instead when a field is empty. Other codes do nothing.
 */
package com.uc.browser.bookmark;

import android.widget.Toast;

import unnamed.BrowserView2;
import unnamed.StringResources;
import unnamed.ViewUtils;

final class EditableDialogHandler implements BrowserView2 {
    private EditableDialog dialog;

    EditableDialogHandler(EditableDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void setProgressValue(int which) {

        switch (which) {
            case 43:
                dialog.host.onLayoutModeChanged(ViewUtils.sLayoutMode);
                break;

            case 63:
                // 获取用户输入的值
                String name = dialog.nameEdit.getText().toString().trim();
                String url = dialog.pathEdit.getText().toString().trim();
                int index = dialog.folderSpinner.getSelectedIndex();
                // Name is checked before address, so with both empty only string 33 is shown.
                // Whitespace-only input counts as empty after trim.
                if (name != null && name.length() > 0) {
                    if (url != null && url.length() > 0) {
                        dialog.saveBookmark(name, url, index);
                    } else {
                        Toast.makeText(dialog.getContext(), StringResources.getInstance().getString(34),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(dialog.getContext(), StringResources.getInstance().getString(33),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
            	break;
        }
    }
}
