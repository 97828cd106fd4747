/*
 * Builds one collapsible header for a date bucket. The constructor makes a directory node and
 * calls setup, which stores the bucket's title on that node and wraps each bookmark in an entry
 * view from the container's factory. draw2 then paints the background, title and arrow from the
 * node title, the expanded flag and values read from BookmarkTabContainer. That container must
 * therefore be fully set up before this group is built or drawn.
 */
package com.uc.browser.bookmark;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.uc.bordcast.StreamUtils;
import com.uc.widget.GroupHeader;

import java.util.Iterator;
import java.util.Vector;

import unnamed.BrowserView2;
import unnamed.StringResources;
import unnamed.UrlItem;

/**
 * 收藏夹按日期分组显示的视图容器
 */
public final class BookmarkDayGroup extends GroupHeader implements BrowserView2 {

    private BookmarkTabContainer tabContainer;

    /**
     * 该节点用于保存当前收藏条目的分类信息，外部可以通过
     * {@link #getCurrentTab()}获得此实例以代表该收藏夹实例
     */
    private UrlItem node;

    /**
     * 创建收藏夹按日期分组显示的视图容器实例
     *
     * @param tabContainer
     *            收藏夹视图容器
     * @param dayType
     *            收藏时间的分类值，取值范围0~3， 0：今天，1：昨天
     * @param items
     *            按时间分组的收藏数据源
     * @param isEditState
     *            是否处于编辑状态，处于编辑状态时各收藏条目前将会出现checkbox以供选择
     */
    public BookmarkDayGroup(BookmarkTabContainer tabContainer, int dayType,
                            Vector items, boolean isEditState) {
        // Created before setup, which marks it as a directory and writes its title. Later calls to
        // setup reuse this same node.
        node = new UrlItem();
        this.tabContainer = tabContainer;
        // Must follow the assignment above, since setup reads the item factory and colours from
        // tabContainer.
        setup(dayType, items, isEditState);
    }

    /*
     * (non-Javadoc)
     * @see unnamed.BrowserView2#getCurrentTab()
     */
    @Override
    public final UrlItem getCurrentTab() {
        return node;
    }

    /**
     * 设置收藏组合视图的各项参数
     *
     * @param dayType
     *            收藏时间的分类值，取值范围0~3， 0：今天，1：昨天
     * @param items
     *            按时间分组的收藏数据源
     * @param isEditState
     *            是否处于编辑状态
     */
    public final void setup(int dayType, Vector items, boolean isEditState) {
        node.setDir(true);
        String dim = "";
        // A dayType outside 0..3 matches no case and keeps the initial value as the title. The
        // literal fallbacks are used only when StreamUtils.appContext is null.
        switch (dayType) {
            case 0:
                dim = null == StreamUtils.appContext ? "Today" : StringResources.getInstance()
                        .getString(259);
                break;
            case 1:
                dim = null == StreamUtils.appContext ? "Yesterday" : StringResources.getInstance()
                        .getString(260);
                break;
            case 2:
                dim = null == StreamUtils.appContext ? "Yesterday" : StringResources.getInstance()
                        .getString(257);
                break;
            case 3:
                dim = null == StreamUtils.appContext ? "Yesterday" : StringResources.getInstance()
                        .getString(258);
                break;
        }
        node.setUrlTitle(dim);
        // A fresh list replaces the children on each call, so calling setup again drops the
        // previous entry views. Null items give an empty group.
        Vector children = new Vector();
        if (null != items) {
            for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                Object item = iterator.next();
                // Each element is cast to UrlItem, so a Vector holding any other type throws
                // ClassCastException here.
                BookmarkEntryView entryView = tabContainer.itemFactory
                        .obtainCheckView((UrlItem) item);
                entryView.hasCheckbox = isEditState;
                children.add(entryView);
            }
        }
        setChildren(children);
        paint.setColor(tabContainer.folderTextColor);
        paint.setTextSize(tabContainer.folderFontSize);
    }

    /*
     * (non-Javadoc)
     * @see com.uc.widget.GroupHeader#draw2(android.graphics.Canvas)
     */
    @Override
    public final void draw2(Canvas canvas) {
        int top = 0;
        // With touch id 4097, a one-pixel line is drawn along the top and the background rectangle
        // starts one pixel lower.
        if (getTouchId() == 4097) {
            paint.setColor(tabContainer.rightIconWidth);
            canvas.drawLine(0, 0, getWidth(), 1, paint);
            top = 1;
        }
        // State 0 selects one colour and states 1 and 2 share the other. Any other state keeps the
        // paint's previous colour.
        byte status = getState();
        if (status == 0) {
            paint.setColor(tabContainer.folderTextColor);
        } else if ((status == 2) || (status == 1)) {
            paint.setColor(tabContainer.fileTextColor);
        }
        canvas.drawRect(0, top, getWidth(), getHeight(), paint);
        Bitmap arrow = expanded ?
                tabContainer.rotatedArrowBitmap
                : tabContainer.arrowBitmap;
        // Text starts five pixels right of the container's file padding, and the arrow sits 13
        // pixels from the right edge. For example, width 480 and a 20-pixel arrow put the arrow at
        // x 447.
        int textXOff = tabContainer.filePaddingLeft + 5;
        int ivXOff = width
                - arrow.getWidth() - 13;
        if (status == 0) {
            paint.setColor(tabContainer.webNameColor);
        } else if ((status == 2) || (status == 1)) {
            paint.setColor(tabContainer.noTipColor);
        }
        // Since ascent is negative, the baseline (height - ascent) / 2 centres the text's ascent
        // vertically.
        canvas.drawText(node.getUrlTitle(), textXOff, (getHeight() - paint.ascent()) / 2, paint);
        canvas.drawBitmap(arrow, ivXOff, (getHeight() - arrow.getHeight()) / 2, null);
    }
}
