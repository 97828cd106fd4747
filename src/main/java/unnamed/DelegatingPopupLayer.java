/*
 * Base for popup layers that wrap another BrowserView2, passing content layout and showHomePage to
 * the delegate, so setDelegate must be called before either.
 */
package unnamed;

import android.widget.LinearLayout;

public class DelegatingPopupLayer implements BrowserView2 {

    private BrowserView2 delegate;

    public DelegatingPopupLayer() {
        delegate = null;
    }

    public final LinearLayout getContentLayout() { return delegate.getContentLayout(); }

    public void showHomePage() { delegate.showHomePage(); }

    public void setDelegate(BrowserView2 browserview2) { delegate = browserview2; }
}
