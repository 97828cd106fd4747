/*
 * Shows a browsable file list under the storage root, with copy, cut, paste, rename, delete and
 * info actions offered from a long-press popup menu. init builds the fixed frame: the title bar,
 * the bottom bar with the new-folder button, and the storage warning. setFile and onStop2 create
 * the FileListAdapter and rebuild the ListView that sits between the two bars. Each directory
 * change goes through adapter.loadDirectory, and the listener hears of it via openFile; navigateUp
 * climbs parents until the storage root, where it asks the listener to saveState instead. A long
 * press stores selectedItem for the menu handlers, and copy or cut puts that file into
 * selectedFiles with pendingOperation, which the next paste consumes.
 */
package com.uc.filemanager;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.uc.bordcast.StreamUtils;
import com.uc.browser.ActivityBrowser;
import com.uc.browser.MainBrowserController;
import com.uc.browser.ToastHelper;
import com.uc.browser.UCTitleBar;
import com.uc.browser.hi.R;
import com.uc.platform.DeviceUtils;
import com.uc.platform.StorageManager;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import unnamed.BrowserView2;
import unnamed.CustomDialog2;
import unnamed.FileOpener;
import unnamed.FileUtils;
import unnamed.MenuTable;
import unnamed.MessageIds;
import unnamed.PopupMenuAdapter;
import unnamed.PopupMenuDialog;
import unnamed.StringResources;
import unnamed.StatCollector;
import unnamed.StringUtil;
import unnamed.UiUtils;
import unnamed.ViewUtils;

/**
 * The same instance is handed to the popup dialog as both its anchor provider and its item
 * listener, so touch points and menu selections come back here through getTouchPoint and
 * handleMenuItem.
 */
public class FileManagerLayout extends RelativeLayout implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, BrowserView2 {

    // 文件列表适配器.
    FileListAdapter adapter;
    /**
     * Declared as AdapterView but only ever created as a ListView in onStop2, which casts it back.
     * It is set to null whenever it is removed, so showNoSdCard and onStop2 can tell whether a
     * list is attached.
     */
    private AdapterView listView;
    /**
     * The inflated root that holds the title bar, the bottom bar, the warning text and the list;
     * the list is added to and removed from this view, not from the outer layout.
     */
    private RelativeLayout container;
    private UCTitleBar titleBar;
    /**
     * Disabled by showNoSdCard; its left edge is also the x origin of the tip in onLayout.
     */
    private ImageView newFolderButton;
    // 当前的文件夹.
    private File currentDir;
    /**
     * The tip is laid out with its bottom edge on this bar's top edge.
     */
    private View bottomLayout;
    // 即将要操作的文件.
    private Vector selectedFiles;
    // 当前选中的文件.
    FileItem selectedItem;
    /**
     * Receives openFile on every directory change that this class makes, and saveState when back
     * is pressed at the storage root.
     */
    BrowserView2 listener;
    /**
     * Created lazily on the first long press and cleared and refilled on each later one.
     */
    private PopupMenuAdapter contextMenu;
    /**
     * Created and initialised once, then reused for every popup.
     */
    private PopupMenuDialog contextDialog;
    // 粘贴时要执行的操作.
    private static final int OPERATION_COPY = 1;
    private static final int OPERATION_MOVE = 2;
    /**
     * 0 means no pending paste. Copy and cut set it, and paste resets it to 0 whatever branch it
     * takes.
     */
    private int pendingOperation = 0;
    // 保留最近一次触摸的点.
    private Point touchPoint = new Point();
    /**
     * Shows its default toast when the "up" entry is tapped but navigateUp could not move.
     */
    private ToastHelper sdCardHelper = new ToastHelper(getContext());
    // 主线程 handler.
    Handler refreshHandler = new FileManagerHandler(this);
    /**
     * Sent with a 300 ms delay after the rename dialog opens on SDK 11 and below.
     */
    static final int MSG_LOAD_FOLDER = 4;

    /**
     * Set by showProgressDialog and left in this package-visible field; this class never clears it
     * itself.
     */
    Dialog progressDialog = null;
    // toast.
    TextView tipView;
    /**
     * Id given to tipView by showTip; onLayout checks for it to offset the tip by the new-folder
     * button's left edge.
     */
    private static final int ID_ERROR_TOAST = 108;
    // 延时关闭 tip 的时间.
    private static final long TOAST_DISMISS_DELAY = 2000;
    // handler.
    Handler tipHandler;
    /**
     * Posted on tipHandler TOAST_DISMISS_DELAY ms after each showTip, and removed before each
     * repost.
     */
    Runnable hideTipTask = new RefreshRunnable(this);

