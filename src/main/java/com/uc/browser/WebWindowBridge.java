/*
 * Adapts the rendering engine's BaseCallback calls to one browser window. It draws widget chrome
 * such as cursors, items, tiles, frames, overlays and outlined regions onto a Canvas from theme
 * dimensions and color ids. It forwards page events such as titles, progress, links, focus, input
 * boxes and downloads to MainBrowserController as messages, and relays load states and plugin
 * layout to the window's jucView. The window fields activeView, jucView, reservedFlag,
 * lastProgressState and jucWindowMode are read and written here, and many callbacks act only while
 * jucView is the active view. Draw callbacks return false only when the canvas is null; the other
 * boolean callbacks except isScrolling always return false.
 */
package com.uc.browser;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.uc.browser.hi.R;
import com.uc.plugin.PluginView;

import java.io.InputStream;
import java.util.Vector;

import unnamed.AlignFlags;
import unnamed.BaseCallback;
import unnamed.BitmapDecoder;
import unnamed.BorderedDrawable;
import unnamed.LayoutResult;
import unnamed.MessageIds;
import unnamed.PageData;
import unnamed.PathIconDrawable;
import unnamed.StringResources;
import unnamed.RingDrawable;
import unnamed.RoundedRegionDrawable;
import unnamed.TabDrawable;
import unnamed.ThinBorderedDrawable;

final class WebWindowBridge extends BaseCallback {
    /**
     * Window whose views and flags every callback reads or updates; it is set once in the
     * constructor.
     */
    private WindowUCWeb window;

    WebWindowBridge(WindowUCWeb w) {
        window = w;
    }

    @Override
    public final int mapValue(int i) {
        return MainBrowserController.getInstance() != null
                ? MainBrowserController.getInstance().translateToolbarOffset(i)
                : i;
    }

    @Override
    public final void requestRepaint(int i, int i1) {
        // The two engine values fill the second and fourth arguments of repaintArea, with zero for
        // the first and third.
        window.repaintArea(0, i, 0, i1);
    }

    @Override
    public final void onPlugin(PluginView pluginview) {
        // Registers the plugin with jucView once; the contains check keeps a repeated notification
        // from adding a duplicate entry.
        WebViewJUC webviewjuc = window.jucView;
        if(!webviewjuc.plugins.contains(pluginview))
            webviewjuc.plugins.add(pluginview);
    }

    @Override
    public final void onPluginLayout(PluginView pluginview, int x, int y, int width, int height) {
        window.jucView.setPluginPos(pluginview, x, y, width, height);
    }

    @Override
    public final void onMessage(String s) {
        if(MainBrowserController.getInstance() != null) {
            MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
            MainBrowserController.sendMessageObject(MessageIds.MSG_STRING, s);
        }
        if(window.activeView == window.zoomView) {
            onSave();
        }
    }

    @Override
    public final void onProgress(String s, int i) {
        if(MainBrowserController.getInstance() != null) {
            MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
            MainBrowserController.sendMessageWithArg(MessageIds.SHOW_PROMPT_MESSAGE, i, s);
        }
    }

    @Override
    public final void onStateChanged(boolean flag) {
        // The flag is passed on with jucView as the view to schedule a switch to.
        window.scheduleSwitch(window.jucView, flag);
    }

    @Override
    public final void onLayoutResult(int[] start, int[] end, LayoutResult pos) {
        if(window.jucView != null && start != null && end != null) {
            // Fresh arrays are filled so the engine's own arrays are left unmodified.
            int[] startPos = new int[3];
            int[] endPos = new int[3];
            startPos[0] = start[0] - pos.offsetX;
            startPos[1] = start[1] - pos.offsetY;
            startPos[2] = start[2];
            endPos[0] = end[0] - pos.offsetX;
            endPos[1] = end[1] - pos.offsetY;
            endPos[2] = end[2];
            window.jucView.setLollipopPosition(startPos, endPos);
        }
    }

