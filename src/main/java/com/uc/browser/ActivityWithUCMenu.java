/*
 * Replaces the system context menu with a reusable PopupMenuDialog backed by a PopupMenuAdapter.
 * registerForContextMenu records each view's id and installs this activity as its long-click
 * listener. onLongClick, onItemLongClick and openContextMenu all lead to onCreateContextMenu,
 * which rebuilds the adapter's items and shows the popup. For a UCEditText it remembers the field
 * and its selected text, and onContextItemSelected later uses them for paste, select all, copy and
 * cut. The activity also records the last touch point, which popup anchoring can read through
 * getTouchPoint, and broadcasts orientation changes through EventCenter.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.text.method.PasswordTransformationMethod;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.Vector;

import unnamed.BrowserView2;
import unnamed.EventCenter;
import unnamed.LanguageManager;
import unnamed.PopupMenuAdapter;
import unnamed.PopupMenuDialog;
import unnamed.StringResources;
import unnamed.StatCollector;

/**
 * Activity that shows its own popup context menu.
 */
public class ActivityWithUCMenu extends Activity implements View.OnLongClickListener,
        AdapterView.OnItemLongClickListener, BrowserView2 {

    /**
     * Created lazily by whichever entry point runs first and reused for every later menu.
     */
    protected ContextMenu contextMenu;
    /**
     * Stays null until the first registerForContextMenu call, so unregisterForContextMenu and the
     * long-click handlers assume at least one view has been registered.
     */
    protected Vector longClickViewIds;
    
    /**
     * Record the currently selected text
     */
    private String selectedText;

    /**
     * Record the selected control
     */
    private UCEditText editText;

    /**
     * Built once on the first onCreateContextMenu call and reused; only its anchor provider and
     * adapter are set again on each showing.
     */
    private PopupMenuDialog popupMenu;
    
    /**
     * Last orientation seen, seeded in onCreate, so the orientation event is sent only when the
     * value really changes.
     */
    private int orientation;
    
    /**
     * The same Point object is updated in place on every touch, so a caller holding the result of
     * getTouchPoint sees later touches too.
     */
    private Point lastTouchPoint = new Point();

    /**
     * The popup receives this activity as its item listener, and this routes its clicks into the
     * same handler the system menu would use.
     */
    @Override
    public final boolean handleMenuItem(MenuItem item) {
        return onContextItemSelected(item);
    }
    
    @Override
    public void closeContextMenu() {
        if(null!=popupMenu&&true==popupMenu.isShowing()){
            popupMenu.dismiss();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded before dispatch so the point is already current if this touch leads to a long
        // press that opens the menu.
        lastTouchPoint.x = (int) ev.getX();
        lastTouchPoint.y = (int) ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (orientation != newConfig.orientation) {
            EventCenter.getInstance().dispatch(EventCenter.obtain(EventCenter.ORIENTATION_CHANGED,
                    Integer.valueOf(newConfig.orientation)));

            orientation = newConfig.orientation;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        case android.R.id.paste:
            // Paste is only offered when the clipboard held text while the menu was being built;
            // newlines become spaces for single-line fields.
            if (editText != null) {
                String text = ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
                if (editText instanceof UCEditText) {
                    UCEditText ucEditText = (UCEditText) editText;
                    if (ucEditText.isUCSingleLine()) {
                        text = text.replace('\n', ' ');
                    }
                } else {
                    text = text.replace('\n', ' ');
                }
                StringBuffer sb = new StringBuffer();
                int length = editText.getText().length();
                // A positive lastSelection acts as a length limit: when the field is already at or
                // over it, the method returns early, before editText is cleared and the popup is
                // closed.
                if (editText.lastSelection > 0) {
                    if (length >= editText.lastSelection) { // text is already at its limit
                        return result;
                    }
                }
                // The result is the text before the selection, then the pasted text, then the text
                // after it, so a selection is replaced. For example "abcdef" with selection 2 to 4
                // and paste "XY" gives "abXYef".
                sb.append(editText.getText().subSequence(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd())));
                int numEditTextI = text.length();
                if (editText.lastSelection > 0) {
                    // The limit is checked against the whole current length, not the length after
                    // removing the selection. With length 6, limit 8 and a 5-character paste, only
                    // 8 - 6 = 2 characters are inserted.
                    if (length + numEditTextI > editText.lastSelection) {
                        numEditTextI = editText.lastSelection - length;
                    }
                }
                sb.append(text.subSequence(0, numEditTextI));
                sb.append(editText.getText().subSequence(Math.max(editText.getSelectionStart(), editText.getSelectionEnd()), editText.length()));
                int selectionStart = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
                editText.setText(sb.toString());
                // Afterwards the pasted characters are left selected, starting at the old
                // selection start.
                editText.setSelection(selectionStart, selectionStart + numEditTextI);
            }
            break;
        case android.R.id.selectAll:
            if (editText != null) {
                editText.setSelection(0, editText.length());
            }
            StatCollector.recordSecondary("po12");
            break;
        case android.R.id.copy:
            // Copy uses the text captured when the menu was built, not the field's current
            // selection.
            if (selectedText != null) {
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(selectedText);
                Toast.makeText(this, StringResources.getInstance().getString(152), Toast.LENGTH_SHORT).show();
            }
            break;
        case android.R.id.cut:
            // Cut removes the selected range from the field after putting the captured text on the
            // clipboard.
            if (selectedText != null && editText != null) {
                ClipboardManager clips = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clips.setText(selectedText);

                StringBuffer sbtemp = new StringBuffer();
                int selectStart = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
                sbtemp.append(editText.getText().subSequence(0, selectStart));
                sbtemp.append(editText.getText().subSequence(Math.max(editText.getSelectionStart(), editText.getSelectionEnd()), editText.length()));
                editText.setText(sbtemp.toString());
            }
            break;
        case android.R.id.switchInputMethod:
            StatCollector.recordSecondary("po13");
            SwitchInputMethodTask task = new SwitchInputMethodTask(this);
            // The switch runs 100 ms later on the main thread, after this method has already
            // cleared editText and closed the popup.
            new Handler(Looper.getMainLooper()).postDelayed(task, 100);
            break;
        default:
            result = false;
            break;
        }
        // Cleared after every handled item, so each menu action applies to the field that opened
        // the menu at most once.
        editText = null;
        closeContextMenu();
        return result;
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        closeContextMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orientation = getResources().getConfiguration().orientation;
        
        LanguageManager.init(this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (contextMenu == null) {
            contextMenu = new PopupMenuAdapter(this);
        }
        // The adapter is cleared on every call, so items from an earlier showing never carry over.
        menu.clear();
        if (null == popupMenu) {
            popupMenu = new PopupMenuDialog(this);
            popupMenu.initView();
            if (v instanceof UCEditText) {
                popupMenu.setAnchorProvider((UCEditText) v);
            } else {
                popupMenu.setAnchorProvider(this);
            }
        }
        
        // The anchor is set again on every call because the popup is reused across different
        // views.
        if (v instanceof UCEditText) {
            popupMenu.setAnchorProvider((UCEditText) v);
        } else {
            popupMenu.setAnchorProvider(this);
        }
        // The menu is cast to PopupMenuAdapter, so callers must pass one; every call in this class
        // passes contextMenu.
        PopupMenuAdapter menuAdapter = (PopupMenuAdapter) menu;
        popupMenu.setAdapter(menuAdapter);
        menuAdapter.setDialog(popupMenu);
        popupMenu.setItemListener(this);
        menuAdapter.updateWidth();
        if (v instanceof UCEditText) {
            v.requestFocus();
            // Hide the input method
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(v.getWindowToken(), 0);

            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            CharSequence clipText = clipboard.getText();

            editText = (UCEditText) v;
            int selectStart = editText.getSelectionStart();
            int selectEnd = editText.getSelectionEnd();
            // The selection start can be after the end when text was selected backwards; for start
            // 5 and end 2 the text taken is substring(2, 5).
            if (selectStart > selectEnd) {
                selectedText = editText.getText().toString().substring(selectEnd, selectStart);
            } else {
                selectedText = editText.getText().toString().substring(selectStart, selectEnd);
            }
            // If it is not a blank character, then submit a select all option
            if (editText.length() != 0) {
                menu.add(0, android.R.id.selectAll, 0, StringResources.getInstance().getString(89)).setVisible(true).setEnabled(true).setIcon(null);
            }
            if (editText.getSelectionStart() != editText.getSelectionEnd()) {
                // If the password type, do not support copy
                if (null == editText.getTransformationMethod() || !(editText.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                    menu.add(0, android.R.id.copy, 0, StringResources.getInstance().getString(85)).setVisible(true).setEnabled(true).setIcon(null);
                }
            }
            if (clipText != null && clipText.length() > 0) {
                menu.add(0, android.R.id.paste, 0, StringResources.getInstance().getString(87)).setVisible(true).setEnabled(true).setIcon(null);
            }
            menu.add(0, android.R.id.switchInputMethod, 0, StringResources.getInstance().getString(99)).setVisible(true).setEnabled(true).setIcon(null);
        }

        popupMenu.show();
        ((PopupMenuAdapter) contextMenu).notifyDataSetChanged();

    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        boolean result = false;
        Integer vId = parent.getId();
        // Only views whose id was registered open the menu; the id is compared by Integer
        // equality, so views sharing an id all match.
        if (longClickViewIds.contains(vId)) {
            if (contextMenu == null) {
                contextMenu = new PopupMenuAdapter(this);
            }
            onCreateContextMenu(contextMenu, parent, null);
            result = true;
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed here, so it never opens the standard options menu.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // This version check has no braces and governs the next if, so the WebViewZoom blank-area
        // handling runs only on API levels 14 to 18.
        if (android.os.Build.VERSION.SDK_INT < 19
                && android.os.Build.VERSION.SDK_INT >= 14)
        if (null != v && v instanceof WebViewZoom) {
            WebViewZoom webViewZoom = (WebViewZoom) v;
            // a hit on a blank node has type 0
            if (webViewZoom.getHitTestResult().getType() == 0) {
                // During copy selection the long click is not consumed; otherwise a
                // ContextMenuDelegate is installed and the event is consumed without opening the
                // menu here.
                if (webViewZoom.isSelectCopy()) {
                    return false;
                } else {
                    webViewZoom.setBlankNodeHitListener(new ContextMenuDelegate(this, webViewZoom));
                    return true;
                }
            }
        }
        // Any other view follows the same registered-id check as onItemLongClick.
        boolean result = false;
        Integer vId = v.getId();
        if (longClickViewIds.contains(vId)) {
            if (contextMenu == null) {
                contextMenu = new PopupMenuAdapter(this);
            }
            onCreateContextMenu(contextMenu, v, null);
            result = true;
        }
        return result;
    }

    /**
     * Shows the custom popup menu in place of the system context menu.
     */
    @Override
    public void openContextMenu(View view) {
        if (contextMenu == null) {
            contextMenu = new PopupMenuAdapter(this);
        }
        onCreateContextMenu(contextMenu, view, null);
    }

    @Override
    public final Point getTouchPoint() {
        return lastTouchPoint;
    }

    @Override
    public void registerForContextMenu(View view) {
        // Adapter views get item long clicks and all other views get plain long clicks, both
        // handled by this activity.
        if (view instanceof AdapterView) {
            ((AdapterView) view).setOnItemLongClickListener(this);
        } else {
            view.setOnLongClickListener(this);
        }
        if (longClickViewIds == null) {
            longClickViewIds = new Vector();
        }
        Integer vId = view.getId();
        // Registering the same view twice adds its id twice, and unregisterForContextMenu removes
        // only one copy.
        longClickViewIds.add(vId);
    }

    @Override
    public void unregisterForContextMenu(View view) {
        Integer vId = view.getId();
        longClickViewIds.remove(vId);
    }
}
