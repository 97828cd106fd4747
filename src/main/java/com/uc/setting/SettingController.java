/*
 * Runs a multi-page settings screen driven by messages and callbacks. A SETTING_SHOW message loads
 * the settings objects, builds the root group and shows it as the current page. Tapping a group
 * calls applySetting, which builds that subpage and shows it on top, pushing the previous page
 * onto pageStack. Tapping a keyed item calls applyUrlSetting, which opens a choice dialog or posts
 * a navigation message. Values chosen in dialogs or toggles come back through putData or
 * putDataAt, which write them to Settings2, record a stat code and sometimes post a change
 * message. prefs must be set by SETTING_SHOW before any page is built.
 */
package com.uc.setting;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.Toast;

import com.uc.bordcast.StreamUtils;
import com.uc.browser.ActivityBrowser;
import com.uc.browser.MainBrowserController;
import com.uc.browser.hi.R;
import com.uc.platform.StorageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import unnamed.BaseWindowHandler;
import unnamed.BrowserSessionManager;
import unnamed.BrowserView2;
import unnamed.CustomDialog2;
import unnamed.DefaultBrowserHandler;
import unnamed.FontSpec;
import unnamed.LanguageManager;
import unnamed.LanguageSettings;
import unnamed.LazySettingDialogItem;
import unnamed.MessageIds;
import unnamed.Settings2;
import unnamed.SettingsManager;
import unnamed.StatCollector;
import unnamed.StringResources;
import unnamed.StringUtil;
import unnamed.UserHistoryManager;

/**
 * Each page view and item it builds is given this instance as its listener, so every callback from
 * the settings UI lands back in the methods below.
 */
public final class SettingController extends BaseWindowHandler implements BrowserView2 {
	/**
	 * Despite its name this never holds the root page: it holds the download-path group, either
	 * the placeholder added to page 423 or the toggle list from buildLanguagePage, and putDataAt
	 * iterates it as toggles.
	 */
	SettingGroup rootGroup;
	/**
	 * The page currently on screen; showPage replaces it and hidePageView dismisses it, and it
	 * stays null until the first page is shown.
	 */
	SettingScreenPageView pageView;
	/**
	 * Holds the pages covered by newer ones; SETTING_SHOW replaces it with a new empty stack and
	 * SETTING_CLOSE_ALL clears it.
	 */
	Stack pageStack;
	/**
	 * Set only on SETTING_SHOW and null before that; clearSelectedData checks for null, while the
	 * page builders and putData read it directly.
	 */
	private Settings2 prefs;
	private SettingsManager keys;
	/**
	 * The page-up location choice built on page 432; putData for PAGE_SCROLL_SET2 enables or
	 * disables it, and it is null until that page has been built.
	 */
	private SettingItem pageScrollItem;
	/**
	 * Path strings from StorageManager, re-read by refreshLanguageTitle and buildLanguagePage;
	 * putDataAt treats an item's position as an index here, so both must use the same order.
	 */
	private List languages;
	// Page Scroll 第三个Item是否处于可用状态
	private boolean pageScrollEnabled;
	// Page Scroll 第一个Item是否处于要选的状态
	private boolean pageScrollTop;
	// Page Scroll 第二个Item是否处于要选的状态
	private boolean pageScrollBottom;

	/**
	 * Registering these three ids is what makes handleMessage receive them; any other id only
	 * reaches the base class.
	 */
	public SettingController() {
		registerMessage(MessageIds.SETTING_SHOW);
		registerMessage(MessageIds.SETTING_CLOSE_ALL);
		registerMessage(MessageIds.SETTING_CLOSE);
	}

	// 返回最后一个匹配项的位置，没有匹配时返回 -1
	private static int indexOfValue(Object[] allowed, Object value) {
		// Compares with equals, so boxed Integers match by value. Example: allowed {0, 2, 3, 4}
		// and value 3 give 2; a null value or null array gives -1 without scanning.
		if (value != null && allowed != null) {
			int count = allowed.length;
			int result = -1;

			for (int i = 0; i < count; ++i) {
				if (value.equals(allowed[i])) {
					result = i;
				}
			}

			return result;
		}

		return -1;
	}

	/**
	 * Returns null when the key is empty, the value or text array is null, or the two arrays
	 * differ in length. The subtitle is the text at the matching index, or the first text when the
	 * value is not found. Example: image quality 2 in {0, 2, 3, 4} matches index 1 and shows the
	 * second text. The item keeps the raw value, not the index.
	 */
	private SettingItem createChoiceItem(final String key, int stringId,
			Object value, Object[] allowedValues, String[] allowedText) {
		if (TextUtils.isEmpty(key)) {
			return null;
		} else if (value == null) {
			return null;
		} else if (allowedText == null) {
			return null;
		} else if (allowedValues.length != allowedText.length) {
			return null;
		} else {
			final StringResources stringRes = StringResources.getInstance();
			final int selected_index = indexOfValue(allowedValues, value);
			return new SettingItem(stringRes.getString(stringId),
					selected_index < 0 || selected_index > allowedValues.length ? allowedText[0]
							: allowedText[selected_index], key,
					value,
					SettingController.this);
		}
	}

	/**
	 * Every failed guard returns silently with no dialog. A current value missing from
	 * allowedValues preselects row 0. Callers that store values outside the list, such as download
	 * finish tips, normalise them before calling so the right row is checked.
	 */
	private void showChoiceDialog(final String key, final String title,
			final Object[] allowedValues, final Object currentValue,
			final String[] allowedText, final SettingItem item) {
		if (!TextUtils.isEmpty(key)) {
			if (currentValue != null) {
				if (allowedText != null) {
					if (item != null) {
						if (allowedValues.length != allowedText.length) {
							return;
						} else {
							int selected_index = indexOfValue(allowedValues,
									currentValue);
							if (selected_index < 0
									|| selected_index > allowedText.length) {
								selected_index = 0;
							}

							final int selected_index2 = selected_index;
							// The listener gets the same value and text arrays the rows are built
							// from, so a row position lines up with the value at that position.
							final ChoiceDialogListener listener = new ChoiceDialogListener(
									SettingController.this, key,
									allowedValues, item,
									allowedText);
							final CustomDialog2 builder = new CustomDialog2(context);
							builder.setTitle(title);

							// The three sizes pair with allowedText by position, so font size
							// needs exactly three texts to give every row a size.
							if (SettingsManager.KEY_FONT_SIZE.equals(key)) {
								builder.setSingleChoiceItemsWithSizes(
										allowedText, new int[] { FontSpec.LARGE_SIZE,
												FontSpec.MEDIUM_SIZE, FontSpec.SMALL_SIZE },
										selected_index2,
										listener);
							} else {
								builder.setSingleChoiceItems(allowedText,
										selected_index2,
										listener);
							}

							builder.setIcon(StringResources.getInstance().getDrawable(
									10064));
							builder.setNegativeButton(43,
									new CancelDialogListener());
							// create() builds the dialog and must come before show().
							builder.create();// 建立Dialog
							builder.show();// 显示
						}
					}
				}
			}
		}
	}

