/*
 * Records the secondary statistic "h05" in onDestroy2 and does nothing else.
 */
package com.uc.browser;

import unnamed.BrowserView2;
import unnamed.StatCollector;

final class HeaderStatListener implements BrowserView2 {
    HeaderStatListener() { }
    @Override
    public final void onDestroy2() {
        StatCollector.recordSecondary("h05");
    }
}