    @Override
    public final boolean drawCursor(int x, int y, int width, int height, int color, boolean focused, Canvas canvas) {
        if(canvas == null)
            return false;
        StringResources resmgr = StringResources.getInstance();
        TabDrawable drawable;
        if(focused) {
            float stroke = resmgr.getDimension(R.dimen.webwidget_bold_stroke);
            int borderColor = StringResources.getColor(158);
            int topColor = StringResources.getColor(183);
            int bottomColor = StringResources.getColor(184);
            int shadowColor = StringResources.getColor(162);
            float shadow = resmgr.getDimension(R.dimen.webwidget_frame_shadow_bold);
            float corner = resmgr.getDimension(R.dimen.webwidget_button_corner);
            int arrowTopColor = StringResources.getColor(194);
            int arrowBottomColor = StringResources.getColor(195);
            int arrowBorderColor = StringResources.getColor(193);
            int lineColor = StringResources.getColor(196);
            int lineShadowColor = StringResources.getColor(197);
            StringResources.getColor(198);
            drawable = new TabDrawable(stroke, borderColor, topColor, bottomColor, shadowColor, shadow, corner, arrowTopColor, arrowBottomColor, arrowBorderColor, color, lineColor, true, lineShadowColor);
        } else {
            float stroke = resmgr.getDimension(R.dimen.webwidget_thin_stroke);
            int borderColor = StringResources.getColor(159);
            int topColor = StringResources.getColor(181);
            int bottomColor = StringResources.getColor(182);
            int shadowColor = StringResources.getColor(163);
            float shadow = resmgr.getDimension(R.dimen.webwidget_frame_shadow_bold);
            float corner = resmgr.getDimension(R.dimen.webwidget_button_corner);
            int arrowTopColor = StringResources.getColor(188);
            int arrowBottomColor = StringResources.getColor(189);
            int arrowBorderColor = StringResources.getColor(187);
            int lineColor = StringResources.getColor(190);
            int lineShadowColor = StringResources.getColor(191);
            StringResources.getColor(192);
            drawable = new TabDrawable(stroke, borderColor, topColor, bottomColor, shadowColor, shadow, corner, arrowTopColor, arrowBottomColor, arrowBorderColor, color, lineColor, true, lineShadowColor);
        }
        // Bounds are inset by one pixel on each side, so a 100 by 40 box at (10, 10) is drawn from
        // (11, 11) to (109, 49).
        drawable.setBounds(x + 1, y + 1, (x + width) - 1, (y + height) - 1);
        drawable.draw(canvas);
        return true;
    }

    @Override
    public final boolean drawBackground(int x, int y, int width, int height, Canvas canvas) {
        if(canvas == null) {
            return false;
        } else {
            Drawable drawable = StringResources.getInstance().getDrawable(R.drawable.separator);
            drawable.setBounds(x, y, x + width, y + height);
            drawable.draw(canvas);
            return true;
        }
    }

    @Override
    public final boolean drawItem(int x, int y, int width, int height, boolean focused, int color, Canvas canvas) {
        if(canvas == null) {
            return false;
        } else {
            StringResources resmgr = StringResources.getInstance();
            BorderedDrawable drawable;
            // a color of 0 falls back to the theme colors
            if(focused) {
                drawable = new BorderedDrawable(resmgr.getDimension(R.dimen.webwidget_bold_stroke), StringResources.getColor(158),
                        color == 0 ? StringResources.getColor(176) : color,
                        color == 0 ? StringResources.getColor(177) : color, StringResources.getColor(175), 1.0F,
                        resmgr.getDimension(R.dimen.webwidget_button_corner));
            } else {
                drawable = new ThinBorderedDrawable(resmgr.getDimension(R.dimen.webwidget_thin_stroke), StringResources.getColor(159),
                        color == 0 ? StringResources.getColor(173) : color,
                        color == 0 ? StringResources.getColor(174) : color, StringResources.getColor(172),
                        resmgr.getDimension(R.dimen.webwidget_button_corner),
                        resmgr.getDimension(R.dimen.webwidget_frame_shadow_bold), StringResources.getColor(178));
            }
            drawable.setBounds(x + 1, y + 1, (x + width) - 1, (y + height) - 1);
            drawable.draw(canvas);
            return true;
        }
    }