	/**
	 * Does nothing when no page is shown. The dismissal fades out, and the follow-up is left to
	 * BackPageListener, which receives this controller.
	 */
	private void hidePageView() {
		if (pageView != null) {
			Animation ani = AnimationUtils.loadAnimation(context,
					R.anim.fade_out_settingview);
			controller.dismissView(pageView, ani, new BackPageListener(
					SettingController.this));
		}
	}

	/**
	 * Re-reads the directory list, finds the entry equal to the stored default path and puts its
	 * label on rootGroup: index 0 gets one label and later entries get another label followed by
	 * their index. Example: a match at index 2 shows the second label plus " 2". With no match the
	 * subtitle stays as it was. rootGroup and prefs must already be set.
	 */
	final void refreshLanguageTitle() {
		StringResources res_string = StringResources.getInstance();

		languages = StorageManager.peekInstance().getDownloadDirs();

		for (int i = 0; i < languages.size(); i++) {
			String title = res_string.getString(427);
			if (i > 0) {
				title = res_string.getString(425) + " " + i;
			}

			if (((String) languages.get(i))
					.equals(prefs.getDownloadDefaultPath())) {
				rootGroup.setSubtitle(title);
				return;
			}
		}
	}

	/**
	 * Every initial value is read from prefs or SettingsManager at build time, so this needs
	 * SETTING_SHOW to have run. resetSettings calls it again to refresh the root page after a
	 * reset. The last item of each of the three header groups gets setBottomDrawable(null, 0).
	 */
	private SettingGroup buildRootPage() {
		final StringResources res_string = StringResources.getInstance();
		final String root_title = res_string.getString(3);
		// 建立根目录
		SettingGroup root = new SettingGroup(root_title);
		final String g1_key = res_string.getString(415);
		HeaderGroup g1 = new HeaderGroup(g1_key);
		// The values 0, 1 and 2 must match the ones applyUrlSetting passes for the same key, or
		// the dialog would preselect a different row than the subtitle shows.
		g1.addItem(createChoiceItem(SettingsManager.KEY_FONT_SIZE,
				402, Integer.valueOf(prefs.getFont()), new Integer[] {
						Integer.valueOf(0), Integer.valueOf(1),
						Integer.valueOf(2) }, res_string.getStringArray(25)));

		final String[] arrayOfString2 = res_string.getStringArray(15);
		final String pref_options = SettingsManager.KEY_LAYOUT_MODE;

		SettingsManager localPrefsUtil = keys;
		int layoutmode = SettingsManager.getMode();

		g1.addItem(createChoiceItem(pref_options, 299,
				Integer.valueOf(layoutmode), new Integer[] {
						Integer.valueOf(0), Integer.valueOf(1),
						Integer.valueOf(2) }, arrayOfString2));

		final String key_bw = SettingsManager.KEY_IMAGE_QUALITY;
		// There is no value 1 here, so string array 20 needs exactly four entries; any other
		// length makes createChoiceItem return null.
		SettingItem bItem = createChoiceItem(key_bw, 396,
				Integer.valueOf(prefs.getImageQuality()), new Integer[] { 0, 2,
						3, 4 }, res_string.getStringArray(20));
		g1.addItem(bItem);

		LazySettingDialogItem modeItem = new LazySettingDialogItem(context);
		g1.addItem(modeItem);

		// The lazy dialog item is added either way but is disabled whenever ActivityBrowser
		// reports the setting as not enabled.
		if (!ActivityBrowser.isEnabledSetting())
			modeItem.disableItem();

		final String defaultTitle = res_string.getString(419);
		final String brower = SettingsManager.KEY_CLEAR_RECORD;
		// Has an empty subtitle and a null value, so tapping it only dispatches on its key in
		// applyUrlSetting, which opens the clear-data dialog.
		SettingItem sItem = new SettingItem(defaultTitle, "", brower, null, this);
		sItem.setBottomDrawable(null, 0);
		g1.addItem(sItem);

		String g2_key = res_string.getString(414);
		HeaderGroup g2 = new HeaderGroup(g2_key);
		// These four groups carry only ids; opening one runs the case with the same id in
		// applySetting, which builds its contents on demand.
		g2.addItem(new SettingGroup(423, null));
		g2.addItem(new SettingGroup(416, null));
		g2.addItem(new SettingGroup(421, null));
		SettingGroup item = new SettingGroup(436, null);
		item.setBottomDrawable(null, 0);
		g2.addItem(item);

		String g3_key = res_string.getString(413);
		HeaderGroup g3 = new HeaderGroup(g3_key);
		// The toggle's starting state is read once here; its key is handled in putData, which
		// decides from the live default-browser state and not from the toggle value.
		boolean dbw = DefaultBrowserHandler.isDefaultBrowserSet();
		g3.addItem(new ToggleSettingItem("pref_key_default_browser",
				390, -1, dbw, this));

		final String special = SettingsManager.KEY_SPECIAL_MODE;
		SettingsManager localPrefsUtil2 = keys;
		boolean special2 = SettingsManager.isSpecialMode();
		g3.addItem(new ToggleSettingItem(special, 575, -1, special2,
				this));

		String g3_1_title = res_string.getString(418);
		String g3_1_key = SettingsManager.KEY_FEEDBACK;
		// Feedback, disclaimer and link items have no value and act only as keys that
		// applyUrlSetting turns into navigation.
		g3.addItem(new SettingItem(g3_1_title, null, g3_1_key, null, this));
		String g3_2_title = res_string.getString(428);
		String g3_2_key = SettingsManager.KEY_DISCLAIMER;
		g3.addItem(new SettingItem(g3_2_title, null, g3_2_key, null, this));
		String g3_3_title = res_string.getString(306);
		String g3_3_key = SettingsManager.KEY_LINK_PAGE;
		SettingItem clear = new SettingItem(g3_3_title, null, g3_3_key, null,
				this);
		clear.setBottomDrawable(null, 0);
		g3.addItem(clear);
		root.addItem(g1);
		root.addItem(g2);
		root.addItem(g3);
		return root;
	}

