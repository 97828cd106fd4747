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
import unnamed.ResourceManager;
import unnamed.RingDrawable;
import unnamed.RoundedRegionDrawable;
import unnamed.TabDrawable;
import unnamed.ThinBorderedDrawable;

final class WebWindowBridge extends BaseCallback {
    private WindowUCWeb window;

    WebWindowBridge(WindowUCWeb w) {
        window = w;
    }

    @Override
    public final int getTabPosition(int i) {
        return MainBrowserController.getInstance() != null
                ? MainBrowserController.getInstance().getTabPosition(i)
                : i;
    }

    @Override
    public final void requestRepaint(int i, int i1) {
        window.repaintArea(0, i, 0, i1);
    }

    @Override
    public final void addPlugin(PluginView pluginview) {
        WebViewJUC webviewjuc = window.juceWebView;
        if(!webviewjuc.plugins.contains(pluginview))
            webviewjuc.plugins.add(pluginview);
    }

    @Override
    public final void setPluginPos(PluginView pluginview, int x, int y, int width, int height) {
        window.juceWebView.setPluginPos(pluginview, x, y, width, height);
    }

    @Override
    public final void sendText(String s) {
        if(MainBrowserController.getInstance() != null) {
            MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
            MainBrowserController.sendMessageObject(MessageIds.MSG_STRING, s);
        }
        if(window.activeWindow == window.zoomWebView) {
            requestSave();
        }
    }

    @Override
    public final void sendProgress(String s, int i) {
        if(MainBrowserController.getInstance() != null) {
            MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
            MainBrowserController.sendMessageWithArg(MessageIds.MSG_PROGRESS, i, s);
        }
    }

    @Override
    public final void scheduleSwitch(boolean flag) {
        window.scheduleSwitch(window.juceWebView, flag);
    }

    @Override
    public final void setLollipopPosition(int[] start, int[] end, LayoutResult pos) {
        if(window.juceWebView != null && start != null && end != null) {
            int[] startPos = new int[3];
            int[] endPos = new int[3];
            startPos[0] = start[0] - pos.offsetX;
            startPos[1] = start[1] - pos.offsetY;
            startPos[2] = start[2];
            endPos[0] = end[0] - pos.offsetX;
            endPos[1] = end[1] - pos.offsetY;
            endPos[2] = end[2];
            window.juceWebView.setLollipopPosition(startPos, endPos);
        }
    }

    @Override
    public final boolean drawTabButton(int x, int y, int width, int height, int color, boolean focused, Canvas canvas) {
        if(canvas == null)
            return false;
        ResourceManager resmgr = ResourceManager.getInstance();
        TabDrawable drawable;
        if(focused) {
            float stroke = resmgr.getDimension(R.dimen.webwidget_bold_stroke);
            int borderColor = ResourceManager.getColor(158);
            int topColor = ResourceManager.getColor(183);
            int bottomColor = ResourceManager.getColor(184);
            int shadowColor = ResourceManager.getColor(162);
            float shadow = resmgr.getDimension(R.dimen.webwidget_frame_shadow_bold);
            float corner = resmgr.getDimension(R.dimen.webwidget_button_corner);
            int arrowTopColor = ResourceManager.getColor(194);
            int arrowBottomColor = ResourceManager.getColor(195);
            int arrowBorderColor = ResourceManager.getColor(193);
            int lineColor = ResourceManager.getColor(196);
            int lineShadowColor = ResourceManager.getColor(197);
            ResourceManager.getColor(198);
            drawable = new TabDrawable(stroke, borderColor, topColor, bottomColor, shadowColor, shadow, corner, arrowTopColor, arrowBottomColor, arrowBorderColor, color, lineColor, true, lineShadowColor);
        } else {
            float stroke = resmgr.getDimension(R.dimen.webwidget_thin_stroke);
            int borderColor = ResourceManager.getColor(159);
            int topColor = ResourceManager.getColor(181);
            int bottomColor = ResourceManager.getColor(182);
            int shadowColor = ResourceManager.getColor(163);
            float shadow = resmgr.getDimension(R.dimen.webwidget_frame_shadow_bold);
            float corner = resmgr.getDimension(R.dimen.webwidget_button_corner);
            int arrowTopColor = ResourceManager.getColor(188);
            int arrowBottomColor = ResourceManager.getColor(189);
            int arrowBorderColor = ResourceManager.getColor(187);
            int lineColor = ResourceManager.getColor(190);
            int lineShadowColor = ResourceManager.getColor(191);
            ResourceManager.getColor(192);
            drawable = new TabDrawable(stroke, borderColor, topColor, bottomColor, shadowColor, shadow, corner, arrowTopColor, arrowBottomColor, arrowBorderColor, color, lineColor, true, lineShadowColor);
        }
        drawable.setBounds(x + 1, y + 1, (x + width) - 1, (y + height) - 1);
        drawable.draw(canvas);
        return true;
    }