    @Override
    public final boolean drawTile(int x, int y, int width, int height, boolean focused, Canvas canvas) {
        if(canvas == null) {
            return false;
        } else {
            StringResources resmgr = StringResources.getInstance();
            BorderedDrawable drawable;
            if(focused) {
                drawable = new BorderedDrawable(resmgr.getDimension(R.dimen.webwidget_bold_stroke), StringResources.getColor(158), StringResources.getColor(164), StringResources.getColor(162),
                        resmgr.getDimension(R.dimen.webwidget_frame_shadow_bold), 0.0F);
            } else {
                drawable = new BorderedDrawable(resmgr.getDimension(R.dimen.webwidget_thin_stroke), StringResources.getColor(159), StringResources.getColor(161), StringResources.getColor(163),
                        resmgr.getDimension(R.dimen.webwidget_frame_shadow_thin), 0.0F);
            }
            drawable.setBounds(x + 1, y + 1, (x + width) - 1, (y + height) - 1);
            drawable.draw(canvas);
            return true;
        }
    }

    @Override
    public final boolean drawOverlay(int x, int y, boolean checked, boolean focused, Canvas canvas) {
        if(canvas == null) {
            return false;
        } else {
            StringResources resmgr = StringResources.getInstance();
            int size = PageData.tileSize;
            if(checked) {
                BorderedDrawable box = new BorderedDrawable(0.0F, StringResources.getColor(200), StringResources.getColor(201), StringResources.getColor(163), resmgr.getDimension(R.dimen.webwidget_frame_shadow_large), resmgr.getDimension(R.dimen.webwidget_frame_corner));
                box.setBounds(x, y, x + size, y + size);
                box.draw(canvas);
                PathIconDrawable mark = new PathIconDrawable(StringResources.getColor(199));
                mark.setBounds(x + 1, y + 1, (x + size) - 1, (y + size) - 1);
                mark.draw(canvas);
            } else {
                BorderedDrawable box;
                if(focused) {
                    box = new BorderedDrawable(resmgr.getDimension(R.dimen.webwidget_bold_stroke), StringResources.getColor(158), StringResources.getColor(160), StringResources.getColor(162), resmgr.getDimension(R.dimen.webwidget_frame_shadow_large), resmgr.getDimension(R.dimen.webwidget_frame_corner));
                } else {
                    box = new BorderedDrawable(resmgr.getDimension(R.dimen.webwidget_thin_stroke), StringResources.getColor(159), StringResources.getColor(161), StringResources.getColor(163), resmgr.getDimension(R.dimen.webwidget_frame_shadow_large), resmgr.getDimension(R.dimen.webwidget_frame_corner));
                }
                box.setBounds(x + 1, y + 1, (x + size) - 1, (y + size) - 1);
                box.draw(canvas);
            }
            return true;
        }
    }

    @Override
    public final boolean onObject(Object obj) {
        if(MainBrowserController.getInstance() != null) {
            MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
            MainBrowserController.sendMessageObject(MessageIds.MSG_OBJECT, obj);
        }
        return false;
    }

    @Override
    public final boolean onItems(Vector vector, boolean multiple) {
        if(window.jucView != null && window.activeView == window.jucView)
            if(multiple)
                window.jucView.showMultiChoiceDialog(vector);
            else
                window.jucView.showSingleChoiceDialog(vector);
        return false;
    }

    @Override
    public final boolean drawPath(int[] coords, boolean outlined, Canvas canvas) {
        boolean drawn = false;
        if(canvas != null) {
            int count = coords.length / 4;
            Rect[] rects = new Rect[count];
            // each rectangle is grown by one pixel on every side
            for(int n = 0; n < count; n++) {
                // n << 2 is n * 4, the start of the n-th group; a group {10, 20, 30, 40} becomes
                // the rectangle (9, 19, 31, 41).
                int left = coords[n << 2] - 1;
                int top = coords[(n << 2) + 1] - 1;
                int right = coords[(n << 2) + 2] + 1;
                int bottom = coords[(n << 2) + 3] + 1;
                rects[n] = new Rect(left, top, right, bottom);
            }

            StringResources resmgr = StringResources.getInstance();
            // Outlined regions get a bold stroke and a fill of 0, while filled regions get no
            // stroke and a theme fill color.
            int stroke = outlined ? resmgr.getDimensionPixelSize(R.dimen.webwidget_bold_stroke) : 0;
            int corner = resmgr.getDimensionPixelSize(R.dimen.webwidget_frame_corner);
            int borderColor = StringResources.getColor(158);
            int fillColor = 0;
            if(!outlined)
                fillColor = StringResources.getColor(171);
            RoundedRegionDrawable roundedregiondrawable = new RoundedRegionDrawable(rects, stroke, corner, borderColor, fillColor);
            roundedregiondrawable.draw(canvas);
            drawn = true;
        }
        return drawn;
    }

