/*
 * Shows a bookmark folder as a panel: a title that can be edited in place and a WidgetView holding
 * the folder's widgets, to which most public methods forward. Editing means the edit field is
 * visible. commitTitle ends it, shows the new title when not empty, tells the optional listener
 * through openFolder and posts a keyboard runnable to the main thread. While editing, touches
 * outside the title and the back key both commit instead of reaching children. Measured height is
 * capped at a fraction of the screen width, recomputed on configuration change. onStop2 applies
 * colors and drawables from the shared StringResources instance.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc.browser.hi.R;
import com.uc.platform.DeviceInfo;

import unnamed.BookmarkFolder;
import unnamed.BrowserView2;
import unnamed.NaviManager;
import unnamed.StringResources;
import unnamed.ViewUtils;

public class FolderPanel extends LinearLayout implements BrowserView2 {
    BookmarkFolder folder = null;
    TextView titleView;
    EditText editText;
    ImageView cancelImage;
    private WidgetView widgetView;
    private ImageView dividerLine;
    private BrowserView2 listener;
    private int maxHeight;
    private Context context;
    /**
     * Bound to the main looper, so keyboard toggles run on the UI thread after the current event
     * has been handled.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public FolderPanel(final Context context) {
        super(context);
        this.init(context);
    }

    public FolderPanel(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Registers this panel as a listener of the shared StringResources instance.
        StringResources.getInstance().addListener(this);
        this.updateMaxHeight();
    }

    /**
     * Both orientations scale the screen width, not the height. With a 720 px width the cap is 432
     * px in portrait (0.6) and 324 px otherwise (0.45).
     */
    private void updateMaxHeight() {
        final DeviceInfo deviceInfo = DeviceInfo.getInstance();
        int screenWidth;
        screenWidth = deviceInfo.getScreenSize().width;

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.maxHeight = Math.round(screenWidth * (0.6f));
        } else {
            this.maxHeight = Math.round(screenWidth * (0.45f));
        }
    }

    void postToggleEdit(boolean toggle) {
        handler.post(new FolderPanelKeyboardRunnable(this, toggle));
    }

    // -------------- Access Methods. --------------

    public final boolean isEditing() {
        // Returns false before inflation. INVISIBLE and GONE both count as not editing.
        return ((editText != null) && (editText.getVisibility() == View.VISIBLE));
    }

    public final void commitTitle() {
        // Requires inflation to be done, since editText, titleView and cancelImage are found in
        // onFinishInflate.
        final String newTitle = editText.getText().toString();

        // An empty entry keeps the old title on screen, but the listener below still receives the
        // empty string.
        if (!TextUtils.isEmpty(newTitle)) {
            titleView.setText(newTitle);
        }

        titleView.setVisibility(View.VISIBLE);
        editText.setVisibility(View.INVISIBLE);
        cancelImage.setVisibility(View.INVISIBLE);

        if (this.listener != null) {
            listener.openFolder(this, newTitle);
        }
        postToggleEdit(false);
    }

    public final BookmarkFolder getFolder() {
        return folder;
    }

    /**
     * These accessors forward to widgetView, which is only set in onFinishInflate.
     */
    public final HomeWidget getWidget() {
        return widgetView.getFirstWidget();
    }

    public final void scrollToTop2() {
        widgetView.removeAllWidgets();
    }

    public final void scrollToBottom2() {
        widgetView.activateWidgets();
    }

    public final void refreshWidgets() {
        widgetView.deactivateWidgets();
    }

    public final void updateWidgetSpacing() {
        widgetView.clearFocusWidget();
    }

    public final HomeWidget getFocusWidget() {
        return widgetView.getFocusWidget();
    }

    /**
     * Re-applies drawables and colors to the title, edit field, divider and cancel image. It reads
     * those views, so it runs after they are found, as at the end of onFinishInflate.
     */
    @Override
    public final void onStop2() {
        StringResources res = StringResources.getInstance();
        setBackgroundDrawable(res.getDrawable(10136));
        titleView.setTextColor(StringResources.getColor(70));
        editText.setTextColor(StringResources.getColor(71));
        editText.setHintTextColor(StringResources.getColor(72));
        editText.setBackgroundDrawable(res.getDrawable(10138));
        dividerLine.setBackgroundDrawable(res.getDrawable(10137));
        cancelImage.setImageDrawable(res.getDrawable(10265));
    }

    public final void swapWidgets3(HomeWidget one, HomeWidget another) {
        widgetView.swapWidgets(one, another);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean dispatched = true;

        // While editing, a touch outside the title is consumed without reaching children, and the
        // title is committed on release. Touches on the title pass through normally.
        if (this.isEditing() && !ViewUtils.isTouchInside(titleView, this, event)) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                this.commitTitle();
            }
        } else {
            dispatched = super.dispatchTouchEvent(event);
        }
        return dispatched;
    }

    public final void addWidget2(HomeWidget widget) {
        this.widgetView.removeWidget(widget);
    }

    public final void removeWidget2(HomeWidget widget) {
        this.widgetView.appendWidget(widget);
    }

    public final boolean containsWidget(HomeWidget widget) {
        return widgetView.isFocusedWidget(widget);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateMaxHeight();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.titleView = (TextView) this.findViewById(R.id.homepage_folder_panel_title);
        this.titleView.setOnClickListener(new FolderPanelEditClickListener(this));

        this.editText = (EditText) this.findViewById(R.id.homepage_folder_panel_edittext);
        this.editText.setOnEditorActionListener(new FolderPanelEditorActionListener(this));
        this.editText.addTextChangedListener(new FolderPanelTextWatcher(this));

        this.dividerLine = (ImageView) this.findViewById(R.id.homepage_folder_panel_divivder_line);
        cancelImage = (ImageView) findViewById(R.id.homepage_folder_panel_edittext_cancel_image);
        cancelImage.setVisibility(View.INVISIBLE);
        cancelImage.setOnClickListener(new FolderPanelClearClickListener(this));
        this.widgetView = (WidgetView) this.findViewById(R.id.homeppage_folder_panel_widget_view);

        int vspace = getResources().getDimensionPixelSize(R.dimen.homepage_folder_widget_v_space);
        widgetView.setWidgetVSpace(vspace);

        this.onStop2();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keyDown = false;

        // catch when "back" is pressed.

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back ends editing and is consumed. When not editing, it falls to the default
            // handling.
            if (this.isEditing()) {
                this.commitTitle();
                keyDown = true;
            }
        }

        if (!keyDown) {
            keyDown = super.onKeyDown(keyCode, event);
        }

        return keyDown;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height = getMeasuredHeight();
        // When taller than the cap, children are measured again with an exact height of maxHeight,
        // and the width is taken from the spec size.
        if (height > maxHeight) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));

            setMeasuredDimension(width, maxHeight);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Above API level 7, a running animation is cancelled once the window stops being visible.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
            Animation animation = getAnimation();
            if (animation != null) {
                if (animation.hasStarted() && !animation.hasEnded()) {
                    if (visibility != VISIBLE) {
                        animation.cancel();
                    }
                }
            }
        }
    }

    public final void scrollBy(int y) {
        widgetView.smoothScrollBy(0, y);
    }

    // -------------- Mutate Action Methods. --------------

    public void setFocusWidget(HomeWidget widget) {
        widgetView.setFocusWidget(widget);
    }

    public void setFolderItem(BookmarkFolder folder) {
        // A null folder, or one with an empty title, is ignored and the previous folder stays in
        // place.
        if (folder == null) {
            return;
        }

        final String title = folder.getTitle();
        if (TextUtils.isEmpty(title)) {
            return;
        }

        this.folder = folder;
        // The most-visit folder shows a resource string instead of its stored title, while the
        // edit field and its hint still get the stored title.
        if(NaviManager.isMostVisit(folder)){
            titleView.setText(StringResources.getInstance().getString(268));
        }else{
            titleView.setText(title);
        }
        editText.setHint(title);
        editText.setText(title);
    }

    public void setFolderName(String name){
        titleView.setText(name);
    }
    public void setFolderPanelListener(BrowserView2 listener) {
        this.listener = listener;
    }

    public void setNextFocus() {
        this.widgetView.setNextFocus(true);
    }

}
