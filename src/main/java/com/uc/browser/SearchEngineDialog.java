/*
 * A full-window search dialog that combines a text field, live suggestions, a row of provider tabs
 * and a popup grid of search engines. The constructor finds the views and builds the tab
 * container, then calls initViews. initViews first applies colours and drawables through onStop2,
 * then wires listeners, loads providers and builds the engine items. showSearchWithText and
 * showSearchBar fill the field, reset the suggestion query and show the dialog; after that, typing
 * feeds the suggestion adapter through the TextWatcher methods. The back key, the cover and the
 * icon area toggle the engine grid, and hide plays a short exit animation before dismissing.
 */
package com.uc.browser;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.bordcast.StreamUtils;
import com.uc.browser.hi.R;
import com.uc.browser.widget.TabViewContainer;
import com.uc.platform.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.BrowserView2;
import unnamed.MessageIds;
import unnamed.PresetManager;
import unnamed.StringResources;
import unnamed.SearchCategory;
import unnamed.SearchManager;
import unnamed.SettingsManager;
import unnamed.SlideDrawable;
import unnamed.StringUtil;
import unnamed.UrlItem;

public final class SearchEngineDialog extends Dialog implements TextWatcher,
BrowserView2 {
 private String emptyHint;
 UCEditText searchInput;
 ArrayList engineList;
 private int listWidth;
 private int itemWidth;
 private int itemHeight;
 View engineIconArea;
 ImageView engineIcon;
 private RelativeLayout rootView;
 AutoCompleteAdapter suggestAdapter;
 SlideDrawable searchIconDrawable;
 private Drawable engineBackground;
 List engineItems;
 View engineListCover;
 LinearLayout engineListView;
 ArrayList searchProviders;
 SearchCategory currentProvider;
 TabViewContainer tabContainer;
 WebsiteSearchListView suggestList;
 Bitmap engineIconBitmap;
 private String inputHint;
 private RelativeLayout searchBarLayout;
 Animation showAnimation;
 private Animation hideAnimation;
 private TextView cancelButton;
 InputMethodManager inputMethodManager;
 /**
  * hide() acts with animations on only while this is true and hiding is false; hide() clears it.
  */
 boolean hideRequested;
 /**
  * Set to true by hide() once the dismissal has been started, so that a second hide() call does
  * nothing while animations are on.
  */
 boolean hiding;
 BrowserView2 callback;
 private RelativeLayout engineIconLayout;
 private TextView engineText;
 TextView searchBarText;
 private ImageView engineDivider;
 private Context context;
 private ImageView engineDownIcon;
 private ImageView clearButton;
 /**
  * Makes showSearchBar lay out the engine items on its first call only.
  */
 private boolean firstShow = true;
 /**
  * Cleared in onCreate below Froyo; after that, hide() dismisses at once with no animation or flag
  * checks.
  */
 private boolean animationEnabled = true;
 /**
  * Lighting filter with an add term of 0, so it only scales colours; it is applied to engine icons
  * when ActivityBrowser.isEnabledSetting() is true.
  */
 private ColorFilter grayFilter = new LightingColorFilter(-7829368, 0);
 DialogInterface.OnDismissListener dismissListener;

 /**
  * Every view that onStop2 and initViews dereference must be looked up before initViews runs,
  * including tabContainer and engineDownIcon; otherwise initViews throws a NullPointerException.
  */
 public SearchEngineDialog(Context c) {
  super(c,R.style.Transparent2);
  hideRequested = false;
  hiding = false;

  context = c;
  inputMethodManager = (InputMethodManager) c
			.getSystemService(Context.INPUT_METHOD_SERVICE);
  rootView = (RelativeLayout) LayoutInflater.from(c).inflate(
			R.layout.searchdialog, null);
  engineListView = (LinearLayout) rootView
			.findViewById(R.id.search_engine_list);
  engineListCover = rootView.findViewById(R.id.engine_list_cover);
  engineListCover
			.setOnClickListener(new EngineCoverClickListener(this));
  searchBarLayout = (RelativeLayout) rootView
			.findViewById(R.id.search_bar_input);
  suggestList = (WebsiteSearchListView) rootView
			.findViewById(R.id.search_input_list);
  cancelButton = (TextView) rootView
			.findViewById(R.id.search_input_cancle);
  cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
			StringResources.getInstance().getDimensionPixelSize(R.dimen.add_sch_state_text));
  searchInput = (UCEditText) rootView.findViewById(R.id.search_bar_editText);
  searchInput.lastSelection = 60;
  engineDownIcon = (ImageView) rootView
			.findViewById(R.id.search_engine_downicon);
  tabContainer = new TabViewContainer(c);
  tabContainer.setTabBarStyle(1);
  tabContainer.setTabBarHeight(StringResources.getInstance().getDimensionPixelSize(
				R.dimen.download_tab_height));
  tabContainer.setTextSize(StringResources.getInstance().getDimensionPixelSize(
				R.dimen.download_tab_text_size));
  tabContainer.setContentType(0);
  initViews();
  // Registers the dialog itself as a listener with StringResources.
  StringResources.getInstance().addListener(this);
  clearButton = (ImageView)rootView.findViewById(R.id.clear_button);
  // The clear button shows only when the field already holds text; onTextChanged keeps it in sync
  // afterwards.
  setClearButtonVisible(searchInput != null && searchInput.getText().toString().length() > 0, clearButton);
 }

 public static String getTextString(EditText e) {
		// Returns null when either the EditText or its Editable is null.
		return (e == null || e.getText() == null) ? null : e.getText().toString();
 }
 
 private static void setClearButtonVisible(boolean visible,ImageView clearIical) {
		if (clearIical != null) {
			// INVISIBLE rather than GONE, so the button keeps its space and the layout does not
			// shift.
			clearIical.setVisibility(visible ? ImageView.VISIBLE : ImageView.INVISIBLE);
		}
 }

 /*
	 * Whether the point (x, y) lies inside the bounds of the view.
	 */
 static boolean isInsideView(float x, float y, View view) {
  // Both x edges are inclusive, but y excludes the bottom edge. For example, with width 100 and
  // height 50, (100, 0) is inside while (0, 50) is not.
  return view != null && 0.0F <= x && x <= view.getWidth() && 0.0F <= y
				&& y < view.getHeight();
 }
 
 private void loadProviders() {
  // Any exception is swallowed, so searchProviders and currentProvider keep whatever values they
  // held before.
  try {
			searchProviders = SearchManager.getInstance().getList();
			currentProvider = SearchManager.getInstance().getCurrent();
  } catch (Exception e) {
  }
  if (searchProviders != null && currentProvider != null) {
			// The tabs are rebuilt from scratch, with one tab per non-null category. engineList
			// becomes the engine items of the current category.
			tabContainer.clearTabs();
			engineList = currentProvider.getItems();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			for (int i = 0; i < searchProviders.size(); i++) {
				SearchCategory sp = (SearchCategory) searchProviders.get(i);
				if (sp != null) {
					tabContainer.addTab(rootView, sp.getName(), params);
				}
			}
			tabContainer.setTabContent(rootView, new TabSwitchListener(this));
			// Selects the tab at the index returned by SearchManager.getCount().
			tabContainer.setTab(SearchManager.getInstance().getCount());
  }
 }

 final boolean hideEngineList() {
  // Returns true only when the grid was visible. dispatchKeyEvent uses this to decide whether Back
  // closes the grid or hides the dialog.
  boolean changed = false;
  if (engineListView.getVisibility() != LinearLayout.GONE) {
			// The animation is started before the visibility change; the call order in this step
			// is kept as written.
			engineListView.startAnimation(hideAnimation);
			engineListView.setVisibility(LinearLayout.GONE);
			engineListCover.setVisibility(RelativeLayout.GONE);
			searchInput.requestFocus();
			// Hiding the grid gives the focus and keyboard back to the field, and points
			// down-focus at the suggestion list again.
			inputMethodManager.showSoftInput(searchInput, 0);
			searchInput.setNextFocusDownId(suggestList.getId());
			changed = true;
  }
  return changed;
 }

 /*
	 * Put the cursor at the end of the text.
	 */
 static void moveCursorToEnd(EditText text) {
  // Does nothing for a null EditText or a null Editable.
  if (text != null) {
			String s;
			if (text.getText() != null) {
				s = text.getText().toString();
			} else {
				s = null;
			}
			if (s != null) {
				text.setSelection(s.length());
			}
  }
 }

 private Drawable createIconDrawable(boolean isBright) {
  Drawable d = null;
  // Returns null when no engine bitmap is set. isBright adds the gray filter to the new
  // BitmapDrawable.
  if (engineIconBitmap != null) {
			d = new BitmapDrawable(engineIconBitmap);
			if (isBright)
				d.setColorFilter(grayFilter);
  }
  return d;
 }

 /*
	 * Hide the keyboard and show the engine list above its cover.
	 */
 final void showEngineList() {
  // The keyboard is hidden first so it does not cover the grid.
  inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
  engineListCover.setVisibility(View.VISIBLE);
  // The cover is brought forward before the list, so the list ends up above it. The cover then
  // catches taps outside the list through EngineCoverClickListener.
  engineListCover.bringToFront();
  engineListView.setVisibility(View.VISIBLE);
  engineListView.bringToFront();
  if (engineItems.size() > 0) {
			// Engine items carry ids 0..n-1 (buildEngineItems), so down-focus id 0 points at the
			// first engine.
			searchInput.setNextFocusDownId(0);
  }
  engineListView.startAnimation(showAnimation);
 }

 public final int indexOfEngine(View item) {
  // Returns -1 for a view that is not an engine item.
  return engineItems.indexOf(item);
 }

 /**
  * Arranges the items in two rows. columns = listWidth / itemWidth, using integer division.
  */
 public final void layoutEngineItems() {
  if (rootView == null || engineListView == null || engineItems == null)
			return;
  listWidth = StringResources.getInstance().getDimensionPixelSize(
				R.dimen.add_sch_enginelist_width);
  itemWidth = StringResources.getInstance().getDimensionPixelSize(R.dimen.add_sch_schengine_width);
  itemHeight = StringResources.getInstance().getDimensionPixelSize(R.dimen.add_sch_schengine_height);
  // Example: listWidth 300 and itemWidth 70 give 4 columns. Items 0-3 get leftMargin 0, 70, 140
  // and 210 with topMargin 0. Every item from index 4 onward gets topMargin itemHeight, so item 5
  // sits at left 70 on the second row.
  int coloumns = listWidth / itemWidth;
  if (engineList != null) {
			for (int i = 0; i < coloumns && i < engineList.size(); i++) {
				// Assumes engineItems holds at least engineList.size() entries, as
				// buildEngineItems creates them.
				LinearLayout item0 = (LinearLayout)engineItems.get(i);
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
						itemWidth, itemHeight);
				param.topMargin = 0;
				param.leftMargin = itemWidth * i;
				item0.setLayoutParams(param);
			}
			for (int i = coloumns; i < engineList.size(); i++) {
				LinearLayout item0 = (LinearLayout)engineItems.get(i);
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
						itemWidth, itemHeight);
				param.topMargin = itemHeight;
				param.leftMargin = itemWidth * (i - coloumns);
				item0.setLayoutParams(param);
			}
  }
 }

 /*
	 * init the dialog's views
	 */
 public final void initViews() {
  // Must run first: it creates searchIconDrawable, which is used just below, and it looks up
  // engineText, engineDivider and clearButton, which are used later in this method.
  onStop2();
  // empty hint and search button text
  emptyHint = StringResources.getInstance().getString(461);
  inputHint = StringResources.getInstance().getString(462);
  PresetManager.getInstance().getKeywords();
  searchIconDrawable.setText(emptyHint);
  searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
  searchInput.setOnEditorActionListener(new EditorActionSearchListener(this));
  searchInput.setOnClickListener(new CancelClickListener3(this));
  searchInput.setOnKeyListener(new KeyEnterSearchListener(this));

  searchInput.setOnCreateContextMenuListener(new ContextMenuListener2());

  suggestList = (WebsiteSearchListView)rootView.findViewById(R.id.search_input_list);
  RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
  // The top margin of add_sch_height pixels places the suggestion list below the search bar.
  layoutParams.setMargins(0, StringResources.getInstance().getDimensionPixelSize(
				R.dimen.add_sch_height), 0, 0);
  suggestList.setLayoutParams(layoutParams);
  cancelButton.setNextFocusDownId(suggestList.getId());
  suggestList.setOnScrollListener(new ScrollHideKeyboardListener(this));
  // The adapter survives repeated initViews calls; only its query is reset to empty.
  if(suggestAdapter==null){
			suggestAdapter = new AutoCompleteAdapter();
  }
  suggestAdapter.updateQuery("");
  suggestList.setAdapter(suggestAdapter);
  suggestAdapter.setListener(new TextSetListener(this));
  suggestList.setOnItemClickListener(new SuggestionItemClickListener(this));

  engineIconArea = rootView.findViewById(R.id.search_engine_icon_layout);

  engineIcon = (ImageView)rootView.findViewById(R.id.search_engine_icon);
  engineIconArea.setOnClickListener(new ListToggleClickListener(this));
  engineIconLayout = (RelativeLayout)rootView.findViewById(R.id.search_engine_list_icon);
  engineIconLayout.removeAllViews();
  engineIconLayout.setClickable(true);

  int padding = StringResources.getInstance().getDimensionPixelSize(
				R.dimen.add_sch_schengine_padding);
  engineIconLayout.setPadding(padding, padding, padding, padding);

  // Order matters here. buildEngineItems reads currentProvider and engineList, which loadProviders
  // sets, and it calls currentProvider.getSelectIndex() without a null check.
  loadProviders();
  buildEngineItems();
  int width = StringResources.getInstance().getDimensionPixelSize(
				R.dimen.add_sch_engine_divider_width);
  int height = StringResources.getInstance().getDimensionPixelSize(
				R.dimen.add_sch_engine_divider_height);
  LinearLayout.LayoutParams divideLayoutParam = new LinearLayout.LayoutParams(
				width,
				height);
  divideLayoutParam
				.setMargins(
						(int) StringResources.getInstance().getDimensionPixelSize(
								R.dimen.add_sch_engine_divider_marginleft),
						0, 0, 0);
  engineDivider.setLayoutParams(divideLayoutParam);

  LinearLayout.LayoutParams engineTextParam = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.FILL_PARENT, (int) StringResources.getInstance().getDimensionPixelSize(
        		  R.dimen.add_sch_engine_text_height)
          );
  engineTextParam.setMargins((int) StringResources.getInstance().getDimensionPixelSize(
				R.dimen.add_sch_engine_text_marginLeft), (int) StringResources.getInstance().getDimensionPixelSize(
						R.dimen.add_sch_engine_text_marginTop),
          0, 0);
  engineText.setLayoutParams(engineTextParam);
  engineText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				StringResources.getInstance().getDimensionPixelSize(R.dimen.add_sch_engine_textsize));
  engineText.setTextColor(StringResources.getInstance().getColor(43));

  searchBarText = (TextView) rootView.findViewById(R.id.search_bar_textView);
  searchBarText.setBackgroundColor(StringResources.getInstance().getColor(156));

  // Both animations scale about a pivot at 10% of the width on the top edge, over 100 ms. Show
  // grows from 0 to full size; hide is the reverse.
  showAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
    0.1F, Animation.RELATIVE_TO_SELF, 0);
  showAnimation.setDuration(100);
  hideAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF,
    0.1F, Animation.RELATIVE_TO_SELF, 0);
  hideAnimation.setDuration(100);
  // Engine item views are created fresh here, inside engineIconLayout.
  clearButton.setOnClickListener(new ClearTextClickListener(this));
 }

 /**
  * Creates one vertical item per engine, holding an icon (id 100) and a title (id 101). The item's
  * own id equals its index, and focus links and onStop2 rely on these ids. leftMargin starts as a
  * single row; layoutEngineItems later wraps the items into two rows.
  */
 public final void buildEngineItems() {

  engineIconLayout.removeAllViews();
  engineItems = new ArrayList();
  int selectIndex = currentProvider.getSelectIndex();
  itemWidth = StringResources.getInstance().getDimensionPixelSize(R.dimen.add_sch_schengine_width);
  int coloumns = 0;
  if (engineList != null) {
			engineList.size();
			// listWidth is read here the same way layoutEngineItems reads it.
			listWidth = StringResources.getInstance().getDimensionPixelSize(
					R.dimen.add_sch_enginelist_width);
			// Must match the value layoutEngineItems computes, because the focus links below
			// assume the same column count.
			coloumns = listWidth / itemWidth;
  }
  if (engineList != null) {
			// create engine items
			for (int i = 0; i < engineList.size(); i++) {
				LinearLayout item = new LinearLayout(context);
				item.setId(i);
				item.setOrientation(LinearLayout.VERTICAL);
				RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
						itemWidth,
						StringResources.getInstance().getDimensionPixelSize(
								R.dimen.add_sch_schengine_height));
				layoutParam.leftMargin = itemWidth * i;
				engineIconLayout.addView(item, layoutParam);

				// icon
				ImageView image = new ImageView(context);
				image.setId(100);
				int size = StringResources.getInstance().getDimensionPixelSize(
						R.dimen.add_sch_schengine_image_size);
				LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(
						size, size);
				imageParam
						.setMargins(
								0,
								StringResources
										.getInstance()
										.getDimensionPixelSize(
												R.dimen.add_sch_schengine_img_paddingtop),
								0,
								StringResources
										.getInstance()
										.getDimensionPixelSize(
												R.dimen.add_sch_schengine_img_paddingbottom));
				imageParam.gravity = Gravity.CENTER;
				item.addView(image, imageParam);

				TextView text = new TextView(context);
				// The pressed state uses -1 when isEnabledSetting() is true and Color.GRAY
				// otherwise; every other state uses colour 43.
				int states[][] = { { android.R.attr.state_pressed },
						{} };
				int colors[] = {
						ActivityBrowser.isEnabledSetting() ? -1 : Color.GRAY,
						StringResources.getInstance().getColor(43) };
				ColorStateList csl = new ColorStateList(states, colors);
				text.setTextColor(csl);

				text.setClickable(true);
				text.setFocusable(true);
				text.setEnabled(true);
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						StringResources.getInstance().getDimensionPixelSize(R.dimen.add_sch_schengine_text));
				text.setSingleLine();
				text.setId(101);
				LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.WRAP_CONTENT,
												LinearLayout.LayoutParams.WRAP_CONTENT);
				textParam.gravity = Gravity.CENTER;
				item.addView(text, textParam);
				item.setClickable(true);
				item.setFocusable(true);

				engineItems.add(item);
			}
			for (int i = 0; i < engineList.size(); i++) {
				UrlItem engine = (UrlItem) engineList.get(i);
				LinearLayout item = (LinearLayout)engineItems.get(i);
				Drawable icon = null;
				if (engine.getBitmap() != null) {
					icon = new BitmapDrawable(engine.getBitmap());
					if (ActivityBrowser.isEnabledSetting())
						icon.setColorFilter(grayFilter);
				}
				String title = engine.getUrlTitle();

				ImageView image = (ImageView) item.findViewById(100);
				image.setBackgroundDrawable(icon);
				TextView text = (TextView) item.findViewById(101);
				text.setText(title);
				// First-row items move up to the search field. Lower rows are pointed at the item
				// above them by the check on i > columns - 1.
				if (i == 0)
					item.setNextFocusUpId(searchInput.getId());
				if (i > 0) {
					item.setNextFocusLeftId(((LinearLayout)engineItems
									.get(i - 1)).getId());
					item.setNextFocusUpId(searchInput.getId());
				}
				// Right moves to the next item, and down defaults to the item itself. The item
				// above overrides that default when a later item lies one row below it.
				if (i < engineList.size() - 1) {
					item.setNextFocusRightId(((LinearLayout)engineItems
									.get(i + 1)).getId());
					item.setNextFocusDownId(item.getId());
				}

				if (i == engineList.size() - 1) {
					item.setNextFocusRightId(item.getId());
				}
				// Example with 6 engines and 4 columns: item 5 gets up→1 and left→4, and
				// right→itself because it is last. Item 1 gets down→5, while items 2 and 3 keep
				// down→itself.
				if (i > coloumns - 1) {
					item.setNextFocusUpId(((LinearLayout)engineItems
									.get(i - coloumns)).getId());
					((LinearLayout)engineItems.get(i - coloumns))
									.setNextFocusDownId(item.getId());
				}

				// The selected engine also supplies the header icon, which is gray-filtered in the
				// same way as the list icons.
				if (i == selectIndex) {
					engineIconBitmap = engine.getBitmap();
					engineIcon.setImageDrawable(createIconDrawable(ActivityBrowser.isEnabledSetting()));
				}
				item.setOnKeyListener(new KeySelectItemListener(this));
				item.setOnClickListener(new ItemSelectClickListener(this));
				item.setOnTouchListener(new TouchHighlightListener());
			}
  }
 }

	/*
	 * When input keyword changed, call adapter to update suggestions.
	 */
 @Override
 public final void afterTextChanged(Editable arg0) {
  // Suggestions are queried with the trimmed text, so "  news " asks for "news".
  suggestAdapter.updateQuery(arg0.toString().trim());
 }

 @Override
 public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
 }

 public final void setListener(BrowserView2 appLogic) {
  // The callback later receives the final search URL through showToast.
  callback = appLogic;
  SearchClickListener searchListener = new SearchClickListener(this);
  cancelButton.setOnClickListener(searchListener);
  // The listener is only kept in the field; this method does not install it on the dialog.
  dismissListener = new DismissListener(this);
 }

 /**
  * Applies colours and drawables from StringResources and can be run again. It creates
  * searchIconDrawable only once, and it re-skins the engine items only after they exist.
  */
 @Override
 public final void onStop2() {

  getWindow().setBackgroundDrawable(new ColorDrawable(0));

  StringResources res = StringResources.getInstance();

  Drawable selTabBg = res.getDrawable(10201);
  int activeTextColor = StringResources.getInstance().getColor(223);

  tabContainer.setTabbarBg(StreamUtils.getDrawable(getContext(), 10200));
  tabContainer.setTabDrawable(0, StreamUtils.getDrawable(getContext(), 10200));
  tabContainer.setTabDrawable(1, selTabBg);
  tabContainer.setTabTextColor(0, activeTextColor);
  tabContainer.setTabTextColor(1, activeTextColor);
  tabContainer.updateTabStyles();

  if (searchIconDrawable == null)
			searchIconDrawable = new SlideDrawable();

  searchIconDrawable.setMode2(2);
  searchIconDrawable.setDrawBackground(true);
  ImageView leftIcon = (ImageView) rootView
			.findViewById(R.id.address_bar_view);
  leftIcon.setImageDrawable(searchIconDrawable);
  engineBackground = StringResources.getInstance().getDrawable(10069);
  engineListView.setBackgroundDrawable(engineBackground);

  searchBarLayout.setBackgroundColor(0);
  suggestList.setDivider(new ColorDrawable(StringResources.getInstance().getColor(157)));
  suggestList.setDividerHeight(1);

  // This lookup sits here so that initViews can use engineText right after calling this method.
  engineText = (TextView) rootView.findViewById(R.id.search_engine_text);
  engineText.setText(res.getString(6));
  cancelButton.setBackgroundColor(0);
  cancelButton.setOnTouchListener(new ClickAreaTouchListener(this));

  searchInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				StringResources.getInstance().getDimensionPixelSize(
						R.dimen.add_sch_edittext));

  searchInput.setBackgroundColor(0);
  searchInput.setPadding(0, 0, 0, 0);
  searchInput.setTextColor(StringResources.getInstance().getColor(45));
  searchInput
				.setHighlightColor(StringResources.getInstance()
						.getColor(0));
  engineDownIcon.setImageDrawable(StringResources.getInstance().getDrawable(10199));
  // engineDivider is assigned here; initViews sets its layout params afterwards.
  engineDivider = (ImageView)rootView.findViewById(R.id.search_engine_divider);
  engineDivider.setBackgroundDrawable(StringResources.getInstance().getDrawable(10070));

  if (engineList != null && engineItems != null) {
			for (int i = 0; i < engineList.size(); i++) {
				((LinearLayout)engineItems.get(i))
								.setBackgroundDrawable(StringResources
										.getInstance()
										.getDrawable(10274));
				TextView text = (TextView) ((LinearLayout)engineItems.get(i))
								.findViewById(101);
				text.setTextColor(StringResources.getInstance().getColor(43));
				UrlItem engine = (UrlItem) engineList.get(i);
				if (engineItems != null) {
					LinearLayout item = (LinearLayout)engineItems.get(i);
					Bitmap bitmap = engine.getBitmap();

					// A drawable is assigned even when the bitmap is null. The gray filter is
					// added only when a bitmap exists and the setting is on.
					Drawable icon = new BitmapDrawable(bitmap);
					if (engine.getBitmap() != null
							&& ActivityBrowser.isEnabledSetting()) {
						icon.setColorFilter(grayFilter);
					}
					ImageView image = (ImageView) item.findViewById(100);
					image.setBackgroundDrawable(icon);

				}
			}
  }

  engineText = (TextView) rootView.findViewById(R.id.search_engine_text);
  engineText.setTextColor(StringResources.getInstance().getColor(43));
  if (searchBarText != null) {
			searchBarText.setBackgroundColor(StringResources.getInstance().getColor(156));
  }
  
  // clearButton is assigned here as well, so initViews can attach its click listener even though
  // the constructor looks it up only later.
  clearButton = (ImageView)rootView.findViewById(R.id.clear_button);
  clearButton.setImageDrawable(StringResources.getInstance().getDrawable(10278));
 }

 @Override
 public final void onTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
  // The hint shown by searchIconDrawable switches between emptyHint for an empty field and
  // inputHint once there is text.
  if (searchInput.getText().length() == 0) {
			searchInput.setTextColor(StringResources.getInstance().getColor(45));
			searchIconDrawable.setText(emptyHint);
  } else {
			searchIconDrawable.setText(inputHint);
  }
  // Keeps the clear button in step with the text after each edit.
  setClearButtonVisible(searchInput != null && searchInput.getText().toString().length() > 0, clearButton);
}

 @Override
 public final void showToast(String key) {

  SearchManager.getInstance();
  if (!SettingsManager.getSettings().getNoTraceBrowsing()
				&& !StringUtil.isEmpty(key)) {
			String host;
			if (key.startsWith("http://"))
				host = key.substring(7);
			else
				host = key;
			if (host.startsWith("https://"))
				host = host.substring(8);
			if (StringUtil.isNotEmpty(host))
				SearchManager.removeSearchHistory(host);
  }
  String url = SearchManager.getInstance().getSearchUrl(key);

  callback.showToast(url);
 }

 @Override
 public final boolean dispatchKeyEvent(KeyEvent event) {
  boolean result = true;
  // Back is consumed on every non-UP action: the first press closes an open grid, otherwise it
  // hides the dialog. The search key is swallowed.
  if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() != KeyEvent.ACTION_UP) {
				if (!hideEngineList()) {
					hide();
				}
			}
  } else if (event.getKeyCode() != KeyEvent.KEYCODE_SEARCH) {
			result = super.dispatchKeyEvent(event);
  }
  return result;
 }

 @Override
 public final void hide() {
  // With animations off, the dialog hides at once. With them on, hide proceeds only when
  // hideRequested is set and no hide is already running.
  if (!animationEnabled || (!hiding && hideRequested)) {
			Runnable r = new DismissRunnable(this);
			hiding = true;
			hideRequested = false;
			if (animationEnabled) {
				suggestList.setVisibility(View.INVISIBLE);
				searchBarText.setVisibility(View.INVISIBLE);
				searchInput.setVisibility(View.INVISIBLE);

				if (tabContainer != null
						&& this.searchInput != null) {
					AlphaAnimation clearAnim = new AlphaAnimation(1, 0);
					clearAnim.setDuration(250);
					clearAnim.setFillAfter(true);
					clearAnim.setFillEnabled(true);
					clearAnim.setInterpolator(new AccelerateInterpolator(3));
					// The icon area fades out and the tab bar slides up by one tab height, both
					// over 250 ms, while the input views are hidden at once.
					engineIconArea.startAnimation(clearAnim);

					TranslateAnimation anim = new TranslateAnimation(0, 0, 0,
							-StringResources.getInstance().getDimensionPixelSize(
									R.dimen.download_tab_height));
					anim.setDuration(250);
					anim.setFillAfter(true);
					anim.setFillEnabled(true);
					tabContainer.startAnimation(anim);
				}
				// The dismissal is posted after 250 ms so that it starts only when the exit
				// animations end.
				rootView.postDelayed(r, 250);
				MainBrowserController.getInstance().getToolbarHeight();

			} else
				r.run();
  }
 }

 @Override
 protected final void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  // The tab container is the window content, and the inflated rootView is attached as tab content
  // in loadProviders.
  setContentView(tabContainer);
  getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

  // setOnShowListener exists from API 8 (Froyo) onwards; older devices instead lose the animated
  // hide.
  if (DeviceUtils.getSdkInt() >= android.os.Build.VERSION_CODES.FROYO) {
			// On Froyo and later, this overrides the mode just set, so the keyboard starts hidden.
			getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
									| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			try {
				 setOnShowListener(new DialogShowListener(this));
			} catch (Exception e) {
			}
  } else {
			animationEnabled = false;
  }
 }

 public final void updateInputState(int state) {
  // The engine layout is recomputed for every state value. State 1 shows the keyboard only when
  // the field is focused, the dialog is showing and the grid is closed; state 2 hides it; any
  // other value only relays out.
  layoutEngineItems();
  if (state == 1) {
			if (this.searchInput != null && this.searchInput.hasFocus()
					&& isShowing() && engineListView.getVisibility() == View.GONE) {
				this.inputMethodManager.showSoftInput(this.searchInput, 1);
			}
  } else if (state == 2) {
			if (this.searchInput != null && this.searchInput.hasFocus()
					&& isShowing())
				this.inputMethodManager.hideSoftInputFromWindow(
						this.searchInput.getWindowToken(), 0);
  }
 }

 public final void showSearchWithText(String text) {
  // Any exception is swallowed, so a failure here can leave the dialog unshown.
  try {
			ActivityBrowser.applyWindowFlags(getWindow());
			suggestList.setAdapter(suggestAdapter);
			if (engineList != null && engineList.size() > 0) {
				int selectIndex = currentProvider.getSelectIndex();
				// The header icon changes only when the selected index is within range; otherwise
				// the previous icon stays.
				if (selectIndex >= 0 && selectIndex < engineList.size()) {
					engineIconBitmap = ((UrlItem) engineList.get(selectIndex))
							.getBitmap();
					engineIcon.setImageDrawable(createIconDrawable(ActivityBrowser.isEnabledSetting()));
				}
			}
			rootView.setBackgroundColor(0);
			// The watcher is detached during setText, so the programmatic text does not trigger
			// the TextWatcher callbacks; hint and query are set by hand instead.
			searchInput.removeTextChangedListener(this);
			if (text != null && text.length() > 0) {
				searchInput.setText(text);
				// Selecting all the text lets the first keystroke replace the prefilled query.
				searchInput.selectAll();

				searchIconDrawable.setText(inputHint);
				suggestAdapter.updateQuery(text.trim());
			} else {
				searchInput.setText("");
				searchIconDrawable.setText(emptyHint);
				suggestAdapter.updateQuery("");
			}
			setClearButtonVisible(searchInput != null && searchInput.getText().toString().length() > 0, clearButton);
			searchInput.addTextChangedListener(this);
			searchInput.requestFocus();
			super.show();
			layoutEngineItems();
			if (MainBrowserController.getInstance() != null) {
				MainBrowserController.getInstance().sendEmptyMessage(MessageIds.MSG_SEARCH_DIALOG_SHOWN);
			}

			// Every show starts with the engine grid closed and the keyboard requested.
			hideEngineList();

  } catch (Exception e) {
  }
 }

 public final void showSearchBar(String text) {

  ActivityBrowser.applyWindowFlags(getWindow());
  suggestList.setAdapter(suggestAdapter);
  if (engineList != null) {
			// Prefers the provider's selected icon. Otherwise, when there is more than one engine,
			// it falls back to the first engine's bitmap, and then to a default bitmap.
			Bitmap icon = currentProvider.getSelectIcon();

			if (icon != null) {
				engineIconBitmap = icon;
				engineIcon.setImageDrawable(createIconDrawable(ActivityBrowser.isEnabledSetting()));
			} else {
				if (engineList.size() > 1) {
					engineIconBitmap = ((UrlItem) engineList.get(0)).getBitmap();
					if (engineIconBitmap == null)
						engineIconBitmap = StringResources.getInstance().getBitmap(
								10003);
					engineIcon.setImageDrawable(createIconDrawable(ActivityBrowser.isEnabledSetting()));
				}
			}
  }

  rootView.setBackgroundColor(StringResources.getInstance().getColor(156));
  // The suggestion list is shown, and made the down-focus target, only when the adapter already
  // has rows.
  if (suggestList.getCount() > 0) {
			suggestList.setVisibility(View.VISIBLE);
			searchInput.setNextFocusDownId(suggestList.getId());
  }
  // The watcher is attached before setText here, so the watcher methods also run for this
  // prefilled text.
  searchInput.addTextChangedListener(this);
  if (text != null && text.length() > 0) {
			searchInput.setText(text);
			searchInput.selectAll();

			searchIconDrawable.setText(inputHint);
			suggestAdapter.updateQuery(text.trim());
  } else {
			searchInput.setText("");
			searchIconDrawable.setText(emptyHint);
			suggestAdapter.updateQuery("");
  }
  searchInput.requestFocus();
  super.show();
  // Unlike showSearchWithText, this method lays out the engine items only on the first show.
  if (firstShow) {
			layoutEngineItems();
			firstShow = false;
  }
  if (MainBrowserController.getInstance() != null) {
			MainBrowserController.getInstance().sendEmptyMessage(MessageIds.MSG_SEARCH_DIALOG_SHOWN);
  }
  hideEngineList();
 }
}