    @Override
    public final boolean onObjects(Object[] args) {
        if(window.jucView != null && window.activeView == window.jucView && MainBrowserController.getInstance() != null) {
            // args[1] must parse as an int or a NumberFormatException is thrown; the y sent is
            // shifted by getProgress2, so 150 with 40 from getProgress2 becomes 190.
            int i = Integer.parseInt(args[1].toString());
            int j = window.jucView.getProgress2();
            i += j;
            Bundle bundle = new Bundle();
            bundle.putString("x", args[0].toString());
            bundle.putString("y", String.valueOf(i));
            bundle.putString("width", args[2].toString());
            bundle.putString("height", args[3].toString());
            bundle.putString("single", args[4].toString());
            bundle.putString("text", args[5].toString());
            bundle.putString("textsize", args[6].toString());
            bundle.putBoolean("password", (Boolean) args[7]);
            bundle.putInt("maxlength", (Integer) args[8]);
            bundle.putString("backgroundColor", args[9].toString());
            bundle.putString("textColor", args[10].toString());
            MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
            MainBrowserController.sendMessageObject(MessageIds.MSG_INPUT_BOX, bundle);
            // reservedFlag marks an input box as sent; isReady clears it and notifies the
            // controller once.
            window.reservedFlag = true;
        }
        return false;
    }

    @Override
    public final boolean onStrings(String[] items) {
        // Arrays of five or more entries are sent as a download request followed by the save
        // message; shorter arrays are ignored.
        if(items.length > 4 && MainBrowserController.getInstance() != null) {
            MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
            MainBrowserController.sendMessageObject(MessageIds.DOWNLOAD_REQUEST, items);
            onSave();
        }
        return false;
    }

    /**
     * Maps engine load states 0 to 5 onto the window's loading steps; any other value only sets
     * lastProgressState.
     */
    public final void onLoadState(int state) {
        // Setting 2 makes WebWindowChromeClient.onProgressChanged return early, so WebView
        // progress stops driving the loading steps once the engine reports state.
        window.lastProgressState = 2;
        switch (state) {
            case 0:
                window.startJucLoading();
                break;

            case 1:
                WindowUCWeb.resetFocusState(window);
                break;

            case 2:
                WebViewJUC juc = window.jucView;
                window.markLoading();
                break;

            case 3:
                WindowUCWeb.updateLoading(window);
                break;

            // States 4 and 5 both finish the page on jucView and then end loading.
            case 4:
            case 5:
                window.onPageFinished(window.jucView);
                WindowUCWeb.finishLoading(window);
                break;
        }
    }

    @Override
    public final void onTitle(String s) {
        if(MainBrowserController.getInstance() != null) {
            MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
            MainBrowserController.sendMessageObject(MessageIds.MSG_TITLE, s);
        }
    }

    @Override
    public final void onEnabled(boolean flag) {
        if(MainBrowserController.getInstance() != null) {
            MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
            MainBrowserController.sendMessageObject(MessageIds.MSG_ENABLED, Boolean.valueOf(flag));
        }
    }

    @Override
    public final boolean canHandle() {
        if(window.jucView != null && window.activeView == window.jucView)
            window.jucView.postInvalidate();
        return false;
    }

    @Override
    public final boolean drawFrame(int x, int y, int width, int height, int color, boolean focused, Canvas canvas) {
        if(canvas == null)
            return false;
        StringResources resmgr = StringResources.getInstance();
        TabDrawable drawable;
        if(focused) {
            drawable = new TabDrawable(resmgr.getDimension(R.dimen.webwidget_bold_stroke), StringResources.getColor(158), StringResources.getColor(160), StringResources.getColor(160), StringResources.getColor(162),
                    resmgr.getDimension(R.dimen.webwidget_frame_shadow_bold), resmgr.getDimension(R.dimen.webwidget_button_corner), StringResources.getColor(194),
                    StringResources.getColor(195), StringResources.getColor(193), color, StringResources.getColor(196));
        } else {
            drawable = new TabDrawable(resmgr.getDimension(R.dimen.webwidget_thin_stroke), StringResources.getColor(159), StringResources.getColor(161), StringResources.getColor(161), StringResources.getColor(163),
                    resmgr.getDimension(R.dimen.webwidget_frame_shadow_bold), resmgr.getDimension(R.dimen.webwidget_button_corner), StringResources.getColor(188),
                    StringResources.getColor(189), StringResources.getColor(187), color, StringResources.getColor(190));
        }
        drawable.setBounds(x + 1, y + 1, (x + width) - 1, (y + height) - 1);
        drawable.draw(canvas);
        return true;
    }