    /**
     * Both constructors go through init, so the view tree is the same whether the view is built in
     * code or inflated from XML.
     */
    public FileManagerLayout(Context context) {
        super(context);
        init();
    }

    /**
     * XML attributes are passed to RelativeLayout only; init reads none of them.
     */
    public FileManagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 创建新建文件夹的对话框.
     */
    static Dialog createNewFolderDialog(FileManagerLayout layout, Context context) {
        // Static, with the layout passed in explicitly. The dialog is returned unshown, so the
        // caller decides when to show it. The name is read from the EditText by
        // CreateFolderListener, which receives the same layout and context.
        final LayoutInflater factory = LayoutInflater.from(context);
        CustomDialog2 dlg = new CustomDialog2(context);
        View content = factory.inflate(R.layout.bookmark_dialog_newfolder, null);
        // Applies the same themed background to the content view as the rename, info and progress
        // dialogs do.
        StreamUtils.applyBackground(content, 10052);
        EditText input = (EditText) content.findViewById(R.id.bookmark_dlg_foldername);
        // 设置主题色
        TextView label = (TextView) content.findViewById(R.id.bookmark_dlg_name);
        label.setText(StringResources.getInstance().getString(439));
        label.setTextColor(StringResources.getColor(63));
        dlg.setTitle(StringResources.getInstance().getString(166));
        dlg.setCustomView(content);
        // The positive button gets the EditText itself, not its text, so the name is read only
        // when the button is pressed.
        dlg.setPositiveButton(16, new CreateFolderListener(layout, input, context));
        dlg.setNegativeButton(15, new DialogCancelListener());
        return dlg;
    }

    private void init() {
        // 加载基本布局.
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so the root's XML layout params are ignored and addView gives
        // it this layout's default params.
        container = (RelativeLayout) layoutInflater.inflate(R.layout.file_manager_layout, null);
        this.addView(container);

        titleBar = (UCTitleBar) container.findViewById(R.id.file_manager_layout_titlebar);
        // 设置标题.
        titleBar.setText(StringResources.getInstance().getString(235));
        // Tapping the title bar runs CloseClickListener for this layout.
        titleBar.setOnClickListener(new CloseClickListener(this));

        // 初始化按钮.
        bottomLayout = findViewById(R.id.file_manager_bottom_layout);
        // Drawables here and below come from StringResources by numeric id, so they follow the
        // current skin.
        bottomLayout.setBackgroundDrawable(StringResources.getInstance().getDrawable(10209));
        // 内容新建文件夹.
        newFolderButton = (ImageView) bottomLayout.findViewById(R.id.file_manager_layout_bottom_new_folder_image);
        newFolderButton.setBackgroundDrawable(StringResources.getInstance().getDrawable(10257));
        newFolderButton.setImageDrawable(StringResources.getInstance().getDrawable(10102));
        // A short tap and a long tap on the button get separate listeners, both bound to this
        // layout.
        newFolderButton.setOnClickListener(new MenuClickListener(this));
        newFolderButton.setOnLongClickListener(new MenuLongClickListener(this));
        // 确保有 sd 卡. The base layout is built either way, because the warning and the disabled
        // new-folder button belong to it.
        if (!StorageManager.peekInstance().hasWritablePath()) {
            // No list view exists yet at this point; showNoSdCard only disables the button and
            // shows the warning.
            showNoSdCard();
        }

    }

    /**
     * Removes the list if present, disables new-folder creation and brings the warning to the
     * front, so the user sees the warning over any remaining content.
     */
    private void showNoSdCard() {
        // 移除文件内容.
        if (listView != null) {
            // Setting the field to null keeps a later onStop2 from removing a view that is already
            // gone.
            container.removeView(listView);
            listView = null;
        }

        newFolderButton.setEnabled(false);

        // 提示没有 SD 卡.
        TextView warning = (TextView) findViewById(R.id.no_sd_card_warning);
        StringResources res = StringResources.getInstance();
        warning.setText(res.getString(236));
        warning.setVisibility(View.VISIBLE);
        // Raises the warning above its siblings in the view tree, so leftover views do not cover
        // it.
        warning.bringToFront();
    }