    @Override
    public final boolean drawSeparator(int x, int y, int width, int height, Canvas canvas) {
        if(canvas == null) {
            return false;
        } else {
            Drawable drawable = ResourceManager.getInstance().getDrawable(R.drawable.separator);
            drawable.setBounds(x, y, x + width, y + height);
            drawable.draw(canvas);
            return true;
        }
    }

    @Override
    public final boolean drawFilledBox(int x, int y, int width, int height, boolean focused, int color, Canvas canvas) {
        if(canvas == null) {
            return false;
        } else {
            ResourceManager resmgr = ResourceManager.getInstance();
            BorderedDrawable drawable;
            // a color of 0 falls back to the theme colors
            if(focused) {
                drawable = new BorderedDrawable(resmgr.getDimension(R.dimen.webwidget_bold_stroke), ResourceManager.getColor(158),
                        color == 0 ? ResourceManager.getColor(176) : color,
                        color == 0 ? ResourceManager.getColor(177) : color, ResourceManager.getColor(175), 1.0F,
                        resmgr.getDimension(R.dimen.webwidget_button_corner));
            } else {
                drawable = new ThinBorderedDrawable(resmgr.getDimension(R.dimen.webwidget_thin_stroke), ResourceManager.getColor(159),
                        color == 0 ? ResourceManager.getColor(173) : color,
                        color == 0 ? ResourceManager.getColor(174) : color, ResourceManager.getColor(172),
                        resmgr.getDimension(R.dimen.webwidget_button_corner),
                        resmgr.getDimension(R.dimen.webwidget_frame_shadow_bold), ResourceManager.getColor(178));
            }
            drawable.setBounds(x + 1, y + 1, (x + width) - 1, (y + height) - 1);
            drawable.draw(canvas);
            return true;
        }
    }

    @Override
    public final boolean drawFrame(int x, int y, int width, int height, boolean focused, Canvas canvas) {
        if(canvas == null) {
            return false;
        } else {
            ResourceManager resmgr = ResourceManager.getInstance();
            BorderedDrawable drawable;
            if(focused) {
                drawable = new BorderedDrawable(resmgr.getDimension(R.dimen.webwidget_bold_stroke), ResourceManager.getColor(158), ResourceManager.getColor(164), ResourceManager.getColor(162),
                        resmgr.getDimension(R.dimen.webwidget_frame_shadow_bold), 0.0F);
            } else {
                drawable = new BorderedDrawable(resmgr.getDimension(R.dimen.webwidget_thin_stroke), ResourceManager.getColor(159), ResourceManager.getColor(161), ResourceManager.getColor(163),
                        resmgr.getDimension(R.dimen.webwidget_frame_shadow_thin), 0.0F);
            }
            drawable.setBounds(x + 1, y + 1, (x + width) - 1, (y + height) - 1);
            drawable.draw(canvas);
            return true;
        }
    }

