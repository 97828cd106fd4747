/*
 * Lays out a tab bar strip above a content area and switches the content shown when a tab is
 * picked. addTab appends a TextView label to the bar and the tab's view to a parallel list in the
 * same order, so label child i and list entry i belong to one tab. Picking a tab, by click or
 * setTab, records the index, fills the content area in one of two modes, and restyles every label
 * from idle and selected styles kept in shared arrays. Text size and bar style are read when a tab
 * is added, so they must be set before addTab.
 */
package com.uc.browser.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.browser.hi.R;

import java.util.Vector;

import unnamed.BrowserView2;
import unnamed.StringResources;

public class TabViewContainer extends RelativeLayout implements View.OnClickListener {
	private RelativeLayout contentLayout;
	private Vector tabVector;
	private LinearLayout tabbarLayout;
	private View contentView;
	private BrowserView2 contentListener;
	/**
	 * Index of the selected tab, -1 until one is chosen; setTab only stores values inside the
	 * current tab count.
	 */
	private int curTabIndex;
	private BrowserView2 tabClickListener;
	/**
	 * 0 keeps each label's given width; 1 makes addTab stretch labels so they share the bar
	 * equally.
	 */
	private int tabbarStyle;
	/**
	 * 0 shows the single view from setTabContent for every tab; 1, the default, shows each tab's
	 * own view.
	 */
	private int contentType;
	/**
	 * Only slots 0 (idle) and 1 (selected) are read when styling; the setters accept indexes 0 to
	 * 5.
	 */
	private Drawable[] tabDrawables;
	private int[] tabTextColor;
	/**
	 * Left, top, right, bottom; all zero means fall back to tabItemPaddingTop.
	 */
	private int[] tabItemPadding;
	private int tabItemPaddingTop;
	private int textSize;
	private RelativeLayout tabBarContainer;

	/**
	 * All three constructors set the same defaults before initViews, which builds the child views
	 * the setters rely on.
	 */
	public TabViewContainer(Context context) {
		super(context);
		tabbarStyle = 0;
		curTabIndex = -1;
		contentType = 1;
		tabDrawables = new Drawable[6];
		tabTextColor = new int[6];
		tabItemPadding = new int[4];
		textSize = 20;
		tabItemPaddingTop = -1;
		initViews(context);
	}

