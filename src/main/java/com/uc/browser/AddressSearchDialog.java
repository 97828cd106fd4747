package com.uc.browser;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.browser.hi.R;

import unnamed.BrowserView2;
import unnamed.SlideDrawable;
import unnamed.StringResources;
import unnamed.StringUtil;

/**
 * Address input dialog: an address field with a clear button and a go button, and below it the
 * list of URL completions from AutocompleteAdapter. What the user enters goes to the callback set
 * with setListener.
 */
public final class AddressSearchDialog extends Dialog {

 UCEditText addressEditText;
 ImageView clearButton;
 ListView suggestionList;
 AutocompleteAdapter adapter;
 InputMethodManager inputMethod;
 /**
  * showError(url) opens an entered or picked address, pauseTimers() answers an empty entry and
  * resumeTimers() a dismiss.
  */
 BrowserView2 callback;
 SlideDrawable iconDrawable;
 /** Shown in the icon area while the field is empty. */
 String hintText;
 /** The current page title, shown in the icon area while the field holds text. */
 String titleText;
 DialogInterface.OnDismissListener dismissListener;
 private RelativeLayout rootView;
 private TextView goButton;
 /** Set while the dismiss is pending, so a second hide() does nothing. */
 private boolean hiding;

 public AddressSearchDialog(Context c) {
  super(c, R.style.Transparent2);
  inputMethod = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
  rootView = (RelativeLayout) LayoutInflater.from(c).inflate(R.layout.searchdialog, null);
  // The address dialog has no engine choice.
  rootView.findViewById(R.id.search_engine_icon_layout).setVisibility(View.GONE);
  rootView.findViewById(R.id.search_engine_list).setVisibility(View.GONE);
  rootView.findViewById(R.id.engine_list_cover).setVisibility(View.GONE);

  StringResources res = StringResources.getInstance();
  hintText = res.getString(8);
  titleText = hintText;

  iconDrawable = new SlideDrawable();
  iconDrawable.setMode2(2);
  iconDrawable.setDrawBackground(true);
  iconDrawable.setText(hintText);
  ImageView leftIcon = (ImageView) rootView.findViewById(R.id.address_bar_view);
  leftIcon.setImageDrawable(iconDrawable);
  leftIcon.setOnTouchListener(new PanelTouchListener(this));

  addressEditText = (UCEditText) rootView.findViewById(R.id.search_bar_editText);
  addressEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.add_sch_edittext));
  addressEditText.setBackgroundColor(0);
  addressEditText.setPadding(0, 0, 0, 0);
  addressEditText.setTextColor(StringResources.getColor(45));
  addressEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
  addressEditText.addTextChangedListener(new SearchTextWatcher(this));
  addressEditText.setOnEditorActionListener(new SearchSubmitListener(this));
  addressEditText.setOnKeyListener(new SearchKeyListener(this));

  clearButton = (ImageView) rootView.findViewById(R.id.clear_button);
  clearButton.setImageDrawable(res.getDrawable(10278));
  clearButton.setOnClickListener(new ClearTextClickListener2(this));
  setClearButtonVisible(false, clearButton);

  goButton = (TextView) rootView.findViewById(R.id.search_input_cancle);
  goButton.setText(res.getString(464));
  goButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.add_sch_state_text));
  goButton.setBackgroundColor(0);
  goButton.setOnClickListener(new SearchClickListener2(this));

  suggestionList = (ListView) rootView.findViewById(R.id.search_input_list);
  suggestionList.setDivider(new ColorDrawable(StringResources.getColor(157)));
  suggestionList.setDividerHeight(1);
  adapter = new AutocompleteAdapter();
  adapter.setListener(new SearchTextCallback(this));
  suggestionList.setAdapter(adapter);
  suggestionList.setOnItemClickListener(new HistoryItemClickListener(this));
  suggestionList.setOnScrollListener(new ListScrollListener(this));

  dismissListener = new PanelDismissListener(this);
  setOnDismissListener(dismissListener);
 }

 /**
  * Clears the pending-dismiss flag and hides the suggestion list, so the next show starts fresh.
  */
 static void resetState(AddressSearchDialog panel) {
  panel.hiding = false;
  panel.suggestionList.setVisibility(View.GONE);
 }

 /**
  * Whether the view-local point (x, y) lies inside the view.
  */
 static boolean isTouchInside(float x, float y, View view) {
  return view != null && 0.0F <= x && x < view.getWidth() && 0.0F <= y && y < view.getHeight();
 }

 /**
  * Puts the cursor at the end of the field's text.
  */
 static void refreshAddressField(EditText field) {
  if (field != null && field.getText() != null) {
   field.setSelection(field.getText().length());
  }
 }

 static void setClearButtonVisible(boolean visible, View button) {
  if (button != null) {
   button.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }
 }

 public final void setListener(BrowserView2 callback) {
  this.callback = callback;
 }

 /**
  * Sets the field text. The whole text is selected, so the first keystroke replaces it.
  */
 public final void setText(String text) {
  addressEditText.setText(text == null ? "" : text);
  addressEditText.selectAll();
 }

 /**
  * Sets the page title shown in the icon area while the field holds text.
  */
 public final void setSearchText(String title) {
  titleText = StringUtil.isEmpty(title) ? hintText : title;
  iconDrawable.setText(addressEditText.getText().length() == 0 ? hintText : titleText);
 }

 /**
  * Hands an entered or picked address to the callback; an empty one counts as empty input.
  */
 final void submitSearch(String url) {
  inputMethod.hideSoftInputFromWindow(addressEditText.getWindowToken(), 0);
  if (StringUtil.isEmpty(url)) {
   callback.pauseTimers();
  } else {
   callback.showError(url);
  }
 }

 /**
  * Orientation 1 (portrait) shows the keyboard again while the field has focus; 2 (landscape)
  * hides it.
  */
 public final void onOrientationChanged(int orientation) {
  if (!isShowing() || !addressEditText.hasFocus()) {
   return;
  }
  if (orientation == 1) {
   inputMethod.showSoftInput(addressEditText, 1);
  } else if (orientation == 2) {
   inputMethod.hideSoftInputFromWindow(addressEditText.getWindowToken(), 0);
  }
 }

 @Override
 protected final void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(rootView);
  getWindow().setBackgroundDrawable(new ColorDrawable(0));
  getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
 }

 @Override
 public final void show() {
  ActivityBrowser.applyWindowFlags(getWindow());
  hiding = false;
  rootView.setBackgroundColor(StringResources.getColor(156));
  adapter.updateQuery(addressEditText.getText().toString());
  suggestionList.setVisibility(suggestionList.getCount() > 0 ? View.VISIBLE : View.GONE);
  iconDrawable.setText(addressEditText.getText().length() == 0 ? hintText : titleText);
  setClearButtonVisible(addressEditText.getText().length() > 0, clearButton);
  addressEditText.requestFocus();
  super.show();
 }

 /**
  * Hides the keyboard first and dismisses on the next loop, so the keyboard does not linger over
  * the page.
  */
 @Override
 public final void hide() {
  // The dismiss is posted to the dialog's views, which only run posts while attached.
  if (hiding || !isShowing()) {
   return;
  }
  hiding = true;
  inputMethod.hideSoftInputFromWindow(addressEditText.getWindowToken(), 0);
  rootView.post(new PanelDismissRunnable(this));
 }

 @Override
 public final boolean dispatchKeyEvent(KeyEvent event) {
  // Back hides the dialog; the search key is swallowed.
  if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
   if (event.getAction() == KeyEvent.ACTION_UP) {
    hide();
   }
   return true;
  }
  if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
   return true;
  }
  return super.dispatchKeyEvent(event);
 }
}