    @Override
    public final boolean drawHighlight(int x, int y, boolean checked, boolean focused, Canvas canvas) {
        if(canvas == null) {
            return false;
        } else {
            StringResources resmgr = StringResources.getInstance();
            int size = PageData.tileSize;
            if(checked) {
                RingDrawable ring = new RingDrawable(StringResources.getColor(202), StringResources.getColor(203), StringResources.getColor(204));
                ring.setBounds(x + 1, y + 1, (x + size) - 1, (y + size) - 1);
                ring.draw(canvas);
            } else {
                BorderedDrawable circle;
                if(focused) {
                    circle = new BorderedDrawable(resmgr.getDimension(R.dimen.webwidget_bold_stroke), StringResources.getColor(158), StringResources.getColor(160), StringResources.getColor(162), resmgr.getDimension(R.dimen.webwidget_frame_shadow_large), size / 2);
                } else {
                    circle = new BorderedDrawable(resmgr.getDimension(R.dimen.webwidget_thin_stroke), StringResources.getColor(159), StringResources.getColor(161), StringResources.getColor(163), resmgr.getDimension(R.dimen.webwidget_frame_shadow_large), size / 2);
                }
                circle.setBounds(x + 1, y + 1, (x + size) - 1, (y + size) - 1);
                circle.draw(canvas);
            }
            return true;
        }
    }

    @Override
    public final int getCount() {
        // Reports jucView's width, or 0 when there is no jucView.
        return window.jucView != null ? window.jucView.getViewWidth() : 0;
    }

    @Override
    public final void onFocus(boolean flag) {
        // Forwards the focus flag, boxed, to the controller.
        if(MainBrowserController.getInstance() != null) {
            MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
            MainBrowserController.sendMessageObject(MessageIds.MSG_FOCUS, Boolean.valueOf(flag));
        }
    }

    @Override
    public final boolean shouldOverride(String s) {
        // Posts the string as a title update and never overrides.
        window.postTitleUpdate(s);

        return false;
    }

    @Override
    public final int getPriority() {
        // Reports jucView's height, or 0 when there is no jucView.
        return window.jucView != null ? window.jucView.getViewHeight() : 0;
    }

    @Override
    public final boolean shouldIntercept(String s) {
        if(MainBrowserController.getInstance() != null) {
            Object[] args = new Object[2];
            args[0] = "InLink:" + s;
            WindowUCWeb windowucweb = window;
            args[1] = windowucweb;
            MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
            MainBrowserController.sendMessageObject(MessageIds.MSG_INTERCEPT_LINK, args);
        }
        return false;
    }

    @Override
    public final InputStream openStream(String s) {
    	// Resolves the name through the controller's raw resources, so a controller instance must
    	// already exist.
    	return MainBrowserController.getInstance().openRawResource(s);
    }

    @Override
    public final void onReset() {
        // A running fling is stopped only when the window reports jucView as active.
        if(window.isJucActive())
            window.jucView.stopFling();
    }

    @Override
    public final void onRefresh() {
        // Counts an invalidation of jucView, as NewPictureListener does for the zoom view.
        window.incrementInvalidate(window.jucView);
    }

    @Override
    public final void onLoadUrl(String s) {
        // The URL is forwarded only in JUC window mode.
        if(window.jucWindowMode) {
            MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
            // The page with this URL is shown: the address bar follows it (loading it again would loop).
            MainBrowserController.sendMessageObject(MessageIds.SET_URL, s);
        }
    }

    @Override
    public final void onFinish() {
        // The free menu is shown only when jucView exists.
        if(window.jucView != null)
            window.jucView.showFreeMenu();
    }