	/**
	 * Rows 0 to 4 map to flag bits 1, 2, 4, 8 and 16, the same order clearSelectedData reads.
	 * Example: a stored flag of 10 (8 plus 2) starts rows 1 and 3 checked. The same checked array
	 * goes to both listeners, and the flag is read via SettingsManager, so prefs need not be set.
	 */
	private void showClearDataDialog() {
		int flag = SettingsManager.getSettings().getClearOptionFlag();

		StringResources res_string = StringResources.getInstance();

		final String[] items = new String[] { res_string.getString(387),
				res_string.getString(388), res_string.getString(389),
				res_string.getString(377), res_string.getString(379) };

		final boolean[] checked = new boolean[] { StringUtil.hasFlag(flag, 1),
				StringUtil.hasFlag(flag, 2), StringUtil.hasFlag(flag, 4),
				StringUtil.hasFlag(flag, 8), StringUtil.hasFlag(flag, 16) };

		final CustomDialog2 builder = new CustomDialog2(context);
		builder.setTitle(res_string.getString(378));
		builder.setMultiChoiceItems(items, checked, new MultiChoiceListener(
				checked));

		builder.setIcon(res_string.getDrawable(10064));
		builder.setPositiveButton(344, new MultiChoiceConfirmListener(
				SettingController.this, checked));
		builder.setNegativeButton(43, new CancelDialogListener());
		builder.create();
		builder.show();
	}

	/**
	 * A null group does nothing. The bottom button is chosen by title: the root title gets the key
	 * "reset" and the title with string id 436 gets "ClearRecord"; both keys return through
	 * setFileName. Other pages hide the button.
	 */
	private void showPage(SettingGroup settings) {
		if (settings != null) {
			// 标题
			String title = settings.getTitle();
			SettingScreenPageView group = new SettingScreenPageView(context);
			group.setGroup(settings);
			group.setTitle(title);
			group.setScreenPageListener(SettingController.this);
			group.setSettingGroupChangeListener(SettingController.this);

			if (!TextUtils.isEmpty(title)
					&& title.equals(StringResources.getInstance().getString(3))) {
				String btn_text = StringResources.getInstance().getString(398);
				String key = "reset";
				group.setBottomText(btn_text, key);
				group.setBottomViewVisible(View.VISIBLE);
			} else if (title
					.equals(StringResources.getInstance().getString(436))) {
				String btn_text = StringResources.getInstance().getString(378);
				String key = "ClearRecord";
				group.setBottomText(btn_text, key);
				group.setBottomViewVisible(View.VISIBLE);
			} else {
				group.setBottomViewVisible(View.GONE);
			}

			// The old page is pushed before pageView is replaced, so pageStack holds every page
			// under the new one; on the first page pageView is null and nothing is pushed.
			if (pageView != null) {
				pageStack.push(pageView);
			}

			Animation ani = AnimationUtils.loadAnimation(context,
					R.anim.fade_in_settingview);
			controller.showView(group, ani);
			pageView = group;
		}
	}