    /**
     * Returns true when it handled back, either by loading the parent directory or, at the root,
     * by asking the listener to saveState. It returns false when there is no adapter, no writable
     * path, no current directory, or a missing parent. For example, with root "/sdcard" and
     * current "/sdcard/Download", "/sdcard" is loaded and reported through openFile. With current
     * "/sdcard", saveState is called and true is returned.
     */
    private boolean navigateUp() {
        boolean handled = false;
        if (null != adapter) {
            if (StorageManager.peekInstance().hasWritablePath()) {
                // The adapter's directory, not currentDir, is taken as the truth for where the
                // list is.
                File curFolder = adapter.getDirectory();
                if (null != curFolder) {
                    // 判断是否到达根目录.
                    String root = StorageManager.peekInstance().getRootPath();
                    // Compares plain path strings. An empty root fails the first test, so it falls
                    // to the root branch and counts as handled.
                    if (StringUtil.isNotEmpty(root) && !root.equals(curFolder.getPath())) {
                        File parentFolder = curFolder.getParentFile();
                        if (null != parentFolder && parentFolder.exists()) {
                            // The adapter is reloaded before currentDir changes, so the listener
                            // below sees the directory that is already on screen.
                            adapter.loadDirectory(parentFolder);
                            currentDir = parentFolder;
                            // 调整标题.
                            if (null != listener) {
                                listener.openFile(currentDir);
                            }
                            handled = true;
                        }
                    } else {
                        // 退出.
                        if (null != listener) {
                            // At the root the view itself does nothing more; whether it closes is
                            // left to the listener.
                            listener.saveState();
                        }
                        handled = true;
                    }
                }
            }
        }

        return handled;
    }

    /**
     * 在新建文件夹按钮上方显示提示.
     */
    static void showTip(FileManagerLayout layout) {
        // The tip view is built and styled once and reused; each call re-adds it with a 150 ms
        // fade-in and restarts the 2000 ms hide timer. hideTip sets it to null, so the next call
        // styles a fresh view.
        if (null == layout.tipView) {
            layout.tipView = new TextView(layout.getContext());
            layout.tipView.setBackgroundDrawable(StringResources.getInstance().getDrawable(10087));
            layout.tipView.setTextColor(StringResources.getColor(108));
            layout.tipView.setTextSize(10.667F);
        }
        // onLayout positions the tip next to the new-folder button only when this id is set.
        layout.tipView.setId(ID_ERROR_TOAST);
        layout.tipView.setText(StringResources.getInstance().getString(108));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This margin is the x offset that onLayout adds to the button's left edge.
        params.leftMargin = UiUtils.dpToPx(layout.getContext(), 10.0F);
        // A view can have only one parent, so it is detached first; otherwise addView would throw
        // on a second call.
        ViewUtils.removeFromParent(layout.tipView);
        // 淡入.
        Animation animation = new AlphaAnimation(0.0F, 1.0F);
        animation.setDuration(150L);
        // setAnimation starts the fade when the view is next drawn after being added.
        layout.tipView.setAnimation(animation);
        layout.addView(layout.tipView, params);
        if (null != layout.tipView) {
            if (null == layout.tipHandler) {
                // Created on first use on the calling thread, so the hide task runs on that
                // thread's looper.
                layout.tipHandler = new Handler();
            }
            // 延时关闭.
            layout.tipHandler.removeCallbacks(layout.hideTipTask);
            // Removing the old callback first means repeated calls push the hide back by a full
            // 2000 ms, instead of letting an earlier post cut the new tip short.
            layout.tipHandler.postDelayed(layout.hideTipTask, TOAST_DISMISS_DELAY);
        }
    }

    /**
     * 关闭提示.
     */
    static void hideTip(FileManagerLayout layout) {
        // Removing the view and dropping the reference makes the next showTip rebuild and restyle
        // it.
        if (null != layout.tipView) {
            layout.removeView(layout.tipView);
            layout.tipView = null;
        }
    }

