/*
 * Saves the page shown in the current tab to a file named from the dialog's text field. It then
 * shows a toast with the target folder, or with the error's message if saving failed.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.io.FileOutputStream;

import unnamed.BrowserController;
import unnamed.SettingsManager;
import unnamed.StringResources;
import unnamed.StringUtil;

final class SaveAsPageListener implements DialogInterface.OnClickListener {
    private MainBrowserController owner;
    private EditText nameInput;
    SaveAsPageListener(MainBrowserController mbc, EditText nameEdit) {
        this.owner = mbc;
        this.nameInput = nameEdit;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String filePath;
        // The extension is always appended after trimming. For example, "  news " becomes
        // "news.uhtml", and an empty field gives ".uhtml".
        String fileName = this.nameInput.getText().toString().trim() + ".uhtml";
        // Pages are written under a Pages subfolder of the download folder.
        String dir = SettingsManager.getSettings().getDownloadDefaultPath() + "/Pages/";
        try {
            // The shown engine page, in the form BrowserController.loadLocalFile reads back.
            DataOutputStream out = new DataOutputStream(new FileOutputStream(StringUtil.createFile(dir, fileName)));
            // The inner finally closes the stream even when write throws, and that exception still
            // reaches the outer catch.
            try {
                BrowserController.getInstance().currentTab().getCurrentPage().write(out);
            } finally {
                out.close();
            }
            // On success the toast shows a string resource followed by the folder, not the file
            // name.
            filePath = StringResources.getInstance().getString(457) + dir;
        } catch (Exception e) {
            // Any exception, including one from creating the file, replaces the toast text with
            // its message.
            filePath = e.getMessage();
        }
        // 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.owner.browserActivity, filePath, 0).show();
        dialog.dismiss();
    }
}
