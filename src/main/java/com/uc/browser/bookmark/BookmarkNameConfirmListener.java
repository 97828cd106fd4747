/*
 * Confirm handler for the dialog that asks for an export file name. It trims the typed name and,
 * when the name is non-empty, asks BookmarkUtil.hasConflict whether the folder already holds a
 * file of that name. On a conflict it opens a second dialog whose buttons either export over the
 * file or return to the export dialog. Otherwise it exports at once and reports the result. An
 * empty name only shows a toast.
 */
package com.uc.browser.bookmark;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import unnamed.BrowserSessionManager;
import unnamed.CustomDialog2;
import unnamed.StringResources;

final class BookmarkNameConfirmListener implements android.content.DialogInterface.OnClickListener {

    private BookmarkPageView page;
    private EditText input;
    private String folderName;

    BookmarkNameConfirmListener(BookmarkPageView page, EditText input, String folderName) {
        this.page = page;
        this.input = input;
        this.folderName = folderName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // 获取用户输入的值
        String name = input.getText().toString().trim();
        BookmarkPageView page = this.page;
        String folderName = this.folderName;
        Context context = page.getContext();
        // After trim, a name made only of spaces has length 0 and takes the toast branch below.
        if (name != null && name.length() != 0) {
            // A null folderName skips both the conflict check and the export without any message,
            // but the dialog is still dismissed below.
            if (folderName != null && name != null) {
                if (BookmarkUtil.hasConflict(folderName,
                        name)) {
                    Context cxt = page.getContext();
                    CustomDialog2 dialog1 = new CustomDialog2(
                            page.getContext());
                    dialog1.setMessage(StringResources.getInstance().getString(65));
                    // The negative button (string 16) exports over the existing file and reports
                    // the result.
                    dialog1.setNegativeButton(
                            StringResources.getInstance().getString(16),
                            new BookmarkInsertListener(
                                    folderName, name, cxt));
                    // The positive button (string 15) hands the folder and name to
                    // BookmarkRemoveListener, which reopens the export dialog through
                    // showExportDialog.
                    dialog1.setPositiveButton(
                            StringResources.getInstance()
                                    .getString(15),
                            new BookmarkRemoveListener(page, folderName, name));
                    dialog1.show();

                } else {
                    // Reloads first so the export writes current data. A written file gets a long
                    // toast (231), otherwise a short one (230).
                    BrowserSessionManager.getInstance().reload();
                    if (BookmarkUtil.checkNameExists(folderName, name)) {
                        Toast.makeText(
                                context,
                                StringResources.getInstance().getString(231),
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context,
                                StringResources.getInstance().getString(230), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }

        } else {
            Toast.makeText(context,
                    StringResources.getInstance()
                            .getString(31),
                    Toast.LENGTH_SHORT).show();
        }
        // Runs on every path, including right after the conflict dialog is shown, so only that new
        // dialog stays open.
        dialog.dismiss();
    }
}