    @Override
    public final boolean handleMenuItem(MenuItem item) {
        // Switches on the popup menu item id and returns true for every id, including unknown
        // ones. Copy and cut only record state; paste acts on it; rename, delete and info open
        // dialogs for selectedItem.
        switch (item.getItemId()) {
            // Paste runs only when copy or cut has stored a file.
            case 458753: {
                // 粘贴
                if (null != selectedFiles && selectedFiles.size() > 0) {
                    // Only the first stored file is used; copy and cut never store more than one.
                    final File src = (File) selectedFiles.elementAt(0);
                    // The target is the long-pressed item's folder. If that item has no file or is
                    // not a folder, the directory the adapter is currently showing is used instead.
                    File dst = (null != selectedItem.file && selectedItem.file.isDirectory()) ? selectedItem.file : adapter.getDirectory();
                    // With pendingOperation still 0, the default branch just opens the target
                    // folder.
                    switch (pendingOperation) {
                        case OPERATION_COPY: {
                            // Refuses only when the source is a folder whose path prefixes the
                            // target's, e.g. source "/sdcard/A" and target "/sdcard/A/B"; files
                            // and unrelated folders pass.
                            if (null == src
                                    || !src.isDirectory()
                                    || !dst.getAbsolutePath().startsWith(src.getAbsolutePath())) {
                                // 在后台线程中执行.
                                Thread thread = new FileOperationThread(this,
                                        src, dst.getPath());
                                // The copy runs on its own thread, and the reload below runs right
                                // after start without waiting for the copy to finish.
                                thread.start();
                                adapter.loadDirectory(dst);
                            } else {
                                // 目标是自身的子文件夹, toast.
                                Toast.makeText(getContext(),
                                        StringResources.getInstance().
                                                getString(134),
                                        Toast.LENGTH_SHORT).show();
                            }
                            break;
                        }
                        case OPERATION_MOVE: {
                            // The same self-nesting guard as copy, with a different toast string.
                            if (null == src
                                    || !src.isDirectory()
                                    || !dst.getAbsolutePath().startsWith(src.getAbsolutePath())) {
                                // 先检测位置, 如果在父文件夹, 则直接返回, 不需要执行.
                                if (null != src && src.getParentFile().equals(dst)) {
                                    // This break leaves only the inner switch, so the stored file
                                    // and pendingOperation are still cleared below.
                                    break;
                                } else {
                                    // The move is done as a copy followed by deleting the source.
                                    // The result byte picks what happens next: 2 asks before
                                    // overwriting, 0 goes on to delete the source, and 7 shows an
                                    // error toast.
                                    byte res = FileUtils.copyToDir(src, dst.getPath());
                                    if (res == 2) {
                                        // 提示是否确认覆盖, 用户确认执行.
                                        Context context = getContext();
                                        String newPath = dst.getPath();
                                        CustomDialog2 dlg = new CustomDialog2(context);
                                        dlg.setTitle(StringResources.getInstance().
                                                getString(173));
                                        dlg.setMessage(StringResources.getInstance().
                                                getString(145));
                                        dlg.setPositiveButton(
                                                184,
                                                new DeleteFileListener(this, src, newPath));
                                        dlg.setNegativeButton(
                                                183,
                                                new DialogCloseListener());
                                        dlg.show();
                                    }
                                    // Reached right after the overwrite dialog has been shown too,
                                    // since the checks on res are not exclusive.
                                    if (res == 0) {
                                        // 顺利拷贝完毕, 如果位置不同则删除源文件.
                                        String newPath = dst.getPath() + "/" + src.getName();
                                        if (!src.getAbsolutePath().equals(newPath)) {
                                            // Result 6 or 7 shows the same toast as a failed copy;
                                            // the folder is reloaded either way.
                                            byte result = FileUtils.deletePathQuietly(src);
                                            if (result == 6 || result == 7) {
                                                Toast.makeText(getContext(), StringResources.getInstance().
                                                        getString(239),
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                            // 不管成功与否, 都直接刷新目录
                                            adapter.loadDirectory(dst);
                                        }
                                        // Skips the res 7 toast and the second reload below.
                                        break;
                                    }
                                    if (res == 7) {
                                        Toast.makeText(getContext(), StringResources.getInstance().
                                                getString(239),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    // 直接刷新当前文件夹.
                                    adapter.loadDirectory(dst);
                                }
                            } else {
                                // 目标是自身的子文件夹, 提示.
                                Toast.makeText(getContext(),
                                        StringResources.getInstance().
                                                getString(135),
                                        Toast.LENGTH_SHORT).show();
                            }
                            break;
                        }
                        // Nothing pending, so paste only navigates into the target folder.
                        default: {
                            // 直接跳转到目标文件夹.
                            adapter.loadDirectory(dst);
                        }
                    }

                    // 清空缓存, 重置
                    selectedFiles.clear();
                    // The stored file is used once; a second paste needs a new copy or cut.
                    pendingOperation = 0;
                }
                break;
            }
            // Copy stores selectedItem's file for the next paste.
            case 462849: {
                // 复制
                StatCollector.recordSecondary("fm03");
                if (null == selectedFiles) {
                    selectedFiles = new Vector();
                }
                // Cleared first, so the vector holds at most the one file chosen last.
                selectedFiles.clear();
                if (null != selectedItem) {
                    selectedFiles.add(selectedItem.file);
                }
                // A later cut overrides this before paste, and the last choice wins.
                pendingOperation = OPERATION_COPY;
                break;
            }
            // Cut is the same as copy except that it marks a move.
            case 462850: {
                // 剪切
                StatCollector.recordSecondary("fm04");
                if (null == selectedFiles) {
                    selectedFiles = new Vector();
                }
                selectedFiles.clear();
                if (null != selectedItem) {
                    selectedFiles.add(selectedItem.file);
                }
                pendingOperation = OPERATION_MOVE;
                break;
            }
            // Two ids open the same rename dialog; createPopupMenu shows 462851 for files and
            // 462853 for folders.
            case 462851:
            case 462853: {
                // 重命名.
                StatCollector.recordSecondary("fm05");
                final Context context = getContext();
                final LayoutInflater factory = LayoutInflater.from(context);
                final CustomDialog2 dlg = new CustomDialog2(context);
                dlg.setTitle(StringResources.getInstance().
                        getString(171));
                dlg.setIcon(StringResources.getInstance().
                        getDrawable(10064));
                final View content = factory.inflate(R.layout.bookmark_dialog_newfolder, null);
                StreamUtils.applyBackground(content, 10052);
                // 设置主题色
                TextView label = (TextView) content.findViewById(R.id.bookmark_dlg_name);
                label.setText(StringResources.getInstance().
                        getString(439));
                label.setTextColor(StringResources.getColor(63));

                final EditText input = (EditText) content.findViewById(R.id.bookmark_dlg_foldername);
                // The file is captured when the dialog opens, so a later long press that changes
                // selectedItem does not change what gets renamed.
                final File dirF = selectedItem.file;
                dlg.setCustomView(content);
                if (null != selectedItem) {
                    input.setText(selectedItem.file.getName());
                    // Selecting the whole name lets typing replace it outright.
                    input.setSelection(0, input.length());
                }
                dlg.setPositiveButton(
                        StringResources.getInstance().getString(184),
                        new RenameFileListener(this, input, context, dirF));
                dlg.setNegativeButton(
                        StringResources.getInstance().getString(183),
                        new LayoutDismissListener(this));
                dlg.show();

                // Only on SDK 11 and below, a folder reload message is queued 300 ms after the
                // dialog is shown.
                if (DeviceUtils.getSdkIntSafe() <= 11) {
                    refreshHandler.sendEmptyMessageDelayed(MSG_LOAD_FOLDER, 300);
                }
                break;
            }
            case 462852:
            // Like rename, delete has separate ids for files (462852) and folders (462854), which
            // share one dialog.
            case 462854: {
                StatCollector.recordSecondary("fm06");
                // 删除
                final Context context = getContext();
                final CustomDialog2 dlg = new CustomDialog2(context);
                final StringResources resouMgr = StringResources.getInstance();
                dlg.setTitle(resouMgr.
                        getString(161));
                dlg.setIcon(resouMgr.getDrawable(10064));
                // Used as is when there is no file; otherwise it is replaced below.
                String warn = resouMgr.
                        getString(131);
                if (null != selectedItem && null != selectedItem.file) {
                    // Picks the folder or file wording and appends the quoted name, e.g. a folder
                    // "Music" gives string 132 followed by "\"Music\"?".
                    warn = (selectedItem.file.isDirectory() ?
                            resouMgr.getString(132) :
                            resouMgr.getString(131)) +
                            "\"" + selectedItem.file.getName() + "\"?";
                }
                dlg.setMessage(warn);
                dlg.setPositiveButton(
                        184,
                        new ErrorToastListener(this));
                dlg.setNegativeButton(
                        183,
                        new FileManagerDismissListener(this));
                dlg.show();
                break;
            }
            case 462855: {
                // The info dialog shows path, last-modified time and size. The labels are always
                // set, and the values only when a file is selected.
                StatCollector.recordSecondary("fm07");
                // 文件信息
                final Context context = getContext();
                final LayoutInflater factory = LayoutInflater.from(context);
                CustomDialog2 dlg = new CustomDialog2(context);
                dlg.setTitle(StringResources.getInstance().
                        getString(165));
                View content = factory.inflate(R.layout.file_dialog_attr, null);
                StreamUtils.applyBackground(content, 10052);
                // 设置主题色.
                TextView text = (TextView) content.findViewById(R.id.filepath);
                // Each label and each value text is given theme colour 63 before its content is
                // filled in.
                text.setTextColor(StringResources.getColor(63));
                text.setText(StringResources.getInstance().
                        getString(138));
                text = (TextView) content.findViewById(R.id.fileattr_filepath);
                text.setTextColor(StringResources.getColor(63));

                text = (TextView) content.findViewById(R.id.lastmodify);
                text.setTextColor(StringResources.getColor(63));
                text.setText(StringResources.getInstance().
                        getString(142));
                text = (TextView) content.findViewById(R.id.fileattr_lastmodify);
                text.setTextColor(StringResources.getColor(63));

                text = (TextView) content.findViewById(R.id.filesize);
                text.setTextColor(StringResources.getColor(63));
                text.setText(StringResources.getInstance().
                        getString(139));
                text = (TextView) content.findViewById(R.id.fileattr_filesize);
                text.setTextColor(StringResources.getColor(63));

                dlg.setCustomView(content);
                if (null != selectedItem && null != selectedItem.file) {
                    TextView summary = (TextView) content.findViewById(R.id.fileattr_filesize);
                    // 规定: 小数点后只保留两位数.
                    DecimalFormat decimalFormat = new DecimalFormat("0.##");
                    // 递增单位位置
                    int index = 0;
                    // 获取文件和文件夹大小
                    float size = FileUtils.getSize(selectedItem.file);
                    // 开始判断单位
                    while (size > 1000) {
                        // Divides by 1024 while the size stays above 1000 and counts the steps.
                        // For example, 1,500,000 gives 1464.84 and then 1.43, so the index is 2
                        // and the text is "1.43" plus SIZE_UNITS[2]. 1010 gives "0.99" plus
                        // SIZE_UNITS[1].
                        size = size / 1024;
                        index++;
                    }
                    // The index is never bounds-checked against SIZE_UNITS.
                    summary.setText(decimalFormat.format(size) + FileListAdapter.SIZE_UNITS[index]);
                    summary = (TextView) content.findViewById(R.id.fileattr_filepath);
                    summary.setText(selectedItem.file.getPath());
                    summary = (TextView) content.findViewById(R.id.fileattr_lastmodify);
                    // The pattern is formatted with the default locale and time zone.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    summary.setText(formatter.format(new Date(selectedItem.file.lastModified())));
                }
                dlg.setPositiveButton(
                        184,
                        new FileManagerCancelListener(this));

                dlg.show();
                break;
            }
            default: {
                break;
            }
        }

        // The result is true for every id, so the caller treats each item as consumed.
        return true;
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap, so it stays until code dismisses
     * progressDialog.
     */
    public final void showProgressDialog() {
        CustomDialog2 dlg = new CustomDialog2(getContext());
        final StringResources mgr = StringResources.getInstance();
        dlg.setTitle(mgr.getString(175));
        final LayoutInflater factory = LayoutInflater.from(getContext());
        final View content = factory.inflate(R.layout.progress_dlg_content, null);
        StreamUtils.applyBackground(content, 10052);
        // 设置主题.
        TextView text = (TextView) content.findViewById(R.id.message);
        text.setTextColor(StringResources.getColor(63));
        text.setText(mgr.getString(147));

        dlg.setCustomView(content);
        // Set before show, so the first back press cannot dismiss it.
        dlg.setCancelable(false);
        progressDialog = dlg;
        progressDialog.show();
    }

    public final int getBottomLayoutHeight() {
        // Returns 0 until the bar has been laid out.
        return bottomLayout.getHeight();
    }

    @Override
    public final void setProgressValue(int value) {
        // Only 101 is acted on, as back: it climbs one folder, or asks the browser to close the
        // file manager when navigateUp returns false.
        switch (value) {
            case 101: {
                // 返回键: 已在根目录时交给浏览器处理.
                if (!navigateUp()) {
                    // getInstance is called before the static send, and its result is not used.
                    MainBrowserController.getInstance();
                    MainBrowserController.sendEmptyMessage(MessageIds.FILE_MANAGER_EXIT);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onStop2() {
        Drawable listSelector;
        final StringResources resouMgr = StringResources.getInstance();
        TextView warning = (TextView) findViewById(R.id.no_sd_card_warning);
        warning.setText(resouMgr.getString(236));
        if (null != resouMgr && null != warning) {
            // One skin setting picks a black warning background, otherwise white; the text colour
            // is the same in both.
            if (ActivityBrowser.isEnabledSetting()) {
                warning.setTextColor(StringResources.getColor(143));
                warning.setBackgroundColor(0xFF000000);
            } else {
                warning.setTextColor(StringResources.getColor(143));
                warning.setBackgroundColor(0xFFFFFFFF);
            }
        }
        // Any old list is removed first, so repeated calls never stack two lists in the container.
        if (null != listView) {
            // 移除布局
            if (null != container) {
                container.removeView(listView);
                listView = null;
            }
        }

        // 创建文件列表.
        Context context = getContext();
        listView = new ListView(context);
        // A fixed id lets the list be found in the container.
        listView.setId(1048577);
        // 设置父布局参数
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // These two rules keep the list between the title bar and the bottom bar, whatever their
        // heights.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.file_manager_layout_titlebar);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.file_manager_bottom_layout);
        // 设置主题色.
        ListView list = ((ListView) listView);
        list.setDivider(new ColorDrawable(StringResources.getColor(210)));
        list.setDividerHeight(1);
        list.setPadding(0, 0, 0, 0);
        int bgColor = StringResources.getColor(205);
        list.setBackgroundColor(bgColor);
        // Setting the cache colour hint to the background colour keeps ListView from drawing a
        // different colour behind rows while scrolling.
        list.setCacheColorHint(bgColor);
        // setFile normally supplies the adapter; this fallback starts at the storage root instead
        // of the primary path.
        if (null == adapter) {
            String path = StorageManager.peekInstance().getRootPath();
            File directory = new File(path);
            adapter = new FileListAdapter();
            adapter.loadDirectory(directory);
        }
        listView.setAdapter(adapter);
        // The selector is replaced only when the skin supplies drawable 10268; otherwise the
        // ListView default stays.
        if ((listSelector = StringResources.getInstance().getDrawable(10268)) != null) {
            ((ListView) listView).setSelector(listSelector);
        }
        // 触摸栏目长按事件
        listView.setOnItemClickListener(this);
        // Long press opens the popup menu; it returns true, so no click follows.
        listView.setOnItemLongClickListener(this);

        // 添加控件
        container.addView(listView, layoutParams);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 起始坐标.
        touchPoint.x = Math.round(ev.getRawX());
        touchPoint.y = Math.round(ev.getRawY());

        // Recording the point does not consume the event; dispatch goes on as normal.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final Point getTouchPoint() {
        // Returns the same Point object each time, and it is changed in place by later touches.
        return touchPoint;
    }

    /**
     * 点击 listview 的事件响应操作.
     */
    @Override
    public void onItemClick(final AdapterView parent, View v, int position, long id) {
        // Type -2 marks the "up" entry, which createPopupMenu also treats specially.
        final FileItem file = (FileItem) listView.getItemAtPosition(position);
        if (file.type == -2) {
            if (!navigateUp()) {
                // A toast appears when the up entry cannot move, e.g. when the adapter has no
                // directory or the parent is missing.
                sdCardHelper.showDefaultToast();
            }
        } else {
            // A folder opens in place, and the listener is told through openFile.
            if (file.file.isDirectory()) {
                // 切换到新的目录.
                adapter.loadDirectory(file.file);
                currentDir = file.file;
                // 调整标题.
                if (null != listener) {
                    listener.openFile(currentDir);
                }
                StatCollector.recordSecondary("fm01");
            } else {
                StatCollector.recordSecondary("fm01");
                // The suffix test is case-sensitive; such files get a confirm dialog that cannot
                // be cancelled, and OpenFileListener opens the path.
                if (file.file.getName().endsWith(".upp")) {
                    // 需要弹框.
                    final String filePath = file.file.getAbsolutePath();
                    CustomDialog2 dlg = new CustomDialog2(getContext());
                    StringResources res = StringResources.getInstance();
                    dlg.setTitle(res.getString(496));
                    dlg.setCancelable(false);
                    dlg.setMessage(res.getString(371));
                    dlg.setPositiveButton(63, new OpenFileListener(this, filePath));
                    dlg.setNegativeButton(43, new DialogCancelListener());
                    dlg.show();
                } else {
                    //  其它情况.
                    try {
                        String uri = file.file.toURI().toString();
                        if (uri.startsWith("file:/")) {
                            // 替换掉.
                            uri = "file:///" + uri.substring("file:/".length());
                        }
                        // Any exception while building the URI or opening the file is swallowed,
                        // and the tap does nothing.
                        FileOpener.openFileByType(uri, file.type);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * 长按 listview 事件响应, 弹出 popup 菜单.
     */
    @Override
    public boolean onItemLongClick(AdapterView parent, View view, final int position, long id) {
        // Stores the item for handleMenuItem, which reads it when a menu entry is chosen.
        selectedItem = (FileItem) adapter.getItem(position);
        createPopupMenu(selectedItem);
        // Returning true consumes the long press, so onItemClick is not also called.
        return true;
    }

    private void createPopupMenu(FileItem item) {
        // Menu and dialog are created once, then reused and refilled on every long press.
        if (null == contextMenu) {
            contextMenu = new PopupMenuAdapter(getContext());
        }
        contextMenu.clear();
        if (null == contextDialog) {
            contextDialog = new PopupMenuDialog(getContext());
            contextDialog.initView();
            // The dialog asks this view for its anchor, which is the last touch point recorded by
            // dispatchTouchEvent.
            contextDialog.setAnchorProvider(this);
        }
        contextDialog.setAdapter(contextMenu);
        contextDialog.setItemListener(this);
        contextMenu.setDialog(contextDialog);
        // Width is updated before show, while the menu is still empty.
        contextMenu.updateWidth();
        // 显示.
        contextDialog.show();
        // The dismiss listener is replaced on every show.
        contextDialog.setOnDismissListener(new DismissNoopListener());

        // 应用当前特征值来合理选择显示
        PopupMenuAdapter adapter = contextMenu;
        // This local shadows the field adapter; below, adapter means the popup menu.
        if (null != adapter) {
            // Items are filled in after show, then shown or hidden to match the selected item.
            StreamUtils.inflateMenu(MenuTable.navMenuItems, adapter);
            // The up entry hides the whole group, leaving at most paste.
            if (selectedItem.type == -2) {
                // 顶上返回的, 直接全部隐藏.
                adapter.setGroupVisible(462848, false);
            }
            // Paste is hidden until copy or cut has stored a file.
            if (null == selectedFiles || 0 == selectedFiles.size()) {
                // Uses selectedItem, which onItemLongClick has just set.
                MenuItem menuItem = adapter.findItem(458753);
                menuItem.setVisible(false);
            }
            // Without a file, all four rename and delete entries are hidden.
            if (selectedItem.file == null) {
                // 没有文件, 隐藏重命名和删除.
                adapter.findItem(462854).setVisible(false);
                adapter.findItem(462853).setVisible(false);
                adapter.findItem(462852).setVisible(false);
                adapter.findItem(462851).setVisible(false);
            } else if (selectedItem.file.isDirectory()) {
                // 是文件夹, 则显示文件夹的重命名和删除.
                adapter.findItem(462854).setVisible(true);
                adapter.findItem(462853).setVisible(true);
                adapter.findItem(462852).setVisible(false);
                adapter.findItem(462851).setVisible(false);
            } else {
                // 是文件, 则显示文件的重命名和删除.
                adapter.findItem(462854).setVisible(false);
                adapter.findItem(462853).setVisible(false);
                adapter.findItem(462852).setVisible(true);
                adapter.findItem(462851).setVisible(true);
            }
        }
    }

    /**
     * 回退操作响应.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果为回退键
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back is consumed only when navigateUp handled it; otherwise the parent handles the
            // key.
            if (navigateUp()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * {@inheritDoc}
     *
     * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs first, so the bottom bar and button have their final positions before the tip is
        // placed.
        super.onLayout(changed, left, top, right, bottom);

        // Adjusts the tip only while it is attached to this layout.
        if ((null != tipView) && (indexOfChild(tipView) >= 0)) {
            RelativeLayout.LayoutParams lp = (LayoutParams) tipView.getLayoutParams();
            // The tip sits on top of the bottom bar. For example, bar top 800 and tip height 40
            // give top 760 and bottom 800.
            int t = bottomLayout.getTop() - tipView.getMeasuredHeight();
            int l = lp.leftMargin;
            int r = l;
            int b = bottomLayout.getTop();
            if (tipView.getId() == ID_ERROR_TOAST) {
                // 普通 tip.
                l += newFolderButton.getLeft();
                r = l + tipView.getMeasuredWidth();
            }
            // Overrides the position RelativeLayout gave the tip during super.onLayout.
            tipView.layout(l, t, r, b);
        }
    }

    public void setFile(File filePath) {
        // Without a writable path it only shows the warning.
        if (StorageManager.peekInstance().hasWritablePath()) {
            if (null == filePath) {
                // A null argument means the primary storage path, not the root used by onStop2's
                // fallback.
                String path = StorageManager.peekInstance().getPrimaryPath();
                if (StringUtil.isNotEmpty(path)) {
                    currentDir = new File(path);
                }
            } else {
                currentDir = filePath;
            }
            // 调整标题.
            if (null != currentDir && null != listener) {
                // The listener hears the directory even when it does not exist and no list is
                // built.
                listener.openFile(currentDir);
            }
            if (null != currentDir && currentDir.exists()) {
                // A new adapter is made on every call with an existing folder, replacing any
                // earlier one.
                adapter = new FileListAdapter();
                adapter.loadDirectory(currentDir);
                //加入到监听器中， 实现了换肤.
                StringResources.getInstance().addListener(this);
                // Rebuilds the list so it shows the new adapter.
                onStop2();
            }
        } else {
            showNoSdCard();
        }
    }

    public void setFileManagerLayoutListener(BrowserView2 listener) {
        // Should be set before setFile or navigation, since calls made while it is null skip title
        // updates and saveState.
        this.listener = listener;
    }

}
