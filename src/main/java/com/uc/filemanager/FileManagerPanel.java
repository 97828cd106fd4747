/*
 * Shows and hides the file manager in response to the window messages registered in the
 * constructor. A show message builds the FileManagerLayout on first use, makes this panel its
 * listener and hands it the file last given to openFile. A hide message, or a saveState call from
 * the layout, fades it out and drops the reference, so the next show builds a fresh layout.
 */
package com.uc.filemanager;

import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.uc.browser.hi.R;

import java.io.File;

import unnamed.BaseWindowHandler;
import unnamed.BrowserView2;
import unnamed.MessageIds;
import unnamed.SettingsManager;
import unnamed.ViewUtils;

public final class FileManagerPanel
    extends BaseWindowHandler implements BrowserView2 {

    private FileManagerLayout layout;

    private File pendingFile = null;

    public FileManagerPanel() {
        super();
        registerMessage(MessageIds.SHOW_FILE_MANAGER);
        registerMessage(MessageIds.HIDE_FILE_MANAGER);
        registerMessage(MessageIds.SHOW_SAVED_PAGES);
    }

    @Override
    public final void handleMessage(Message m) {
        super.handleMessage(m);
        // The saved pages: the file manager opened on the download folder's Pages/, where
        // SaveAsPageListener writes them.
        if (m.what == MessageIds.SHOW_SAVED_PAGES) {
            // Goes through openFile, so the Pages folder becomes the pending file and also stays
            // pending for later plain show requests.
            openFile(new File(SettingsManager.getSettings().getDownloadDefaultPath() + "/Pages/"));
        }
        if (m.what == MessageIds.SHOW_FILE_MANAGER || m.what == MessageIds.SHOW_SAVED_PAGES) {
            File pf = pendingFile;
            if (layout == null) {
                layout = new FileManagerLayout(this.context);
                layout.setFileManagerLayoutListener(this);
            }
            // Detaches the layout from any earlier parent so showView can add it again when it is
            // shown a second time.
            ViewUtils.removeFromParent(layout);
            // pendingFile is still null if openFile was never called, and that null is passed on
            // unchanged.
            layout.setFile(pf);
            Animation a =
                AnimationUtils.loadAnimation(this.context, R.anim.fade_in_settingview);
            this.controller.showView(layout, a);
        } else if (m.what == MessageIds.HIDE_FILE_MANAGER) {
            if (layout != null) {
                Animation a =
                    AnimationUtils.loadAnimation(this.context, R.anim.fade_out_settingview);
                this.controller.startAnimation(a);
                // Fades the top view (the file manager) out and dismisses it.
                layout = null;
            }
        }
    }

    @Override
    public final void openFile(File f) {
        // Only records the file; it takes effect on the next show message.
        pendingFile = f;
    }

    @Override
    public final void saveState() {
        if (layout != null) {
            Animation a =
                AnimationUtils.loadAnimation(this.context, R.anim.fade_out_settingview);
            this.controller.dismissView(layout, a);
            layout = null;
        }
    }
}