	public TabViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		tabbarStyle = 0;
		curTabIndex = -1;
		contentType = 1;
		tabDrawables = new Drawable[6];
		tabTextColor = new int[6];
		tabItemPadding = new int[4];
		textSize = 20;
		tabItemPaddingTop = -1;
		initViews(context);
	}

	public TabViewContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		tabbarStyle = 0;
		curTabIndex = -1;
		contentType = 1;
		tabDrawables = new Drawable[6];
		tabTextColor = new int[6];
		tabItemPadding = new int[4];
		textSize = 20;
		tabItemPaddingTop = -1;
		this.initViews(context);
	}

	/**
	 * The bar container gets the TAB_CONTAINER id so the content area can be laid out BELOW it;
	 * the inner bar is centred in that container.
	 */
	private void initViews(Context context) {
		tabBarContainer = new RelativeLayout(context);
		int tabContHeight = (int) getResources().getDimension(R.dimen.tab_container_height);
		LayoutParams rllp = new LayoutParams(LayoutParams.FILL_PARENT,
				tabContHeight);
		addView(tabBarContainer, rllp);
		tabBarContainer.setId(TAB_CONTAINER);
		tabbarLayout = new LinearLayout(context);
		int tabBarheight = (int) getResources().getDimension(R.dimen.tabbar_height);
		rllp = new LayoutParams(
				LayoutParams.FILL_PARENT, tabBarheight);
		rllp.addRule(CENTER_IN_PARENT);
		tabBarContainer.addView(tabbarLayout, rllp);

		contentLayout = new RelativeLayout(context);
		rllp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		rllp.addRule(BELOW, TAB_CONTAINER);
		this.addView(contentLayout, rllp);

		// 设置Tab样式
		StringResources strsrc = StringResources.getInstance();
		// Default look: a bar background, idle and selected label colours, no idle background and
		// a selected background.
		setTabbarBg(strsrc.getDrawable(10218));
		setTabTextColor(0, StringResources.getColor(143));
		setTabTextColor(1, StringResources.getColor(142));
		setTabDrawable(0, null);
		setTabDrawable(1, strsrc.getDrawable(10219));
	}

	/**
	 * curTabIndex is left as is; setTab and updateTabStyles check it against the tab count, so a
	 * stale value is ignored until enough tabs exist again.
	 */
	public final void clearTabs() {
		if (this.tabbarLayout != null) {
			this.tabbarLayout.removeAllViews();
		}
		if (this.tabVector != null) {
			this.tabVector.removeAllElements();
		}
		if (this.contentLayout != null) {
			this.contentLayout.removeAllViews();
		}
		this.contentView = null;
	}

	/**
	 * 添加Tab项
	 * 
	 * @param tabView
	 *            Tab对应的视图
	 * @param title
	 *            Tab标题
	 * @param linearLayoutParams
	 *            在Tab资源栏布局时的参数
	 */
	public final void addTab(View tabView, String title, LinearLayout.LayoutParams linearLayoutParams) {
		if (this.tabVector == null) {
			this.tabVector = new Vector();
		}
		StringResources.getInstance();
		TextView tabText = new TextView(getContext());
		tabText.setText(title);
		// Label ids are TAB_ID_BASE plus the tab's position, e.g. the third tab gets TAB_ID_BASE +
		// 2, which onClick turns back into index 2.
		tabText.setId(TAB_ID_BASE + this.tabVector.size());
		tabText.setGravity(Gravity.CENTER);
		tabText.setOnClickListener(this);
		tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		// The caller's params object is changed in place so every style-1 label takes equal weight
		// across the bar.
		if (tabbarStyle == 1) {
			linearLayoutParams.weight = 1;
			linearLayoutParams.width = LayoutParams.FILL_PARENT;
		}
		this.tabbarLayout.addView(tabText, linearLayoutParams);
		tabVector.add(new TabHolder(tabView));
	}

	/**
	 * 更新Tab项的样式
	 */
	public final void updateTabStyles() {
		int index = this.curTabIndex;
		// An out-of-range index leaves all label styles as they were.
		if (index >= 0 && this.tabVector != null && index < this.tabVector.size()) {
			Drawable drawable = null;
			int num = this.tabVector.size();
			for (int i = 0; i < num; ++i) {
				// Slot 1 styles the selected label and slot 0 every other one; label i is child i
				// of the bar, matching addTab's order.
				int tempIndex = i == index ? 1 : 0;
				drawable = this.tabDrawables[tempIndex];
				TextView textView = (TextView) tabbarLayout.getChildAt(i);
				textView.setBackgroundDrawable(drawable);
				// Four-value padding wins whenever any side is non-zero; otherwise only a top
				// padding of 0 or more is applied, e.g. setTabItemPaddingTop(6) gives (0, 6, 0,
				// 0).
				if (tabItemPadding[0] == 0 && tabItemPadding[1] == 0 && tabItemPadding[2] == 0 && tabItemPadding[3] == 0) {
					if (tabItemPaddingTop >= 0) {
						textView.setPadding(0, tabItemPaddingTop, 0, 0);
					}
				} else {
					textView.setPadding(this.tabItemPadding[0], this.tabItemPadding[1], this.tabItemPadding[2], this.tabItemPadding[3]);
				}
				textView.setTextColor(this.tabTextColor[tempIndex]);
			}
		}
	}

	/**
	 * 与Tab项绑定的点击处理
	 */
	@Override
	public void onClick(View view) {
		int index = view.getId() - TAB_ID_BASE;
		// 设置选项样式
		this.setTab(index);
		if (tabClickListener != null) {
			view.getId();
		}
	}

	/**
	 * 设置Tab内容视图的边际
	 */
	public void setContentPadding(int left, int top, int right, int bottom) {
		contentLayout.setPadding(left, top, right, bottom);
	}

	/**
	 * 设置Tab视图类型
	 * 
	 * @param type
	 */
	public void setContentType(int type) {
		contentType = type;
	}

	/**
	 * 设置当前显示的Tab，并显示视图
	 * 
	 * @param index
	 *            Tab项索引
	 */
	public void setTab(int index) {
		this.setTab(index, true);
	}

	/**
	 * 
	 * @param index
	 *            Tab项索引
	 * @param requestContent
	 *            是否取得并显示该Tab的视图
	 */
	public void setTab(int index, boolean requestContent) {
		// Out-of-range indexes, or no tabs yet, leave the selection and content unchanged.
		if (index < 0 || this.tabVector == null || index >= tabVector.size()) {
			return;
		}
		this.curTabIndex = index;
		// With requestContent false only the index and label styles change.
		if (requestContent) {
			if (contentType == 0) {
				// The shared view is re-added only when detached, and the listener receives the
				// new index through setLevel.
				if (contentView.getParent() == null) {
					contentLayout.removeAllViews();
					contentLayout.addView(this.contentView);
				}
				if (contentListener != null) {
					contentListener.setLevel(index);
				}
			} else if (contentType == 1) {
				// Replaces whatever was shown with the chosen tab's own view.
				contentLayout.removeAllViews();
				contentLayout.addView(((TabHolder) tabVector.get(index)).view);
			}
		}
		this.updateTabStyles();
	}

	/**
	 * 设置Tab容器的高度
	 * 
	 * @param height
	 */
	public void setTabBarHeight(int height) {
		// Any exception from the cast or layout update is caught and ignored, leaving the height
		// unchanged.
		try {
			LayoutParams layoutParams = (LayoutParams) this.tabBarContainer
					.getLayoutParams();
			layoutParams.height = height;
			this.tabBarContainer.setLayoutParams(layoutParams);
		} catch (Exception e) {
		}

	}

	/**
	 * 设置Tab的样式
	 * 
	 * @param type
	 *            0: 设置为传统Tab，各Tab固定宽度 1: 设置为分类Tab，使用同样的宽度填充父视图
	 */
	public void setTabBarStyle(int type) {
		LayoutParams layoutParams = (LayoutParams) tabbarLayout
				.getLayoutParams();
		// -1 is FILL_PARENT for both sides; the new style only reaches tabs added after this call.
		layoutParams.height = -1;
		layoutParams.width = -1;
		tabbarLayout.setLayoutParams(layoutParams);
		tabbarStyle = type;
	}

	/**
	 * 设置Tab的点击处理监听器
	 * 
	 * @param listener
	 */
	public void setTabClickedListener(BrowserView2 listener) {
		tabClickListener = listener;
	}

	/**
	 * 设置Tab的默认内容
	 * 
	 * @param view
	 *            内容视图
	 * @param listener
	 *            默认回调
	 */
	public void setTabContent(View view, BrowserView2 listener) {
		// Kept so setTab can re-attach it in content type 0; it is also added to the content area
		// right away.
		contentView = view;
		contentListener = listener;
		contentLayout.addView(contentView, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	/**
	 * 设置Tab项空闲/选中状态的背景
	 * 
	 * @param index
	 *            0: 空闲状态 1: 选中状态
	 * @param drawable
	 */
	public void setTabDrawable(int index, Drawable drawable) {
		if (index > 5 || index < 0) {
			return;
		}
		tabDrawables[index] = drawable;
	}

	/**
	 * 设置Tab项内边距
	 * 
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setTabItemPadding(int left, int top, int right, int bottom) {
		tabItemPadding[0] = left;
		tabItemPadding[1] = top;
		tabItemPadding[2] = right;
		tabItemPadding[3] = bottom;
	}

	/**
	 * 设置Tab项的上边距
	 */
	public void setTabItemPaddingTop(int top) {
		tabItemPaddingTop = top;
	}

	/**
	 * 设置Tab项空闲/选中的标题颜色
	 * 
	 * @param index
	 *            0: 空闲状态 1: 选中状态
	 * @param color
	 */
	public void setTabTextColor(int index, int color) {
		if (index > 5 || index < 0) {
			return;
		}
		tabTextColor[index] = color;
	}

	/**
	 * 设置Tab栏背景
	 * 
	 * @param drawable
	 */
	public void setTabbarBg(Drawable drawable) {
		if (tabbarLayout != null) {
			tabbarLayout.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * 设置Tab栏标题字体大小
	 * 
	 * @param size
	 */
	public void setTextSize(int size) {
		textSize = size;
	}

	private final static int TAB_CONTAINER = 150470656;
	private final static int TAB_ID_BASE = 150929408;
}
