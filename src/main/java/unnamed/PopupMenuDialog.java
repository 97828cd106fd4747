/*
 * Dialog that shows a PopupMenuAdapter's rows in a ListView near a touch point. initView builds
 * the layout once. setAdapter, setAnchorProvider and setItemListener connect the adapter, the view
 * that supplies the touch point and the view that receives the chosen item. show places the window
 * slightly up and left of the touch point, then pulls it back inside the right screen edge and
 * above the control bar. A row click, the search key, a touch that reaches the dialog itself, or
 * losing window focus each dismiss it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.uc.browser.ActivityBrowser;
import com.uc.browser.MainBrowserController;
import com.uc.browser.hi.R;

public final class PopupMenuDialog extends Dialog implements AdapterView.OnItemClickListener {
    private int padding;
    /**
     * Widest row title in pixels. initView sets its starting value from the menu_column_width
     * dimension, PopupMenuAdapter.getView grows it and resetWidth zeroes it.
     */
    protected int columnWidth = 0;
    /**
     * Supplies the touch point that show uses to place the window; when null, show starts from (0,
     * 0).
     */
    private BrowserView2 anchorProvider;
    public ListView listView;
    private PopupMenuAdapter adapter;
    private BrowserView2 itemListener;
    /**
     * Display size captured on each show and used for clamping.
     */
    private int screenWidth;
    private int screenHeight;

    public PopupMenuDialog(Context context) {
        super(context, R.style.context_menu);
        this.initView();
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel; e.g. 6 dp at density 1.5 is 9.0 +
     * 0.5 = 9.5, truncated to 9.
     */
    private int dpToPx(float dp) {
        return (int) (dp * this.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public final void initView() {
        // Guarded so that repeated calls keep the existing list and its adapter.
        if (listView == null) {
            Resources resources = this.getContext().getResources();

            RelativeLayout layout = new RelativeLayout(this.getContext());
            layout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layout.setPadding(2, 10, 2, 10);
            this.columnWidth = (int) resources.getDimension(R.dimen.menu_column_width);
            int vSpace = (int) resources.getDimension(R.dimen.menu_v_space);
            this.padding = (int) resources.getDimension(R.dimen.menu_padding);
            listView = new ListView(this.getContext());
            listView.setChoiceMode(0);
            listView.setVerticalFadingEdgeEnabled(false);
            listView.setSelector((StringResources.getInstance().getDrawable(10270)));
            listView.setDividerHeight(0);

            listView.setBackgroundDrawable(StringResources.getInstance().getDrawable(10068));
            listView.setPadding(padding, padding, padding, padding);
            listView.setFooterDividersEnabled(false);
            listView.setHeaderDividersEnabled(false);

            // This first measure only bounds the list by the full display; show measures it again
            // against the current contents.
            int width = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
            int height = this.getWindow().getWindowManager().getDefaultDisplay().getHeight();
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width,
                    View.MeasureSpec.AT_MOST);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height,
                    View.MeasureSpec.AT_MOST);
            listView.measure(widthMeasureSpec, heightMeasureSpec);
            listView.setOnItemClickListener(this);
            layout.addView(listView);

            this.setContentView(layout);

            ActivityBrowser.isEnabledSetting();
        }
    }

    public final void setAnchorProvider(BrowserView2 anchorProvider) {
        this.anchorProvider = anchorProvider;
    }

    public final void setAdapter(PopupMenuAdapter menuAdapter) {
        adapter = menuAdapter;
        if (listView != null) {
            listView.setAdapter(menuAdapter);
        }
    }

    public final void setItemListener(BrowserView2 listener) {
        itemListener = listener;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        boolean result = false;

        // The search key closes the menu
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
            this.dismiss();
            result = true;
        } else {
            result = super.dispatchKeyEvent(keyEvent);
        }

        return result;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view,
            int position, long id) {
        // The position maps into the adapter's visible snapshot; the dialog is dismissed whether
        // or not a listener is set.
        if ((itemListener != null) && (adapter != null)) {
            itemListener.handleMenuItem(adapter.getItem(position));
        }

        this.dismiss();
    }

    /**
     * Any touch delivered to the dialog rather than consumed by the list closes it before default
     * handling runs.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        this.dismiss();
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus == false) {
            dismiss();
        }
    }

    @Override
    public final void show() {
        // Any exception during placement or showing is swallowed, leaving the dialog as it was.
        try {
            WindowManager.LayoutParams wAttrs = this.getWindow().getAttributes();
            Point pnt = null;
            if (anchorProvider != null) {
                pnt = anchorProvider.getTouchPoint();
            }
            if (pnt == null) {
                pnt = new Point();
            }
            // Offsets the window 6 dp left of and 13 dp above the touch point.
            wAttrs.x = pnt.x - dpToPx(6);
            wAttrs.y = pnt.y - dpToPx(13);

            Display display = MainBrowserController.getInstance().getHostActivity().getWindowManager()
                    .getDefaultDisplay();
            this.screenWidth = display.getWidth();
            this.screenHeight = display.getHeight();

            int height = this.getWindow().getWindowManager().getDefaultDisplay().getHeight();

            // Passing UNSPECIFIED as the width spec lets the list take its natural width, while
            // its height is capped at the display height.
            int width = View.MeasureSpec.UNSPECIFIED;
            int mode = View.MeasureSpec.AT_MOST;
            height = View.MeasureSpec.makeMeasureSpec(height, mode);
            listView.measure(width, height);
            width = listView.getMeasuredWidth();
            height = listView.getMeasuredHeight();

            // E.g. screen 720 px, list 300 px, x 500: 500 + 300 = 800 > 720, so at density 2 x
            // becomes 720 - 300 - 40 = 380.
            if (wAttrs.x + width > this.screenWidth) {
                wAttrs.x = this.screenWidth - width
                        - this.dpToPx(20);
            }

            int controlBarHeight = StringResources.getInstance().getDimensionPixelSize(R.dimen.controlbar_height);
            // Keeps the bottom edge 10 dp above the control bar. Only overflow past the right or
            // bottom edge is corrected; windows near the top or left edges are not moved.
            if (wAttrs.y + height > this.screenHeight - controlBarHeight) {
                wAttrs.y = this.screenHeight - height
                        - controlBarHeight
                        - this.dpToPx(10);
            }

            // The two flags are combined and replace the window's existing flags.
            int[] flags = { 256, 262144 };

            wAttrs.flags = (flags[0] | flags[1]);

            wAttrs.gravity = 51;
            this.getWindow().setAttributes(wAttrs);
            super.show();
        } catch (Exception ignored) {
        }
    }
}
