package com.uc.browser.bookmark;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

/**
 * Message 1 comes 300 ms after a dialog with a name field was shown, and brings up the soft
 * keyboard for that focused field.
 */
final class BookmarkPageHandler extends Handler {
    private BookmarkPageView page;

    BookmarkPageHandler(BookmarkPageView page) {
        super(Looper.getMainLooper());
        this.page = page;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            InputMethodManager imm = (InputMethodManager) page.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }
    }
}