    @Override
    public final void onClear() {
        window.jucView.removeAllPlugins();
    }

    @Override
    public final boolean isBusy() {
        // Notifies the controller and always reports not busy.
        if(MainBrowserController.getInstance() != null) {
            MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
            MainBrowserController.sendEmptyMessage(MessageIds.MSG_BUSY);
        }
        return false;
    }

    @Override
    public final boolean isReady() {
        // Clears the flag set by onObjects and sends the cleared message once; later calls do
        // nothing until another input box is sent.
        if(window.reservedFlag) {
            window.reservedFlag = false;
            if(MainBrowserController.getInstance() != null) {
                MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
                MainBrowserController.sendEmptyMessage(MessageIds.MSG_FLAG_CLEARED);
            }
        }
        return false;
    }

    @Override
    public final boolean isSupported() {
        // Sends -1 as a reset value only when jucView is active, a controller exists and the
        // window is not in its blank back state.
        if(window.jucView != null && window.activeView == window.jucView && MainBrowserController.getInstance() != null && !window.isBlankBackState()) {
            MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
            MainBrowserController.sendMessageObject(MessageIds.MSG_RESET_VALUE, Integer.valueOf(-1));
        }
        return false;
    }

    @Override
    public final BitmapDecoder getRootNode() {
        // Returns the controller's blank image while jucView is active, and null otherwise.
        BitmapDecoder bd = null;
        if (window.jucView != null && window.activeView == window.jucView
                && MainBrowserController.getInstance() != null) {
            bd = MainBrowserController.getInstance().loadBlankImage();
        }

        return bd;
    }

    @Override
    public final BitmapDecoder getHitNode() {
        BitmapDecoder bd = null;
        // Decodes the camera drawable; any exception during decoding yields null.
        try {
            bd = BitmapDecoder.decode(window.getResources(), R.drawable.camera);
        } catch (Exception e) {
        }

        return bd;
    }

    @Override
    public final boolean isEditable() {
        // Notifies the controller and always reports not editable.
        if(MainBrowserController.getInstance() != null) {
            MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
            MainBrowserController.sendEmptyMessage(MessageIds.MSG_EDITABLE);
        }
        return false;
    }

    @Override
    public final void onSave() {
        // Sends the save message only in JUC window mode with a controller; onMessage, onStrings
        // and onUpdate reuse it.
        if(window.jucWindowMode && MainBrowserController.getInstance() != null) {
            MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
            MainBrowserController.sendEmptyMessage(MessageIds.MSG_SAVE);
        }
    }

    @Override
    public final void onReady() {
        if(MainBrowserController.getInstance() != null) {
            MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
            MainBrowserController.sendEmptyMessage(MessageIds.MSG_READY);
        }
    }

    @Override
    public final void onStart() {
        // Any exception from setting the pre-cache orientation is swallowed.
        try {
            if(window.jucView != null)
                window.jucView.setPreCachePageOrientation();
        } catch(Exception exception) { }
    }

    @Override
    public final void onUpdate() {
        // Order: save (only in JUC window mode), then the reset message, then the window's
        // progress reset.
        onSave();
        MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
        MainBrowserController.sendEmptyMessage(MessageIds.MSG_RESET);
        window.resetProgress();
    }

    @Override
    public final int getDefaultMode() {
        // Returns jucView's orientation mode, falling back to AlignFlags.alignLeft when jucView is
        // null or the call throws.
        try {
            if(window.jucView != null)
               return window.jucView.getOrientationMode();
        } catch(Exception exception) { }
       return AlignFlags.alignLeft;
    }

    @Override
    public final void onCleanup() {
        // Notifies the controller when one exists.
        if(MainBrowserController.getInstance() != null) {
            MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
            MainBrowserController.sendEmptyMessage(MessageIds.MSG_CLEANUP);
        }
    }

    @Override
    public final void onSuspend() {
        // Sends the same save message as onSave, but regardless of JUC window mode.
        if(MainBrowserController.getInstance() != null) {
            MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
            MainBrowserController.sendEmptyMessage(MessageIds.MSG_SAVE);
        }
    }

    @Override
    public final boolean isScrolling() {
        // Reports flinging only while the window reports jucView as active, and false otherwise.
        return window.isJucActive() ? window.jucView.isFlinging() : false;
    }

}