    @Override
    public final boolean drawCheckBox(int x, int y, boolean checked, boolean focused, Canvas canvas) {
        if(canvas == null) {
            return false;
        } else {
            ResourceManager resmgr = ResourceManager.getInstance();
            int size = PageData.tileSize;
            if(checked) {
                BorderedDrawable box = new BorderedDrawable(0.0F, ResourceManager.getColor(200), ResourceManager.getColor(201), ResourceManager.getColor(163), resmgr.getDimension(R.dimen.webwidget_frame_shadow_large), resmgr.getDimension(R.dimen.webwidget_frame_corner));
                box.setBounds(x, y, x + size, y + size);
                box.draw(canvas);
                PathIconDrawable mark = new PathIconDrawable(ResourceManager.getColor(199));
                mark.setBounds(x + 1, y + 1, (x + size) - 1, (y + size) - 1);
                mark.draw(canvas);
            } else {
                BorderedDrawable box;
                if(focused) {
                    box = new BorderedDrawable(resmgr.getDimension(R.dimen.webwidget_bold_stroke), ResourceManager.getColor(158), ResourceManager.getColor(160), ResourceManager.getColor(162), resmgr.getDimension(R.dimen.webwidget_frame_shadow_large), resmgr.getDimension(R.dimen.webwidget_frame_corner));
                } else {
                    box = new BorderedDrawable(resmgr.getDimension(R.dimen.webwidget_thin_stroke), ResourceManager.getColor(159), ResourceManager.getColor(161), ResourceManager.getColor(163), resmgr.getDimension(R.dimen.webwidget_frame_shadow_large), resmgr.getDimension(R.dimen.webwidget_frame_corner));
                }
                box.setBounds(x + 1, y + 1, (x + size) - 1, (y + size) - 1);
                box.draw(canvas);
            }
            return true;
        }
    }

    @Override
    public final boolean sendObject(Object obj) {
        if(MainBrowserController.getInstance() != null) {
            MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
            MainBrowserController.sendMessageObject(MessageIds.MSG_OBJECT, obj);
        }
        return false;
    }

    @Override
    public final boolean showChoiceDialog(Vector vector, boolean multiple) {
        if(window.juceWebView != null && window.activeWindow == window.juceWebView)
            if(multiple)
                window.juceWebView.showMultiChoiceDialog(vector);
            else
                window.juceWebView.showSingleChoiceDialog(vector);
        return false;
    }

    @Override
    public final boolean drawRegion(int[] coords, boolean outlined, Canvas canvas) {
        boolean drawn = false;
        if(canvas != null) {
            int count = coords.length / 4;
            Rect[] rects = new Rect[count];
            // each rectangle is grown by one pixel on every side
            for(int n = 0; n < count; n++) {
                int left = coords[n << 2] - 1;
                int top = coords[(n << 2) + 1] - 1;
                int right = coords[(n << 2) + 2] + 1;
                int bottom = coords[(n << 2) + 3] + 1;
                rects[n] = new Rect(left, top, right, bottom);
            }

            ResourceManager resmgr = ResourceManager.getInstance();
            int stroke = outlined ? resmgr.getDimensionPixels(R.dimen.webwidget_bold_stroke) : 0;
            int corner = resmgr.getDimensionPixels(R.dimen.webwidget_frame_corner);
            int borderColor = ResourceManager.getColor(158);
            int fillColor = 0;
            if(!outlined)
                fillColor = ResourceManager.getColor(171);
            RoundedRegionDrawable roundedregiondrawable = new RoundedRegionDrawable(rects, stroke, corner, borderColor, fillColor);
            roundedregiondrawable.draw(canvas);
            drawn = true;
        }
        return drawn;
    }

    @Override
    public final boolean showInputBox(Object[] args) {
        if(window.juceWebView != null && window.activeWindow == window.juceWebView && MainBrowserController.getInstance() != null) {
            int i = Integer.parseInt(args[1].toString());
            int j = window.juceWebView.getProgress2();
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
            window.handledFlag = true;
        }
        return false;
    }

    @Override
    public final boolean sendStrings(String[] items) {
        if(items.length > 4 && MainBrowserController.getInstance() != null) {
            MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
            MainBrowserController.sendMessageObject(MessageIds.MSG_STRINGS, items);
            requestSave();
        }
        return false;
    }

