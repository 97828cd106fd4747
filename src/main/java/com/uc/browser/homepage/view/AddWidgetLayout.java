/*
 * Builds, once inflated, a screen for entering or picking a URL. It holds a title, a URL field
 * with a Done action, an OK button that starts disabled, a bookmark container with a single
 * top-sites tab, and a control bar with one item. Every child field is looked up and wired only in
 * onFinishInflate, so the other methods rely on it having run. selectTab passes the entry to the
 * optional listener through closeTabItem and copies the entry's display URL into the field. The
 * back key and id 101 both call the listener's hideMenu.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.browser.BarLayout;
import com.uc.browser.BookmarkTopSitesList;
import com.uc.browser.ShortcutEntry;
import com.uc.browser.bookmark.BookmarkTabContainer;
import com.uc.browser.hi.R;
import com.uc.bordcast.StreamUtils;
import com.uc.widget.BarItem;

import unnamed.BrowserView2;
import unnamed.StringResources;
import unnamed.StringUtil;
import unnamed.UrlItem;

public class AddWidgetLayout extends RelativeLayout implements BrowserView2 {
    private TextView titleView;
    EditText urlEdit;
    private View editLayout;
    Button okButton;
    /**
     * Optional and null-checked at every use. Without it, id 101 does nothing here and the back
     * key falls through to the default handling.
     */
    BrowserView2 listener;
    private BarLayout controlBar;
    private BarItem controlBarItem;
    Context context;
    private BookmarkTabContainer bookmarkContainer;
    private BookmarkTopSitesList tabHelper;

    /**
     * Only an inflation-style constructor exists, and child views are resolved later in
     * onFinishInflate, not here.
     */
    public AddWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public final void showToolbar() {
        // Only hides the soft keyboard for the URL field. urlEdit is assigned in onFinishInflate,
        // so this needs inflation to have finished.
        hideKeyboard(urlEdit);
    }

    public final void hideKeyboard(View view) {
        ( (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public final void selectTab(UrlItem tabItem) {
        // The listener is told first. The field is then filled only when the entry has an address,
        // so a null address leaves the typed text unchanged.
        if (listener != null) {
            listener.closeTabItem(tabItem);
        }
        if (tabItem.getUrlAddress() != null) {
            urlEdit.setText(StringUtil.toDisplayUrl(tabItem.getUrlAddress()));
        }
    }

    public final int getControlBarHeight() {
        // Reads the bar's laid-out height, which is 0 until the first layout pass.
        return controlBar.getHeight();
    }

    @Override
    public final void moveTab(UrlItem tab, int fromIndex, int toIndex) {}

    @Override
    public final void setTabPinned(UrlItem tab, boolean pinned) {
    }

    @Override
    public final void setProgressValue(int id) {
        // Only id 101 is handled, the same id given to the single control bar item below. Any
        // other id is ignored.
        switch (id) {
        case 101:
            if (listener != null) {
                listener.hideMenu();
            }
            break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        StringResources resources = StringResources.getInstance();
        titleView = (TextView) findViewById(R.id.Browser_TitleBar);
        titleView.setText(resources.getString(1));
        titleView.setOnClickListener(new AddWidgetTitleClickListener(this));
        urlEdit = (EditText) findViewById(R.id.mynavi_url);
        // IME_ACTION_DONE gives the keyboard a Done action, which is reported to the editor action
        // listener set below.
        urlEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        urlEdit.setHint(resources.getString(8));
        urlEdit.addTextChangedListener(new AddWidgetTextWatcher(this));
        urlEdit.setOnEditorActionListener(new AddWidgetEditorActionListener(this));
        editLayout = findViewById(R.id.mynavi_edit_layout);
        editLayout.setBackgroundDrawable(StreamUtils.getDrawable(context,
                        10095));
        okButton = (Button) findViewById(R.id.mynavi_ok_button);
        okButton.setText(resources.getString(344));
        // Starts disabled, and nothing in this class enables it again.
        okButton.setEnabled(false);
        okButton
                .setTextColor(StringResources.getColor(146));
        okButton.setBackgroundDrawable(resources
                .getDrawable(10242));
        okButton.setOnClickListener(new AddWidgetClickListener(this));

        bookmarkContainer = (BookmarkTabContainer) findViewById(R.id.container);
        bookmarkContainer.setHistoryNeetStar(false);
        // Only the bottom padding is set, sized by the list tail height dimension.
        bookmarkContainer.setListPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.mynavi_edit_list_tail_height));
        bookmarkContainer.setBookmarkListener(this);
        bookmarkContainer.setTabImage(StreamUtils
                .getDrawable(context, 10095),
                resources.getDrawable(10099));
        bookmarkContainer.setTabTextColor(
                StringResources.getColor(144),
                StringResources.getColor(144));
        bookmarkContainer.invalidate();
        bookmarkContainer.onStop2();

        controlBar = (BarLayout) findViewById(R.id.controlbar);
        // Clearing first leaves the bar with exactly the one item added below, even if the
        // inflated bar already held items.
        controlBar.itemBar.clearItems();
        StringResources res = StringResources.getInstance();
        int barItemWidth = res.getDimensionPixelSize(R.dimen.controlbar_item_width_2);
        int barHeight = res.getDimensionPixelSize(R.dimen.controlbar_height);
        int textSize = res.getDimensionPixelSize(R.dimen.controlbar_text_size);
        int paddingTop = res.getDimensionPixelSize(R.dimen.controlbar_item_paddingTop);
        controlBar.itemBar.setItemSize(barItemWidth, barHeight);
        context.getResources();

        // Uses id 101, the one value setProgressValue acts on.
        controlBarItem = new BarItem(101);
        controlBarItem.initStyle();
        controlBarItem.setTextSize(textSize);
        controlBarItem
                .setText(StringResources.getInstance().getString(101));
        controlBarItem.setTopOffset(paddingTop);
        controlBarItem.setEnabled(true);
        controlBar.addItem(controlBarItem);
        controlBar.itemBar.updateVisibleItems();
        controlBar.itemBar.invalidate();
        controlBar.setOnBarItemClickListener(this);
        controlBar.onStop2();

        setBackgroundColor(StringResources.getColor(40));

        // The helper wraps the container and backs the only tab added here, created with index 0.
        tabHelper = new BookmarkTopSitesList(bookmarkContainer);
        String str = resources.getString(188);
        bookmarkContainer.addTab(new ShortcutEntry(0, str, tabHelper, bookmarkContainer));

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back is consumed only when a listener exists to hide the menu. Otherwise the default key
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (listener != null) {
                listener.hideMenu();
                ret = true;
            }
        }
        if (ret) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void setAddWidgetLayoutListener(BrowserView2 listener) {
        this.listener = listener;
    }
}
