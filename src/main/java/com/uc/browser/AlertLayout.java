package com.uc.browser;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 装载对话框的布局，当大小改变时会调用dialog.updatePosition()
 */
final class AlertLayout extends RelativeLayout {
    final UCAlertDialog dialog;
    private int last_h;
    private int last_w;

    AlertLayout(final UCAlertDialog ucAlertDialog, Context context) {
        super(context);
        dialog = ucAlertDialog;
    }

    /**
     * 当布局改变时通知获取最新的窗体位置数据
     * @param l 左边位置
     * @param t 上边位置
     * @param r 右边位置
     * @param b 下边位置
     */
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Position is refreshed only when width or height changed, not on a move. Posting runs
        // adjustLayout after this layout pass, when the new size is in place.
        if (changed && (this.last_w != r - l || this.last_h != b - t)) {
            this.last_w = r - l;
            this.last_h = b - t;
            this.post(new Runnable() {
                public final void run() {
                    dialog.adjustLayout();
                }
            });
        }
    }
}