    @Override
    public final void onLoadState(int state) {
        window.progressIndex = 2;
        switch (state) {
            case 0:
                window.resetJucView();
                break;

            case 1:
                WindowUCWeb.resetFocusState(window);
                break;

            case 2:
                WebViewJUC juc = window.juceWebView;
                window.markLoading();
                break;

            case 3:
                WindowUCWeb.updateLoading(window);
                break;

            case 4:
            case 5:
                window.onPageFinished(window.juceWebView);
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
    public final void onEnabledChanged(boolean flag) {
        if(MainBrowserController.getInstance() != null) {
            MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
            MainBrowserController.sendMessageObject(MessageIds.MSG_ENABLED, Boolean.valueOf(flag));
        }
    }

    @Override
    public final boolean invalidate() {
        if(window.juceWebView != null && window.activeWindow == window.juceWebView)
            window.juceWebView.postInvalidate();
        return false;
    }

    @Override
    public final boolean drawTab(int x, int y, int width, int height, int color, boolean focused, Canvas canvas) {
        if(canvas == null)
            return false;
        ResourceManager resmgr = ResourceManager.getInstance();
        TabDrawable drawable;
        if(focused) {
            drawable = new TabDrawable(resmgr.getDimension(R.dimen.webwidget_bold_stroke), ResourceManager.getColor(158), ResourceManager.getColor(160), ResourceManager.getColor(160), ResourceManager.getColor(162),
                    resmgr.getDimension(R.dimen.webwidget_frame_shadow_bold), resmgr.getDimension(R.dimen.webwidget_button_corner), ResourceManager.getColor(194),
                    ResourceManager.getColor(195), ResourceManager.getColor(193), color, ResourceManager.getColor(196));
        } else {
            drawable = new TabDrawable(resmgr.getDimension(R.dimen.webwidget_thin_stroke), ResourceManager.getColor(159), ResourceManager.getColor(161), ResourceManager.getColor(161), ResourceManager.getColor(163),
                    resmgr.getDimension(R.dimen.webwidget_frame_shadow_bold), resmgr.getDimension(R.dimen.webwidget_button_corner), ResourceManager.getColor(188),
                    ResourceManager.getColor(189), ResourceManager.getColor(187), color, ResourceManager.getColor(190));
        }
        drawable.setBounds(x + 1, y + 1, (x + width) - 1, (y + height) - 1);
        drawable.draw(canvas);
        return true;
    }

    @Override
    public final boolean drawRadioButton(int x, int y, boolean checked, boolean focused, Canvas canvas) {
        if(canvas == null) {
            return false;
        } else {
            ResourceManager resmgr = ResourceManager.getInstance();
            int size = PageData.tileSize;
            if(checked) {
                RingDrawable ring = new RingDrawable(ResourceManager.getColor(202), ResourceManager.getColor(203), ResourceManager.getColor(204));
                ring.setBounds(x + 1, y + 1, (x + size) - 1, (y + size) - 1);
                ring.draw(canvas);
            } else {
                BorderedDrawable circle;
                if(focused) {
                    circle = new BorderedDrawable(resmgr.getDimension(R.dimen.webwidget_bold_stroke), ResourceManager.getColor(158), ResourceManager.getColor(160), ResourceManager.getColor(162), resmgr.getDimension(R.dimen.webwidget_frame_shadow_large), size / 2);
                } else {
                    circle = new BorderedDrawable(resmgr.getDimension(R.dimen.webwidget_thin_stroke), ResourceManager.getColor(159), ResourceManager.getColor(161), ResourceManager.getColor(163), resmgr.getDimension(R.dimen.webwidget_frame_shadow_large), size / 2);
                }
                circle.setBounds(x + 1, y + 1, (x + size) - 1, (y + size) - 1);
                circle.draw(canvas);
            }
            return true;
        }
    }

    @Override
    public final int getViewWidth() {
        return window.juceWebView != null ? window.juceWebView.getViewWidth() : 0;
    }

    @Override
    public final void onFocusChanged(boolean flag) {
        if(MainBrowserController.getInstance() != null) {
            MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
            MainBrowserController.sendMessageObject(MessageIds.MSG_FOCUS, Boolean.valueOf(flag));
        }
    }

    @Override
    public final boolean updateTitle(String s) {
        window.loadUrlAsync(s);

        return false;
    }

    @Override
    public final int getViewHeight() {
        return window.juceWebView != null ? window.juceWebView.getViewHeight() : 0;
    }

    @Override
    public final boolean interceptLink(String s) {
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
    public final InputStream openResource(String s) {
    	return MainBrowserController.getInstance().openRawResource(s);
    }

    @Override
    public final void stopFling() {
        if(window.isJucActive())
            window.juceWebView.stopFling();
    }

    @Override
    public final void invalidateView() {
        window.incrementInvalidate(window.juceWebView);
    }

    @Override
    public final void loadUrl(String s) {
        if(window.jucWindowMode) {
            MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
            MainBrowserController.sendMessageObject(MessageIds.MSG_LOAD_URL, s);
        }
    }

    @Override
    public final void showFreeMenu() {
        if(window.juceWebView != null)
            window.juceWebView.showFreeMenu();
    }

    @Override
    public final void removeAllPlugins() {
        window.juceWebView.removeAllPlugins();
    }

    @Override
    public final boolean notifyBusy() {
        if(MainBrowserController.getInstance() != null) {
            MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
            MainBrowserController.sendEmptyMessage(MessageIds.MSG_BUSY);
        }
        return false;
    }

    @Override
    public final boolean clearHandledFlag() {
        if(window.handledFlag) {
            window.handledFlag = false;
            if(MainBrowserController.getInstance() != null) {
                MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
                MainBrowserController.sendEmptyMessage(MessageIds.MSG_FLAG_CLEARED);
            }
        }
        return false;
    }

    @Override
    public final boolean requestResetValue() {
        if(window.juceWebView != null && window.activeWindow == window.juceWebView && MainBrowserController.getInstance() != null && !window.isBlankBackState()) {
            MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
            MainBrowserController.sendMessageObject(MessageIds.MSG_RESET_VALUE, Integer.valueOf(-1));
        }
        return false;
    }

    @Override
    public final BitmapDecoder loadBlankImage() {
        BitmapDecoder bd = null;
        if (window.juceWebView != null && window.activeWindow == window.juceWebView
                && MainBrowserController.getInstance() != null) {
            bd = MainBrowserController.getInstance().loadBlankImage();
        }

        return bd;
    }

    @Override
    public final BitmapDecoder loadCameraImage() {
        BitmapDecoder bd = null;
        try {
            bd = BitmapDecoder.decode(window.getResources(), R.drawable.camera);
        } catch (Exception e) {
        }

        return bd;
    }

    @Override
    public final boolean notifyEditable() {
        if(MainBrowserController.getInstance() != null) {
            MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
            MainBrowserController.sendEmptyMessage(MessageIds.MSG_EDITABLE);
        }
        return false;
    }

    @Override
    public final void requestSave() {
        if(window.jucWindowMode && MainBrowserController.getInstance() != null) {
            MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
            MainBrowserController.sendEmptyMessage(MessageIds.MSG_SAVE);
        }
    }

    @Override
    public final void notifyReady() {
        if(MainBrowserController.getInstance() != null) {
            MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
            MainBrowserController.sendEmptyMessage(MessageIds.MSG_READY);
        }
    }

    @Override
    public final void setPreCachePageOrientation() {
        try {
            if(window.juceWebView != null)
                window.juceWebView.setPreCachePageOrientation();
        } catch(Exception exception) { }
    }

    @Override
    public final void resetPage() {
        requestSave();
        MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
        MainBrowserController.sendEmptyMessage(MessageIds.MSG_RESET);
        window.resetProgress();
    }

    @Override
    public final int getOrientationMode() {
        try {
            if(window.juceWebView != null)
               return window.juceWebView.getOrientationMode();
        } catch(Exception exception) { }
       return AlignFlags.alignLeft;
    }

    @Override
    public final void cleanup() {
        if(MainBrowserController.getInstance() != null) {
            MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
            MainBrowserController.sendEmptyMessage(MessageIds.MSG_CLEANUP);
        }
    }

    @Override
    public final void forceSave() {
        if(MainBrowserController.getInstance() != null) {
            MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
            MainBrowserController.sendEmptyMessage(MessageIds.MSG_SAVE);
        }
    }

    @Override
    public final boolean isFlinging() {
        return window.isJucActive() ? window.juceWebView.isFlinging() : false;
    }

}