	/**
	 * Collects every activity that handles a browsable, default VIEW of an http URI, then, only
	 * when isDefault is true, registers the fixed component as preferred for the http scheme among
	 * that set. With false the query runs and no preference is changed. It is static yet reads
	 * context, which is the static field of BaseWindowHandler.
	 */
	private static void setDefaultBrowser(boolean isDefault) {
		PackageManager manager = context.getPackageManager();

		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(Uri.parse("http://"), null);

		final List<ResolveInfo> list = manager.queryIntentActivities(
				intent, PackageManager.GET_INTENT_FILTERS);
		final ArrayList<ComponentName> componentNameList = new ArrayList<ComponentName>();

		for (final ResolveInfo resolveInfo : list) {
			ActivityInfo activityInfo = resolveInfo.activityInfo;
			ComponentName componentName = new ComponentName(
					activityInfo.packageName, activityInfo.name);

			componentNameList.add(componentName);
		}

		if (isDefault) {
			final IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_VIEW);
			filter.addCategory(Intent.CATEGORY_BROWSABLE);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			filter.addDataScheme("http");

			ComponentName name = new ComponentName(context.getPackageName(),
					"com.UCMobile.main.UCMobile");

			manager.addPreferredActivity(filter,
					IntentFilter.MATCH_CATEGORY_SCHEME, componentNameList
							.toArray(new ComponentName[0]), name);
		}
	}

	/**
	 * Replaces rootGroup with one toggle per download directory, checked when it equals the stored
	 * default path and labelled as refreshLanguageTitle does. Each toggle carries its index, which
	 * putDataAt uses to look the path up again. Only the first entry's enabled state depends on
	 * whether external storage is mounted.
	 */
	private SettingGroup buildLanguagePage(int title) {
		rootGroup = new SettingGroup(title, null);
		StringResources stringRes = StringResources.getInstance();
		languages = StorageManager.peekInstance().getDownloadDirs();

		for (int i = 0; i < languages.size(); ++i) {
			String item_title = stringRes.getString(427);
			if (i > 0) {
				item_title = stringRes.getString(425) + " " + i;
			}

			ToggleSettingItem item = new ToggleSettingItem(
					SettingsManager.KEY_DOWNLOAD_PATH, item_title,
					(String) languages.get(i),
					((String) languages.get(i)).equals(prefs
							.getDownloadDefaultPath()), SettingController.this,
					i);

			if (i == 0) {
				if (StorageManager.peekInstance().isExternalMounted()) {
					item.enableItem();
				} else {
					item.disableItem();
				}
			}

			rootGroup.addItem(item);
		}

		return rootGroup;
	}

	/**
	 * SETTING_SHOW must assign prefs and keys and a new stack before buildRootPage runs, because
	 * building reads prefs. SETTING_CLOSE_ALL is ignored if the screen was never shown, since
	 * pageStack is still null. SETTING_CLOSE dismisses only the current page.
	 */
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.what == MessageIds.SETTING_SHOW) {
			prefs = SettingsManager.getSettings();
			keys = SettingsManager.getInstance();
			pageStack = new Stack();
			showPage(buildRootPage());
		} else if (msg.what == MessageIds.SETTING_CLOSE_ALL) {
			if (pageStack != null) {
				pageStack.clear();
				hidePageView();
			}
		} else if (msg.what == MessageIds.SETTING_CLOSE) {
			hidePageView();
		}
	}

	/**
	 * The id comes from item.getGroupId(). An id with no case shows the given item unchanged.
	 * Cases 423 and 424 both replace rootGroup, so it refers to whichever of those pages was built
	 * last.
	 */
	@Override
	public final void applySetting(SettingGroup item) {
		SettingGroup settings = item;
		int itemId = item.getGroupId();
		StringResources res_string = StringResources.getInstance();

		switch (itemId) {
		case 436:
			// Privacy page: a three-way save-password choice and two toggles, each reading its
			// state from prefs.
			settings = new SettingGroup(itemId, null);
			settings.addItem(createChoiceItem(SettingsManager.KEY_SAVE_PASSWORD,
					399, Integer.valueOf(prefs.getSavePassword()),
					new Integer[] { 0, 1, 2 }, res_string.getStringArray(24)));
			settings.addItem(new ToggleSettingItem(SettingsManager.KEY_NEVER_TIPS_EXIT,
					403, -1, prefs.getNeverTipsExit(),
					SettingController.this));
			settings.addItem(new ToggleSettingItem(
					SettingsManager.KEY_SHOW_MOST_VISITED, 383, -1,
					prefs.getShowmostvisited(), SettingController.this));
			break;
		case 423:
			// Download page. The group with id 424 becomes rootGroup and shows the current path as
			// its subtitle; opening it runs case 424, which swaps rootGroup for the full toggle
			// list.
			settings = new SettingGroup(423, null);
			settings.addItem(createChoiceItem(SettingsManager.KEY_DOWNLOAD_TASK_COUNT,
					400, Integer.valueOf(prefs.getDownloadTaskCount()),
					new Integer[] { 1, 2, 3, 4, 5, 6 }, new String[] { "1",
							"2", "3", "4", "5", "6" }));

			rootGroup = new SettingGroup(424, null);
			refreshLanguageTitle();
			settings.addItem(rootGroup);

			boolean istask = prefs.getTaskRename();
			settings.addItem(new ToggleSettingItem(SettingsManager.KEY_TASK_RENAME,
					401, -1, istask, SettingController.this));

			int state = prefs.getDownloadFinishTips();
			// Any stored value other than 3 shows as 0. Example: a stored 1 selects the first
			// text, because only 0 and 3 are listed.
			settings.addItem(createChoiceItem(SettingsManager.KEY_DOWNLOAD_FINISH_TIPS,
					391, Integer.valueOf(state == 3 ? 3 : 0),
					new Integer[] { 0, 3 }, res_string.getStringArray(13)));

			final String downloadinbackground = SettingsManager.KEY_DOWNLOAD_IN_BACKGROUND;
			boolean backgroundDownload = prefs.getDownloadinbackground();
			settings.addItem(new ToggleSettingItem(downloadinbackground,
					380, 381, backgroundDownload, this));
			break;
		case 424:
			// 设置默认存储路径
			settings = buildLanguagePage(itemId);
			break;
		case 421:
			settings = new SettingGroup(itemId, null);
			settings.addItem(new ToggleSettingItem(
					SettingsManager.KEY_HIDE_BOTTOM_BAR, 426,
					411, SettingsManager.getSettings()
							.getHidebottombarwhenscrolling(),
					SettingController.this));
			settings.addItem(new ToggleSettingItem(
					SettingsManager.KEY_TOP_BOTTOM_BUTTON, 501,
					410, SettingsManager.getSettings()
							.getNeedShowTopBottomButton(),
					SettingController.this));
			// A nested group with id 432 and a subtitle; opening it runs the page-scroll case
			// below.
			settings.addItem(new SettingGroup(432,
					res_string.getString(410)));
			settings.addItem(new ToggleSettingItem(
					SettingsManager.KEY_SWIPE_FORWARD_BACKWARD, 385,
					386, SettingsManager.getSettings()
							.getSwipeforwardbackward(),
					SettingController.this));
			settings.addItem(new ToggleSettingItem(
					SettingsManager.KEY_BITMAP_FONT_SUPPORT, 375,
					376, SettingsManager.getSettings()
							.getBitmapfontsupport(), SettingController.this));
			break;
		case 432:
			settings = new SettingGroup(itemId, null);

			// The three toggles get keys PAGE_SCROLL_SET0 to PAGE_SCROLL_SET2 by position, which
			// putData handles one by one. The sign of the stored location sets the third toggle
			// and its absolute value picks the choice. Example: a stored -2 turns the third toggle
			// off and shows choice 2 disabled. Only the first three booleans are set, so any extra
			// strings start unchecked.
			int pagescroll = prefs.getPageUpLocation();

			final String[] savePagescrollStrings = res_string
					.getStringArray(8);

			boolean[] savePagescrollBooleans = new boolean[savePagescrollStrings.length];

			pageScrollEnabled = pagescroll > 0;
			pageScrollTop = prefs.getNovelMode();
			SettingsManager localPrefsUtil1 = keys;
			pageScrollBottom = SettingsManager.isFeatureEnabled();

			savePagescrollBooleans[0] = pageScrollTop;
			savePagescrollBooleans[1] = pageScrollBottom;
			savePagescrollBooleans[2] = pageScrollEnabled;

			int index = 0;

			for (index = 0; index < savePagescrollStrings.length; ++index) {
				ToggleSettingItem tsItem = new ToggleSettingItem(
						"PAGE_SCROLL_SET" + index, savePagescrollStrings[index],
						"", savePagescrollBooleans[index],
						SettingController.this);
				// Only the last toggle on this page loses its bottom drawable.
				if (index == savePagescrollStrings.length - 1) {
					tsItem.setBottomDrawable(null, 0);
				}

				settings.addItem(tsItem);
			}

			HeaderGroup hrItem = new HeaderGroup(res_string.getString(437));
			index = Math.abs(prefs.getPageUpLocation());

			// Any absolute value other than 1, including 0, preselects 2.
			if (index == 1) {
				pageScrollItem = createChoiceItem(SettingsManager.KEY_PAGE_UP_LOCATION,
						395, Integer.valueOf(1), new Integer[] {
								Integer.valueOf(1), Integer.valueOf(2) },
						res_string.getStringArray(18));
			} else {
				pageScrollItem = createChoiceItem(SettingsManager.KEY_PAGE_UP_LOCATION,
						395, Integer.valueOf(2), new Integer[] {
								Integer.valueOf(1), Integer.valueOf(2) },
						res_string.getStringArray(18));
			}

			// The location choice follows the third toggle from the start; putData keeps this in
			// step when that toggle changes.
			if (!pageScrollEnabled) {
				pageScrollItem.disableItem();
			} else {
				pageScrollItem.enableItem();
			}

			hrItem.addItem(pageScrollItem);
			settings.addItem(hrItem);
			break;

		case 416:
			settings = new SettingGroup(itemId, null);
			// The segment toggle is followed by a pre-read header, whose choice uses 0, 1 and 3
			// with no 2, and by an online header with one toggle.
			ToggleSettingItem pagesegmentItem = new ToggleSettingItem(
					SettingsManager.KEY_PAGE_SEGMENT, 430,
					412, SettingsManager.getSettings().getPagesegment(),
					SettingController.this);
			pagesegmentItem.setBottomDrawable(null, 0);
			settings.addItem(pagesegmentItem);

			HeaderGroup clickitemhr = new HeaderGroup(
					res_string.getString(431));
			clickitemhr.addItem(createChoiceItem(SettingsManager.KEY_PRE_READ,
					433,
					Integer.valueOf(prefs.getPreReadFlag()), new Integer[] { 0,
							1, 3 }, res_string.getStringArray(17)));
			ToggleSettingItem onlypreloadOnWifi = new ToggleSettingItem(
					SettingsManager.KEY_ONLY_PRELOAD_ON_WIFI,
					434, -1, prefs
							.getOnlypreloadpagesonwifi(),
					SettingController.this);
			onlypreloadOnWifi.setBottomDrawable(null, 0);
			clickitemhr.addItem(onlypreloadOnWifi);
			settings.addItem(clickitemhr);

			HeaderGroup onlinehr = new HeaderGroup(res_string.getString(420));
			ToggleSettingItem onlineToggleItem = new ToggleSettingItem(
					SettingsManager.KEY_WAP_COMPRESS_TRANSIT,
					404, -1, prefs.getWapCompressTransit(),
					SettingController.this);
			onlinehr.addItem(onlineToggleItem);
			settings.addItem(onlinehr);
			break;
		}

		showPage(settings);
	}

	@Override
	public final void applyUrlSetting(final String key, SettingItem item) {
		StringResources res_string = StringResources.getInstance();
		if (SettingsManager.KEY_FEEDBACK.equals(key)) {
			hidePageView();
			handler.postDelayed(MessageIds.OPEN_FEEDBACK);
			StatCollector.recordSecondary("s151");
		} else if (SettingsManager.KEY_DISCLAIMER.equals(key)) {
			hidePageView();
			BrowserSessionManager.getInstance();
			final String url = BrowserSessionManager.getDisclaimerUrl();

			handler.postNow(MessageIds.OPEN_URL, 0, 0, url);

			StatCollector.recordSecondary("s148");
		} else if (SettingsManager.KEY_LINK_PAGE.equals(key)) {
			hidePageView();
			final String url = BrowserSessionManager.getInstance().getPageUrl();
			StatCollector.recordSecondary("s162");
			// With a null or empty URL the page is already hidden and nothing opens; otherwise
			// each "{1}" in the template is replaced by the language code before it is posted.
			if (url != null && !"".equals(url)) {
				String format = url.replace("{1}",
						LanguageManager.getLanguageCode());
				handler.postNow(MessageIds.OPEN_URL, 0, 0, format);
			}
		} else if (SettingsManager.KEY_FONT_SIZE.equals(key)) {
			showChoiceDialog(key, res_string.getString(402),
					new Integer[] { Integer.valueOf(0), Integer.valueOf(1),
							Integer.valueOf(2) }, Integer.valueOf(prefs
							.getFont()), res_string.getStringArray(25), item);
		} else if (SettingsManager.KEY_LAYOUT_MODE.equals(key)) {
			SettingsManager prefsUtil = keys;
			showChoiceDialog(key, res_string.getString(299), new Integer[] {
					Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2) },
					Integer.valueOf(SettingsManager.getMode()),
					res_string.getStringArray(15), item);
		} else if (SettingsManager.KEY_DATA_SIZE.equals(key)) {
			final Integer[] arrayOfObject = { Integer.valueOf(0),
					Integer.valueOf(50), Integer.valueOf(100),
					Integer.valueOf(150) };
			showChoiceDialog(key, res_string.getString(407),
					arrayOfObject, Integer.valueOf(prefs.getDataSize()),
					res_string.getStringArray(27), item);
		} else if (SettingsManager.KEY_IMAGE_QUALITY.equals(key)) {
			showChoiceDialog(key, res_string.getString(396),
					new Integer[] { Integer.valueOf(0), Integer.valueOf(2),
							Integer.valueOf(3), Integer.valueOf(4) },
					Integer.valueOf(prefs.getImageQuality()),
					res_string.getStringArray(20), item);
		} else if (SettingsManager.KEY_DOWNLOAD_TASK_COUNT.equals(key)) {
			final Integer[] arrayOfTaskNum = { Integer.valueOf(1),
					Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(4),
					Integer.valueOf(5), Integer.valueOf(6) };

			final String[] taskNumText = new String[] { "1", "2", "3", "4",
					"5", "6" };
			showChoiceDialog(key, res_string.getString(400),
					arrayOfTaskNum, Integer.valueOf(prefs
							.getDownloadTaskCount()), taskNumText, item);
		} else if (SettingsManager.KEY_DOWNLOAD_FINISH_TIPS.equals(key)) {
			// Normalised the same way as on the download page, so a stored value other than 3
			// preselects row 0.
			showChoiceDialog(key, res_string.getString(391),
					new Integer[] { Integer.valueOf(0), Integer.valueOf(3) },
					Integer.valueOf((prefs.getDownloadFinishTips() != 3) ? 0
							: 3), res_string.getStringArray(13), item);
		} else if (SettingsManager.KEY_PRE_READ.equals(key)) {
			showChoiceDialog(key, res_string.getString(433),
					new Integer[] { Integer.valueOf(0), Integer.valueOf(1),
							Integer.valueOf(3) }, Integer.valueOf(prefs
							.getPreReadFlag()), res_string.getStringArray(17), item);
		} else if (SettingsManager.KEY_SAVE_PASSWORD.equals(key)) {
			showChoiceDialog(key, res_string.getString(399),
					new Integer[] { Integer.valueOf(0), Integer.valueOf(1),
							Integer.valueOf(2) }, Integer.valueOf(prefs
							.getSavePassword()),
					res_string.getStringArray(24), item);
		} else if (SettingsManager.KEY_PAGE_UP_LOCATION.equals(key)) {
			// The absolute value is used because the stored sign only records whether page
			// scrolling is on.
			showChoiceDialog(key, res_string.getString(395),
					new Integer[] { 1, 2 },
					Integer.valueOf(Math.abs(prefs.getPageUpLocation())),
					res_string.getStringArray(18), item);
		} else if (SettingsManager.KEY_CLEAR_RECORD.equals(key)) {
			StatCollector.recordSecondary("s163");
			showClearDataDialog();
		}
	}

	@Override
	public final void putData(String key, Object value) {
		if (key.equals(SettingsManager.KEY_FONT_SIZE)) {
			final int fontValue = ((Integer) value).intValue();
			prefs.setFont(fontValue);
			if (fontValue == 0) {
				StatCollector.recordSecondary("s102");
			} else if (fontValue == 1) {
				StatCollector.recordSecondary("s101");
			} else if (fontValue == 2) {
				StatCollector.recordSecondary("s100");
			}
		} else if (key.equals(SettingsManager.KEY_DATA_SIZE)) {
			final int dataSize = ((Integer) value).intValue();
			prefs.setDataSize(dataSize);
			// 配置同步
			prefs.setDataSizeBak(dataSize);
		} else if (key.equals(SettingsManager.KEY_IMAGE_QUALITY)) {
			final int index = ((Integer) value).intValue();
			prefs.setImageQuality(index);
			if (index == 0) {
				StatCollector.recordSecondary("s103");
			} else if (index == 2) {
				StatCollector.recordSecondary("s104");
			} else if (index == 3) {
				StatCollector.recordSecondary("s105");
			} else if (index == 4) {
				StatCollector.recordSecondary("s106");
			}
		} else if (key.equals(SettingsManager.KEY_WIFI_MODE)) {
			final boolean settingValue = ((Boolean) value).booleanValue();
			prefs.setWifiMode(settingValue);
		} else if (key.equals(SettingsManager.KEY_DOWNLOAD_DEFAULT_APP)) {
			final int defaultApp = ((Integer) value).intValue();
			prefs.setDownloadDefaultApp(defaultApp);
		} else if (key.equals(SettingsManager.KEY_TASK_RENAME)) {
			final boolean onCheck = ((Boolean) value).booleanValue();
			if (onCheck) {
				StatCollector.recordSecondary("s115");
			} else {
				StatCollector.recordSecondary("s116");
			}
			prefs.setTaskRename(onCheck);
		} else if (key.equals(SettingsManager.KEY_DOWNLOAD_TASK_COUNT)) {
			final int taskCount = ((Integer) value).intValue();
			// Counts 1 to 5 each record their own code; 6 or any other count records the default
			// one.
			switch (taskCount) {
			case 1:
				StatCollector.recordSecondary("s109");
				break;
			case 2:
				StatCollector.recordSecondary("s110");
				break;
			case 3:
				StatCollector.recordSecondary("s111");
				break;
			case 4:
				StatCollector.recordSecondary("s112");
				break;
			case 5:
				StatCollector.recordSecondary("s113");
				break;
			default:
				StatCollector.recordSecondary("s114");
				break;
			}
			// The count is stored twice, then posted as the message argument so listeners get it
			// without reading settings.
			prefs.setDownloadTaskCount(taskCount);
			prefs.setDownloadTaskCountBak(taskCount);
			handler.postWithArg(MessageIds.DOWNLOAD_TASK_COUNT_CHANGED, taskCount);
		} else if (key.equals(SettingsManager.KEY_DOWNLOAD_FINISH_TIPS)) {
			final int downloadTip = ((Integer) value).intValue();
			if (downloadTip == 0) {
				StatCollector.recordSecondary("s119");
			} else if (downloadTip == 3) {
				StatCollector.recordSecondary("s122");
			}
			prefs.setDownloadFinishTips(downloadTip);
		} else if (key.equals(SettingsManager.KEY_DOWNLOAD_IN_BACKGROUND)) {
			final boolean downloadinbackground = ((Boolean) value)
					.booleanValue();
			prefs.setDownloadinbackground(downloadinbackground);
		} else if (key.equals(SettingsManager.KEY_READ_MODE)) {
			boolean readMode = ((Boolean) value).booleanValue();

			prefs.setReadMode(readMode);
		} else if (key.equals(SettingsManager.KEY_WAP_COMPRESS_TRANSIT)) {
			final boolean systemValue = ((Boolean) value).booleanValue();
			if (systemValue) {
				StatCollector.recordSecondary("s128");
			} else {
				StatCollector.recordSecondary("s129");
			}
			prefs.setWapCompressTransit(systemValue);
		} else if (key.equals("uc_pref_set_default")) {
			// Calls setDefaultBrowser directly with the toggle value, unlike the
			// pref_key_default_browser branch below, which posts messages.
			setDefaultBrowser(((Boolean) value).booleanValue());
		} else if (key.equals(SettingsManager.KEY_NEVER_TIPS_EXIT)) {
			final boolean systemValue = ((Boolean) value).booleanValue();
			if (systemValue) {
				StatCollector.recordSecondary("s144");
			} else {
				StatCollector.recordSecondary("s145");
			}
			prefs.setNeverTipsExit(systemValue);
		} else if (key.equals(SettingsManager.KEY_SHOW_MOST_VISITED)) {
			final boolean showmostvisited = ((Boolean) value).booleanValue();
			prefs.setShowmostvisited(showmostvisited);

			handler.postDelayed(MessageIds.SHOW_MOST_VISITED_CHANGED);
		} else if (key.equals(SettingsManager.KEY_PAGE_UP_LOCATION)) {
			final int pageUpLocation = ((Integer) value).intValue();
			prefs.setPageUpLocation(pageUpLocation);

			// Posted right away with true as its object, before the stat code is recorded.
			handler.postNow(MessageIds.PAGE_UP_LOCATION_CHANGED, 0, 0, Boolean
					.valueOf(true));

			if (pageUpLocation == 0) {
				StatCollector.recordSecondary("s125");
			} else if (pageUpLocation == 1) {
				StatCollector.recordSecondary("s126");
			} else if (pageUpLocation == 2) {
				StatCollector.recordSecondary("s127");
			}
		} else if (key.equals(SettingsManager.KEY_BRIGHTNESS)) {
			SettingsManager.getInstance();

			// 将 0~1 的比例换算为 25~255 的亮度值
			int brightness = (int) ((Float) value * 230.0F) + 25;
			// Example: 0.5 gives (int) 115.0 plus 25, which is 140; the cast drops the fraction
			// before the offset is added.
			SettingsManager.getSettings().setBrightness(brightness);

			// context is cast to Activity on both paths, so this branch needs an Activity context.
			if (!ActivityBrowser.isEnabledSetting()) {
				MainBrowserController.setScreenBrightness((Activity) context,
						-1);
			} else {
				ActivityBrowser.getScale((Activity) context);
			}
		} else if (key.equals(SettingsManager.KEY_SPECIAL_MODE)) {
			final boolean isSpecialModeEnabled = ((Boolean) value)
					.booleanValue();
			if (isSpecialModeEnabled) {
				StatCollector.recordSecondary("s149");
			} else {
				StatCollector.recordSecondary("s150");
			}
			// The toggle is stored as a user switch of 1 or 0.
			SettingsManager.getSettings().setUserSwitch(((Boolean) value)
					.booleanValue() ? 1 : 0);
		} else if (key.equals(SettingsManager.KEY_TOP_BOTTOM_BUTTON)) {
			final boolean isNeedShowTopBottomButton = ((Boolean) value)
					.booleanValue();
			SettingsManager.getSettings().setNeedShowTopBottomButton(
					isNeedShowTopBottomButton);
			if (isNeedShowTopBottomButton) {
				StatCollector.recordSecondary("s123");
			} else {
				StatCollector.recordSecondary("s124");
			}
		} else if (key.equals(SettingsManager.KEY_ADAPT_SCREEN)) {
			final boolean isShowAdaptView = ((Boolean) value).booleanValue();
			prefs.setAdaptScreen(isShowAdaptView);
		} else if (key.equals(SettingsManager.KEY_ENABLE_JS)) {
			final boolean isWebJSDialogEnable = ((Boolean) value).booleanValue();
			prefs.setEnableJS(isWebJSDialogEnable);
		} else if (key.equals(SettingsManager.KEY_SAVE_PASSWORD)) {
			final int savePassword = ((Integer) value).intValue();
			switch (savePassword) {
			case 0:
				StatCollector.recordSecondary("s136");
				break;
			case 1:
				StatCollector.recordSecondary("s137");
				break;
			default:
				StatCollector.recordSecondary("s138");
				break;
			}
			prefs.setSavePassword(savePassword);
		} else if (key.equals(SettingsManager.KEY_SAVE_HISTORY_RECORD)) {
			final boolean setNeedSaveHistoryRecord = ((Boolean) value)
					.booleanValue();
			prefs.setNeedSaveHistoryRecord(setNeedSaveHistoryRecord);
		} else if (key.equals(SettingsManager.KEY_SAVE_MOST_VISITED_RECORD)) {
			final boolean setNeedSaveMostVisitedRecord = ((Boolean) value)
					.booleanValue();
			prefs.setNeedSaveMostVisitedRecord(setNeedSaveMostVisitedRecord);
		} else if (key.equals("pref_key_default_browser")) {
			// The direction comes from the live default-browser state, not from value: if set, a
			// clear message is posted; otherwise a set message is posted and the page hidden. Any
			// exception is ignored.
			try {
				final boolean isDefaultBrowser = DefaultBrowserHandler
						.isDefaultBrowserSet();

				if (isDefaultBrowser) {
					StatCollector.recordSecondary("s143");
					handler.postDelayed(MessageIds.CLEAR_DEFAULT_BROWSER);
				} else {
					StatCollector.recordSecondary("s142");
					handler.postDelayed(MessageIds.SET_DEFAULT_BROWSER);
					hidePageView();
				}
			} catch (Exception e) {
			}
		} else if (SettingsManager.KEY_REFUSE_U3_UPDATE.equals(key)) {
			prefs.setCancelAutoUpdate(((Boolean) value)
					.booleanValue());
		} else if ("multilanguage".equals(key)) {
			// A non-String value is ignored. Choosing a language other than the current one marks
			// the change as user-made and, with an Activity context, asks to exit; choosing the
			// current one clears that mark.
			if (value != null && value instanceof String) {
				String newLanguage = (String) value;
				LanguageSettings.setNewLanguage(newLanguage);
				StatCollector.recordSecondary("s146");
				if (!newLanguage.equals(LanguageSettings.getLanguageCode())) {
					LanguageSettings.setUserChanged(true);
					if (context != null
							&& context instanceof Activity) {
						MainBrowserController
								.showExitConfirm((Activity) context);
					}
				} else {
					LanguageSettings.setUserChanged(false);
				}
			}
		} else if (key.equals(SettingsManager.KEY_LAYOUT_MODE)) {
			final int layoutMode = ((Integer) value).intValue();
			if (layoutMode == 0) {
				StatCollector.recordSecondary("s02");
			} else if (layoutMode == 1) {
				StatCollector.recordSecondary("s03");
			} else if (layoutMode == 2) {
				StatCollector.recordSecondary("s04");
			}
			// A stat code is recorded for 0 to 2, and only those values are stored and announced;
			// other values change nothing.
			if (layoutMode >= 0
					&& layoutMode <= 2) {
				SettingsManager.setLayoutMode(layoutMode);
				handler.postDelayed(MessageIds.LAYOUT_MODE_CHANGED);
			}
		} else if (key.equals(SettingsManager.KEY_PRE_READ)) {
			final int preReadFlag = ((Integer) value).intValue();
			prefs.setPreReadFlag(preReadFlag);
			if (preReadFlag == 0) {
				StatCollector.recordSecondary("s157");
			} else if (preReadFlag == 1) {
				StatCollector.recordSecondary("s158");
			} else if (preReadFlag == 3) {
				StatCollector.recordSecondary("s159");
			}
		} else if (key.equals("PAGE_SCROLL_SET0")) {
			final boolean on0 = ((Boolean) value);
			SettingsManager.getSettings().setNovelMode(on0);
			StatCollector.recordSecondary("s152");
		} else if (key.equals("PAGE_SCROLL_SET1")) {
			boolean on1 = ((Boolean) value);

			// Writes only when the value differs from the snapshot, which is updated on each write.
			// The stored value is 1 or 0.
			if (on1 != pageScrollBottom) {
				SettingsManager.getSettings().setVolumePageFilp(
						(on1) ? 1 : 0);
				pageScrollBottom = on1;
			}

			StatCollector.recordSecondary("s153");
		} else if (key.equals("PAGE_SCROLL_SET2")) {
			final boolean on2 = ((Boolean) value);

			// pageScrollEnabled holds the last known state, so the change message is posted only
			// when it flips, while the location item's enabled state is set on every call.
			if (on2 != pageScrollEnabled) {
				handler.postDelayed(MessageIds.PAGE_SCROLL_CHANGED);
				pageScrollEnabled = on2;
			}

			if (pageScrollItem != null) {
				if (!on2) {
					pageScrollItem.disableItem();
				} else {
					pageScrollItem.enableItem();
				}
			}
			StatCollector.recordSecondary("s154");
		} else if (key.equals(SettingsManager.KEY_ONLY_PRELOAD_ON_WIFI)) {
			boolean onlypreloadOnWifi = ((Boolean) value).booleanValue();
			SettingsManager.getSettings().setOnlypreloadpagesonwifi(
					onlypreloadOnWifi);
			if (onlypreloadOnWifi) {
				StatCollector.recordSecondary("s160");
			} else {
				StatCollector.recordSecondary("s161");
			}
		} else if (key.equals(SettingsManager.KEY_HIDE_BOTTOM_BAR)) {
			boolean hidebottombarwhenscrolling = ((Boolean) value)
					.booleanValue();
			SettingsManager.getSettings().setHidebottombarwhenscrolling(
					hidebottombarwhenscrolling);
			handler.postDelayed(MessageIds.BOTTOM_BAR_SETTING_CHANGED);
		} else if (key.equals(SettingsManager.KEY_PAGE_SEGMENT)) {
			boolean pagesegment = ((Boolean) value).booleanValue();
			SettingsManager.getSettings().setPagesegment(pagesegment);
			if (pagesegment) {
				StatCollector.recordSecondary("s1660");
			} else {
				StatCollector.recordSecondary("s1670");
			}
		} else if (key.equals(SettingsManager.KEY_SWIPE_FORWARD_BACKWARD)) {
			final boolean isSwipeforwardbackward = ((Boolean) value)
					.booleanValue();
			SettingsManager.getSettings().setSwipeforwardbackward(
					isSwipeforwardbackward);
		} else if (key.equals(SettingsManager.KEY_BITMAP_FONT_SUPPORT)) {
			final boolean isBitmapfontSupport = ((Boolean) value)
					.booleanValue();
			SettingsManager.getSettings().setBitmapfontsupport(
					isBitmapfontSupport);
		}
	}

	@Override
	public final void putDataAt(String key, Object value, int position) {
		if (key.equals(SettingsManager.KEY_DOWNLOAD_PATH)) {
			final boolean onCheck = ((Boolean) value).booleanValue();
			if (onCheck && position >= 0 && position < languages.size()) {
				prefs.setDownloadDefaultPath((String) languages.get(position));

				// 更新列表其他项Item后的状态
				for (int i = 0; i < rootGroup.getItemCount(); ++i) {
					ToggleSettingItem item = (ToggleSettingItem) rootGroup
							.getItem(i);
					if (i != position) {
						item.uncheck();
					}
				}
				// 设置统计值
				if (position == 0) {
					StatCollector.recordSecondary("s155");
				} else {
					StatCollector.recordSecondary("s156");
				}
			}
			pageView.refresh();
		}
	}

	// 处理多选清除数据操作
	public final void clearSelectedData(boolean[] selected) {
		int clearFlags = 0;
		if (prefs != null) {
			clearFlags = prefs.getClearOptionFlag();
		}
		if (selected[0]) {
			BrowserSessionManager.getInstance();
			final Context context = BaseWindowHandler.context;
			// The cache message and cache directory removal run only when the main controller
			// exists; the WebView cache clear and the flash cache removal run either way.
			if (MainBrowserController.getInstance() != null) {
				MainBrowserController.getInstance();
				MainBrowserController.sendEmptyMessage(MessageIds.CLEAR_CACHE);
				try {
					File cachePath = context.getCacheDir();
					if (cachePath != null && cachePath.isDirectory()) {
						BrowserSessionManager.deleteRecursively(cachePath);
					}
				} catch (Exception e) {

				}
			}
			try {
				WebView wv = new WebView(context);
				wv.clearCache(true);
			} catch (Throwable e) {
			}

			if (context != null) {
				BrowserSessionManager.deleteRecursively(new File(
						StreamUtils.getRootPath()
								+ "/cache_flash"));
			}
			clearFlags = StringUtil.addFlag(clearFlags, 1);

		} else {
			clearFlags = StringUtil.clearFlag(clearFlags, 1);
		}

		if (selected[1]) {
			final BrowserSessionManager session = BrowserSessionManager
					.getInstance();
			// Cookies are reported before all of them are removed.
			session.reportCookies();
			try {
				CookieManager.getInstance().removeAllCookie();
			} catch (Throwable e) {
			}
			clearFlags = StringUtil.addFlag(clearFlags, 2);
		} else {
			clearFlags = StringUtil.clearFlag(clearFlags, 2);
		}

		if (selected[2]) {
			// Form data is cleared by a posted message, by the WebView database's saved passwords,
			// and through BrowserSessionManager.
			handler.postDelayed(MessageIds.CLEAR_FORM_DATA);

			final WebViewDatabase mSettingStorage = WebViewDatabase
					.getInstance(context);
			try {
				mSettingStorage.clearUsernamePassword();
				mSettingStorage.clearHttpAuthUsernamePassword();
			} catch (Throwable e) {
			}

			BrowserSessionManager.getInstance();
			BrowserSessionManager.clearFormData();
			clearFlags = StringUtil.addFlag(clearFlags, 4);

		} else {
			clearFlags = StringUtil.clearFlag(clearFlags, 4);
		}

		if (selected[3]) {
			UserHistoryManager.getInstance().clearInputUrls();
			UserHistoryManager.getInstance().clearShortcuts();
			clearFlags = StringUtil.addFlag(clearFlags, 8);
		} else {
			clearFlags = StringUtil.clearFlag(clearFlags, 8);
		}

		if (selected[4]) {
			UserHistoryManager.getInstance().clearBrowsingHistory();
			clearFlags = StringUtil.addFlag(clearFlags, 16);
		} else {
			clearFlags = StringUtil.clearFlag(clearFlags, 16);
		}

		// Bits 8 and 16 were just set from rows 3 and 4, so history is saved only when one of
		// those rows was cleared this time.
		if (StringUtil.hasFlag(clearFlags, 8)
				|| StringUtil.hasFlag(clearFlags, 16)) {
			UserHistoryManager.getInstance().saveHistory();
		}
		if (prefs != null) {
			prefs.setClearOptionFlag(clearFlags);
		}
		// The toast shows after every confirm, whatever was selected.
		Toast.makeText(context,
				StringResources.getInstance().getString(61),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void clearFocus() {
		hidePageView();
	}

	@Override
	public final void setFileName(String key) {
		if (!TextUtils.isEmpty(key)) {
			if ("reset".equals(key)) {
				// 还原初始设置
				final CustomDialog2 builder = new CustomDialog2(context);
				builder.setMessage(StringResources.getInstance().getString(382));
				builder.setPositiveButton(StringResources.getInstance().getString(344),
						new ResetDialogListener(SettingController.this));
				builder.setNegativeButton(StringResources.getInstance().getString(43),
						new DismissDialogListener());
				builder.show();
			}
			if ("ClearRecord".equals(key)) {
				showClearDataDialog();
			}
		}
	}

	/**
	 * Only "reset" has an effect. The root page is rebuilt in place so it shows the reset values.
	 * context must be an Activity because of the cast below.
	 */
	public final void resetSettings(String key) {
		if (key.equals("reset")) {
			StatCollector.recordSecondary("s147");
			LanguageSettings.setUserChanged(false);
			BrowserSessionManager.getInstance().resetSession();
			// Both the posted clear message and the call to setDefaultBrowser(false) below run on
			// each reset.
			handler.postDelayed(MessageIds.CLEAR_DEFAULT_BROWSER);
			if (pageView != null) {
				pageView.setGroup(buildRootPage());
			}

			// Orientation is reapplied so the reset value takes effect without reopening the
			// screen.
			ActivityBrowser.applyOrientation((Activity) context);

			// The stored task count is announced again so download listeners pick up the value
			// after the reset.
			handler.postWithArg(MessageIds.DOWNLOAD_TASK_COUNT_CHANGED,
					SettingsManager.getSettings().getDownloadTaskCount());

			SettingController.setDefaultBrowser(false);
			Toast.makeText(context,
					StringResources.getInstance().getString(446),
					Toast.LENGTH_SHORT).show();

		}

	}
}
