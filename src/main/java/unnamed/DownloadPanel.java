/*
 * Turns download requests that arrive as handler messages into DownloadTask objects, and drives
 * the download manager screen and its dialogs. A request is a String array: index 0 is matched
 * against each task's raw URL, index 3 holds the file name and index 4 an optional page or image
 * marker that picks a subfolder; later indexes carry the POST method, body and headers, or a
 * local-resource flag and size, and index 8 a content type. checkAndDownload drops duplicate URLs,
 * showSaveDialog settles the file name, and startDownloadTask builds the task and hands it to the
 * wrapped task service. The two lazily created fields, downloadWrapper and downloadLayout, are
 * shared by every handler and override, and most overrides only forward to the layout once it
 * exists.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.uc.bordcast.StreamUtils;
import com.uc.browser.hi.R;
import com.uc.download.view.DownloadManagerLayout;
import com.uc.platform.StorageManager;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The panel passes itself both to the ForwardingTaskService it creates and to the
 * DownloadManagerLayout as its listener, so the BrowserView2 overrides below may be reached from
 * either of them.
 */
public final class DownloadPanel extends BaseWindowHandler implements BrowserView2 {

    /**
     * Built on the first showDownloadManager and never cleared afterwards, so hiding keeps it.
     * Every override that forwards to it checks for null, and each one does nothing until the
     * manager has been shown once.
     */
    DownloadManagerLayout downloadLayout;
    /**
     * Stays null until ensureWrapper runs. After that the same instance is reused for the life of
     * the panel.
     */
    ForwardingTaskService downloadWrapper = null;

    /**
     * Registers every id that handleMessage and handleMessageSync test.
     */
    public DownloadPanel() {
        super();
        registerMessage(MessageIds.DOWNLOAD_URL);
        registerMessage(MessageIds.SHOW_DOWNLOAD_MANAGER);
        registerMessage(MessageIds.HIDE_DOWNLOAD_MANAGER);
        registerMessage(MessageIds.OPEN_DOWNLOAD_MANAGER);
        registerMessage(MessageIds.OPEN_DOWNLOAD_TASK);
        registerMessage(MessageIds.DOWNLOAD_REQUEST);
        registerMessage(MessageIds.DOWNLOAD_OPTIONS);
        registerMessage(MessageIds.DOWNLOAD_TASK_COUNT_CHANGED);
        registerMessage(MessageIds.UNLOCK_ORIENTATION);
        registerMessage(MessageIds.INIT_DOWNLOAD);
        // handleMessage has no branch for this id; only handleMessageSync acts on it.
        registerMessage(MessageIds.BEFORE_EXIT);
        registerMessage(MessageIds.START_DOWNLOAD);
    }

    /**
     * Only type 0 does anything; any other type returns at once. For type 0 the array is first
     * re-parsed through UrlParser when the file name (index 3) is absent, then it goes through the
     * same duplicate check and save flow as every other request.
     */
    void downloadWithType(String[] strArr, byte type) {
        switch (type) {
            case 0:
                try {
                    // With both index 2 and index 3 null, the array is rebuilt from the URL and
                    // index 1 alone. With only index 3 null, the three-argument parser also gets
                    // index 2.
                    if (strArr[2] == null && strArr[3] == null) {
                        strArr = UrlParser.parseDownload(strArr[0], strArr[1]);
                    } else if (strArr[3] == null) {
                        strArr = UrlParser.parseDownloadWithReferer(strArr[0], strArr[1], strArr[2]);
                        // A re-parse result of two or three entries whose index 1 is non-empty is
                        // parsed once more, with index 1 as the URL and null as the second
                        // argument. For example, a length-3 result with a non-empty index 1 goes
                        // round again, while a result of four or more entries is used as it is.
                        if (strArr.length >= 2 && strArr.length < 4 && strArr[1] != null && strArr[1].length() > 0) {
                            strArr = UrlParser.parseDownload(strArr[1], null);
                        }
                    }
                    checkAndDownload(strArr);
                    // Posted only when checkAndDownload returns without throwing, whichever branch
                    // it took: duplicate prompt, save dialog or direct start. Any exception in
                    // this block is swallowed, and then DOWNLOAD_STARTED is not posted.
                    handler.postDelayed(MessageIds.DOWNLOAD_STARTED);
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * Acts only when newName is non-empty and the array carries the local-resource flag. The
     * target folder is the default download path plus subPath. With default path D and subPath
     * "/Images/", the file D/Images/<index 3> is renamed to D/Images/<newName>.
     */
    static void renameLocalResource(String[] strArr, String newName, String subPath) {
        if (!StringUtil.isEmpty(newName) && isLocalResourceTask(strArr)) {
            String dir = SettingsManager.getSettings().getDownloadDefaultPath() + subPath;
            try {
                File file = new File(dir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // If something that is not a directory sits at the folder path, it is deleted so
                // that mkdirs can create the folder there.
                if (!file.isDirectory()) {
                    file.delete();
                    file.mkdirs();
                }
                new File(dir + strArr[3]).renameTo(new File(dir + newName));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Decides how a request reaches startDownloadTask. If storage is not mounted, it only shows a
     * toast. With the rename setting on, or when a probe file cannot be created, the user edits
     * the name first. A new name, the z flag or a local-resource task goes straight to the
     * download. Otherwise an existing file with that name triggers a prompt.
     */
    void showSaveDialog(String[] strArr, boolean z) {
        CustomDialog2 customDialog;
        // "mounted" is the string value of Environment.MEDIA_MOUNTED. Any other storage state
        // stops the flow here.
        if (!Environment.getExternalStorageState().equals("mounted")) {
            Toast.makeText(context, StringResources.getInstance().getString(488), Toast.LENGTH_LONG).show();
        } else {
            String subPath = "";
            // Only arrays with at least five entries can carry a marker. "down:webkit:image"
            // selects "/Images/", "down:webkit:page" selects "/Pages/", and anything else keeps
            // subPath empty, so the file lands in the default folder itself.
            if(strArr.length >= 5){
                if("down:webkit:image".equals(strArr[4])){
                    subPath = "/Images/";
                } else if("down:webkit:page".equals(strArr[4])){
                    subPath = "/Pages/";
                }
            }
            Settings2 sm = SettingsManager.getSettings();
            // canCreateFile probes the default folder itself, not the subPath folder that
            // hasLocalFile checks below.
            if (sm.getTaskRename() || !canCreateFile(strArr[3])) {
                View inflate = LayoutInflater.from(context).inflate(R.layout.download_dialog_inputfilename, null);
                StreamUtils.applyBackground(inflate, 10052);
                StringResources.getInstance();
                ((TextView)inflate.findViewById(R.id.filename)).setTextColor(StringResources.getColor(63));
                ((TextView)inflate.findViewById(R.id.filename)).setText(StringResources.getInstance().getString(205));
                CustomDialog2 builder = new CustomDialog2(context);
                builder.setTitle(StringResources.getInstance().getString(240));
                builder.setIcon(StringResources.getInstance().getDrawable(10064));
                builder.setCustomView(inflate);
                EditText editText = (EditText) inflate.findViewById(R.id.download_dlg_filename);
                // The dialog works on strArr2, a copy of the array with the same string references
                // filled from the last index down. A suggested unique name therefore replaces
                // index 3 only in the copy, and PathConfirmListener receives both the copy and the
                // original array.
                String[] strArr2 = new String[strArr.length];
                for (int length = strArr.length; length-- > 0; ) {
                    strArr2[length] = strArr[length];
                }
                // A unique name is suggested only when a file with that name already exists and
                // the task is not a local resource. A null result, which generateUniqueName gives
                // on an exception, leaves the name unchanged.
                String generateUniqueName = (hasLocalFile(subPath, strArr2[3])) && ! isLocalResourceTask(strArr) ? generateUniqueName(subPath, strArr2[3]) : null;
                if (!(generateUniqueName == null || generateUniqueName.equals(strArr2[3]))) {
                    strArr2[3] = generateUniqueName;
                }
                editText.setText(strArr2[3]);
                if (!(strArr2[3] == null || "".equals(strArr2[3]))) {
                    // Puts the cursor just before the extension. For "movie.mp4" the dot is at
                    // index 5, so the selection is 5..5. A name with no dot keeps the EditText's
                    // default cursor.
                    int lastIndexOf = strArr2[3].lastIndexOf('.');
                    if (-1 != lastIndexOf) {
                        editText.setSelection(lastIndexOf, lastIndexOf);
                    }
                    editText.setSelectAllOnFocus(false);
                }
                builder.setPositiveButton(StringResources.getInstance().getString(344), new PathConfirmListener(this, editText, strArr2, subPath, strArr));
                builder.setNegativeButton(StringResources.getInstance().getString(43), null);
                builder.show();
            } else if (!hasLocalFile(subPath, strArr[3]) || z || isLocalResourceTask(strArr)) {
                startDownloadTask(strArr);
            } else {
                // A file with this name already exists in the target folder, so the user chooses
                // between ReloadItemsListener and ClosingListener before anything starts.
                customDialog = new CustomDialog2(context);
                customDialog.setTitle(StringResources.getInstance().getString(199));
                customDialog.setMessage(String.format(StringResources.getInstance().getString(202), strArr[3]));
                customDialog.setPositiveButton(StringResources.getInstance().getString(184), new ReloadItemsListener(this, strArr));
                customDialog.setNegativeButton(StringResources.getInstance().getString(183), new ClosingListener());
                customDialog.show();
            }
        }
    }

    /**
     * True only when the configured default path is one of StorageManager's download dirs,
     * compared by List.contains as whole strings, and File.canWrite also allows writing there. A
     * path that differs only by a trailing slash does not match.
     */
    public static boolean isDownloadDirWritable() {
        List dl = StorageManager.peekInstance().getDownloadDirs();
        String j = SettingsManager.getSettings().getDownloadDefaultPath();
        if (dl.contains(j)) {
            return new File(j).canWrite();
        }
        return false;
    }

    // Local resources carry a marker at index 5 and their size at index 6.
    static boolean isLocalResourceTask(String[] strArr) {
        if (strArr != null && strArr.length >= 7 && "save_local_resource_flag".equals(strArr[5])) {
            return true;
        }
        return false;
    }


    /**
     * The wrapper is created on INIT_DOWNLOAD, when the manager is shown, on the first download
     * request and on the task count and orientation messages. Code that reads downloadWrapper
     * without a null check needs one of these to have run first. That includes startDownloadTask
     * and updateTaskPath.
     */
    private void ensureWrapper() {
        if (this.downloadWrapper == null) {
            this.downloadWrapper = new ForwardingTaskService(context, this);
        }
    }

    /**
     * Posts DOWNLOAD_MANAGER_SHOWN and creates the wrapper before the layout, because the layout
     * is given the wrapper when it is built. The layout is built and wired once, then shown with
     * the fade-in animation on every call.
     */
    private void showDownloadManager() {
        handler.postDelayed(MessageIds.DOWNLOAD_MANAGER_SHOWN);
        ensureWrapper();
        if (this.downloadLayout == null) {
            this.downloadLayout = new DownloadManagerLayout(context);
            this.downloadLayout.setDownloadWrapper(this.downloadWrapper);
            this.downloadLayout.setDownloadMangerLayoutListener(this);
        }
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in_settingview);
        controller.showView(this.downloadLayout, animation);
    }

    /**
     * Does nothing if the manager was never shown. Otherwise the layout is dismissed with the
     * fade-out animation and a TaskCallback bound to this panel.
     */
    private void hideDownloadManager() {
        if (downloadLayout != null) {
            controller.dismissView(
                downloadLayout, 
                AnimationUtils.loadAnimation(context, R.anim.fade_out_settingview), 
                new TaskCallback(this));
        }
    }

    /**
     * Runs once the hide animation has ended. The layout is kept, but it leaves edit mode so the
     * next show starts from the task list.
     */
    void onManagerHidden() {
        if (downloadLayout != null && downloadLayout.isEditMode()) {
            downloadLayout.exitEditMode();
        }
    }

    /**
     * Builds and submits one DownloadTask from a request array, then shows a five-second popup.
     * The target folder is the default path plus any marker subfolder. An existing file name is
     * replaced by a unique one, except for local resources. Index 3 of the caller's array is
     * overwritten in place, so the caller sees the final name.
     */
    void startDownloadTask(String[] strArr) {
        String subPath = "";
        String j = SettingsManager.getSettings().getDownloadDefaultPath();
        if(strArr.length >= 5){
            if("down:webkit:image".equals(strArr[4])){
                subPath = "/Images/";
                j = j + subPath;
            } else if("down:webkit:page".equals(strArr[4])){
                subPath = "/Pages/";
                j = j + subPath;
            }
        }
        if(hasLocalFile(subPath, strArr[3]) && !isLocalResourceTask(strArr)){
            String generateUniqueName = generateUniqueName(subPath, strArr[3]);
            if(generateUniqueName != null) strArr[3] = generateUniqueName;
        }
        ForwardingTaskService wrapper = this.downloadWrapper;
        // Defaults for an ordinary request are GET, no body, no content type, not local, file size
        // 1 and state -1. Only the POST branch and the local-resource branch below change any of
        // them.
        String str = "GET";
        byte[] bArr = null;
        String str2 = null;
        boolean z = false;
        long j2 = 1;
        int i = -1;
        // Any exception leaves whatever was already set. An array shorter than six entries throws
        // at index 5 and keeps the GET defaults. A POST array without index 7 keeps POST and the
        // body but no content type.
        try {
            if (StringUtil.isNotEmpty(strArr[5])) {
                // The method test ignores case, so "Post" also counts. POST is chosen only when
                // index 6, the body, is non-empty as well.
                if (strArr[5].toLowerCase().equals("post") && StringUtil.isNotEmpty(strArr[6])) {
                    str = "POST";
                    bArr = StringUtil.toBytes(strArr[6].toCharArray());
                    String str3 = strArr[7];
                    if (StringUtil.isNotEmpty(str3)) {
                        int indexOf = str3.toLowerCase().indexOf("content-type:");
                        if (indexOf != -1) {
                            // When no CRLF follows the header, indexOf2 is -1, which is not
                            // greater than indexOf, so the value runs to the end of the string.
                            int indexOf2 = str3.toLowerCase().indexOf("\r\n", indexOf);
                            str2 = str3.substring(indexOf + "content-type:".length(), indexOf2 > indexOf ? indexOf2 : str3.length()).trim();
                        }
                    }
                } else if ("save_local_resource_flag".equals(strArr[5])) {
                    z = true;
                    j2 = Long.parseLong(strArr[6]);
                    // State 2 is the value that blurItem treats as a file that can be opened, and
                    // the one hoverItem checks before offering to open or install.
                    i = 2;
                    str2 = null;
                } else {
                    str2 = null;
                }
            } else {
                str2 = null;
            }
        } catch (Exception e) {
        }
        // The new task is given the wrapped service's current position. Note the argument order:
        // index 2 comes before index 1. The folder passed is j, which already includes any
        // subfolder.
        DownloadTask downloadTask = new DownloadTask(wrapper.mWrapped.getPosition(), StringUtil.normalizeValue(strArr[0]), StringUtil.normalizeValue(strArr[2]), StringUtil.normalizeValue(strArr[1]), StringUtil.normalizeValue(j), StringUtil.normalizeValue(strArr[3]), str, bArr, str2);
        downloadTask.setFileSize(j2);
        // The int -1 becomes byte -1, which is the first case blurItem handles.
        downloadTask.setState((byte) i);
        downloadTask.fromLocal = z;
        // The task goes to the wrapped service through endEditing. The confirmation popup below is
        // posted straight after, whatever that call does.
        wrapper.mWrapped.endEditing(downloadTask);
        String fileName = strArr[3];
        // The popup lasts five seconds and takes its icon type from the final file name. Its
        // action is the same action type that sendTaskMessage uses.
        PopupRequest popupRequest = new PopupRequest();
        popupRequest.durationSeconds = 5;
        popupRequest.displayType = 0;
        popupRequest.info = new PopupInfo();
        popupRequest.info.iconRes = FileOpener.getIconType(fileName);
        popupRequest.info.title = StringResources.getInstance().getString(517);
        PopupInfo popupInfo = popupRequest.info;
        popupInfo.action = new PopupItem();
        popupRequest.info.action.type = PopupActionIds.BOOKMARK_ACTION;
        handler.postNow(MessageIds.SHOW_POPUP, 0, 0, popupRequest);
    }

    /**
     * Common entry for request arrays. It normalises the file name and makes sure the wrapper
     * exists, because the duplicate scan reads it. A URL already present in the task list leads to
     * a confirm dialog. Any other request goes to showSaveDialog with z false, so the overwrite
     * prompt stays active.
     */
    private void checkAndDownload(String[] strArr) {
        // Arrays of three entries or fewer skip the name clean-up. Otherwise index 3 is trimmed,
        // passed through extractFileName and cut after its last '/', so "a/b/c.zip" becomes
        // "c.zip".
        if (strArr.length > 3) {
            BrowserSessionManager.getInstance();
            strArr[3] = lastPathSegment(BrowserSessionManager.extractFileName(strArr[3].trim()));
        }
        ensureWrapper();
        ForwardingTaskService wrapper = this.downloadWrapper;

        boolean z = false;
        String str = strArr[0];
        if (str != null) {
            // Compares the raw URL for exact string equality with each task's getRawUrl and stops
            // at the first match. A null URL skips the scan, so it is never treated as a
            // duplicate.
            Iterator it = wrapper.mWrapped.getBookmarkList().iterator();
            while (it.hasNext()) {
                if (str.equals(((DownloadTask) it.next()).getRawUrl())) {
                    z = true;
                    break;
                }
            }
        }

        // For a duplicate, the prompt shows the file name. Whether it starts again is up to
        // RemoveItemsListener; SilentDismissListener handles the other button.
        if (z) {
            CustomDialog2 customDialog = new CustomDialog2(context);
            customDialog.setTitle(StringResources.getInstance().getString(199));
            customDialog.setMessage(String.format(StringResources.getInstance().getString(227), strArr[3]));
            customDialog.setPositiveButton(StringResources.getInstance().getString(184), new RemoveItemsListener(this, strArr));
            customDialog.setNegativeButton(StringResources.getInstance().getString(183), new SilentDismissListener());
            customDialog.show();
            return;
        }
        showSaveDialog(strArr, false);
    }

    /**
     * Returns what follows the last '/': "dir/file.txt" gives "file.txt", "file.txt" is returned
     * as it is, "dir/" gives "" and null stays null.
     */
    private static String lastPathSegment(String name) {
        if (name == null) {
            return null;
        }
        int index = name.lastIndexOf('/');
        return index >= 0 ? name.substring(index + 1) : name;
    }

    /**
     * Creates the default-path-plus-subPath folder if it is missing, as a side effect, then
     * reports whether the file str exists inside it. Any exception gives false, the same answer as
     * for a file that does not exist.
     */
    public static boolean hasLocalFile(String subPath, String str) {
        File file;
        boolean z = false;
        String str2 = SettingsManager.getSettings().getDownloadDefaultPath() + subPath;
        try {
            file = new File(str2 + str);
            File file2 = new File(str2);
            if (!(file2.exists() && file2.isDirectory())) {
                file2.mkdirs();
            }
            z = file.exists();
        } catch (Exception e) {
        }
        return z;
    }

    /**
     * Returns str unchanged when no such file exists. Otherwise it tries names built by
     * LocalFile.insertSuffix with "[1]", "[2]" and so on, and returns the first one that does not
     * exist. Any exception gives null, which callers take to mean keep the current name.
     */
    private static String generateUniqueName(String subPath, String str) {
        String str2 = SettingsManager.getSettings().getDownloadDefaultPath() + subPath;
        try {
            if (true == hasLocalFile(subPath, str)) {
                String candidate;
                int i = 1;
                // The loop has no upper bound; it ends only at the first free candidate, or
                // through an exception.
                while (true) {
                    int i2 = i + 1;
                    candidate = LocalFile.insertSuffix(str, "[" + i + "]");
                    LocalFile localFile = LocalFile.of(str2 + candidate);
                    boolean exists = localFile.exists();
                    // Each probe LocalFile is closed before the exists result is acted on, so no
                    // probe is left open when the loop moves on or returns.
                    localFile.close();
                    if (!exists) {
                        break;
                    }
                    i = i2;
                }
                return candidate;
            }
            return str;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Checks whether a file named str can be made in the default folder by creating it and
     * deleting it again. An existing file makes createNewFile return false, nothing is deleted and
     * the result is still true. Only an exception, such as an IOException for a name the file
     * system rejects, gives false.
     */
    public static boolean canCreateFile(String str) {
        String str2 = SettingsManager.getSettings().getDownloadDefaultPath();
        File file = new File(str2 + str);
        boolean z = true;
        try {
            File file2 = new File(str2);
            if (!(file2.exists() && file2.isDirectory())) {
                file2.mkdirs();
            }
            if (true == file.createNewFile()) {
                file.delete();
            }
        } catch (Exception e) {
            z = false;
        }
        return z;
    }

    /**
     * Plain ten-second completion popup whose title is the file name followed by a text resource.
     * hoverItem uses it for every case that is not offered an open or install prompt.
     */
    private static void sendTaskMessage(DownloadTask downloadTask) {
        PopupRequest popupRequest = new PopupRequest();
        popupRequest.durationSeconds = 10;
        popupRequest.displayType = 0;
        popupRequest.info = new PopupInfo();
        popupRequest.info.iconRes = FileOpener.getIconType(downloadTask.getFileName());
        popupRequest.info.title = downloadTask.getFileName() + " " + StringResources.getInstance().getString(198);
        PopupInfo popupInfo = popupRequest.info;
        popupInfo.action = new PopupItem();
        popupRequest.info.action.type = PopupActionIds.BOOKMARK_ACTION;
        handler.postNow(MessageIds.SHOW_POPUP, 0, 0, popupRequest);
    }

    /**
     * Despite its name, this builds the confirmation dialog for deleting tasks, and only once the
     * layout exists. The text depends on the layout's task mode: modes 3 and 2 each have their own
     * string and every other mode shares one. The checkbox is handed to CheckBoxChoiceListener so
     * that the listener can read its state.
     */
    @Override
    public final void focusAddressBar() {
        if(this.downloadLayout != null){
            LinearLayout inflate = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.download_delete_dialog, null);
            StreamUtils.applyBackground(inflate, 10052);
            StringResources.getInstance();
            ((TextView)inflate.findViewById(R.id.tips)).setTextColor(StringResources.getColor(63));
            int taskMode = this.downloadLayout.getTaskMode();
            TextView textView = (TextView) inflate.findViewById(R.id.tips);
            if (taskMode == 3) {
                textView.setText(StringResources.getInstance().getString(124));
            } else if (taskMode == 2) {
                textView.setText(StringResources.getInstance().getString(125));
            } else {
                textView.setText(StringResources.getInstance().getString(123));
            }
    
            CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.if_delete_file);
            checkBox.setText(StringResources.getInstance().getString(275));
            checkBox.setButtonDrawable(StreamUtils.getCheckBoxDrawable(context));
            StringResources.getInstance();
            checkBox.setTextColor(StringResources.getColor(62));
            CustomDialog2 customDialog = new CustomDialog2(context);
            customDialog.setCustomView(inflate);
            customDialog.setPositiveButton(StringResources.getInstance().getString(344), new CheckBoxChoiceListener(this, checkBox));
            customDialog.setNegativeButton(StringResources.getInstance().getString(43), new CloseClickListener2());
            customDialog.show();
        }
    }

    /**
     * Acts as back-key handling. Once the layout exists, the result is always true, and because
     * the layout is kept after hiding, this stays true after the first show. If the layout does
     * not use the key itself, edit mode is left first, and the manager is hidden only when it was
     * not in edit mode.
     */
    @Override
    public final boolean isFullscreen() {
        boolean z;
        if (this.downloadLayout != null) {
            z = this.downloadLayout.handleBackPress();
            if (!z) {
                if (this.downloadLayout.isEditMode()) {
                    this.downloadLayout.exitEditMode();
                } else {
                    hideDownloadManager();
                }
            }
            z = true;
        } else {
            z = false;
        }
        return z;
    }

    /**
     * Records a statistic and posts SHOW_FILE_MANAGER; the layout itself is not touched.
     */
    @Override
    public final void refreshLayout() {
        StatCollector.recordSecondary("dl19");
        handler.postDelayed(MessageIds.SHOW_FILE_MANAGER);
    }

    @Override
    public final void handleMessage(Message message) {
        boolean hasFileName = true;
        super.handleMessage(message);
        // INIT_DOWNLOAD only creates the wrapper, so later handlers that read it without a check
        // can rely on it.
        if (message.what == MessageIds.INIT_DOWNLOAD) {
            ensureWrapper();
        } else if (message.what == MessageIds.DOWNLOAD_URL) {
            String str = (String) message.obj;
            if (!StringUtil.isEmpty(str)) {
                String substring = null;
                // The request follows a 10-character prefix as '|'-separated fields.
                try {
                    // The request text starts after the first ten characters. A shorter string
                    // throws, and the exception is swallowed. A string of exactly ten characters
                    // leaves an empty rest. Both cases end the handling here.
                    substring = str.substring(10);
                } catch (Exception e) {
                }
                if (!StringUtil.isEmpty(substring)) {
                    // Only the first four '|' fields are copied into a six-slot array; slots 4 and
                    // 5 stay null.
                    String[] strArr2 = new String[6];
                    String[] parts = StringUtil.split(substring, "|", true);
                    if (!StringUtil.isEmpty(parts[0])) {
                        int length2 = parts.length;
                        for (int i2 = 0; i2 < length2 && i2 < 4; i2++) {
                            strArr2[i2] = parts[i2];
                        }
                        // Swaps slots 1 and 3, so the second field becomes the file name.
                        // "URL|name|x|y" becomes [URL, y, x, name, null, null].
                        String str2 = strArr2[3];
                        strArr2[3] = strArr2[1];
                        strArr2[1] = str2;
                        // Without a file name, take the last path segment of the URL.
                        if (strArr2[3] == null || strArr2[3].length() == 0) {
                            if (strArr2[0] != null) {
                                // 47 is '/'. For a URL ending in "/a.zip" the file name becomes
                                // "a.zip". A URL with no '/' or ending in '/' gives no name, and
                                // the request is dropped silently.
                                int lastIndexOf2 = strArr2[0].lastIndexOf(47);
                                if (-1 == lastIndexOf2 || lastIndexOf2 + 1 >= strArr2[0].length()) {
                                    hasFileName = false;
                                } else {
                                    String substring2 = strArr2[0].substring(lastIndexOf2 + 1);
                                    if (substring2 != null) {
                                        strArr2[3] = substring2;
                                    } else {
                                        hasFileName = false;
                                    }
                                }
                            } else {
                                hasFileName = false;
                            }
                        }
                        if (hasFileName) {
                            checkAndDownload(strArr2);
                        }
                    }
                }
            }
        } else if (message.what == MessageIds.SHOW_DOWNLOAD_MANAGER) {
            showDownloadManager();
        } else if (message.what == MessageIds.HIDE_DOWNLOAD_MANAGER) {
            hideDownloadManager();
        } else if (message.what == MessageIds.OPEN_DOWNLOAD_MANAGER) {
            showDownloadManager();
        } else if (message.what == MessageIds.OPEN_DOWNLOAD_TASK) {
            // showDownloadManager runs first so the wrapper exists before setSelection2. A missing
            // "taskid" reads as 0.
            Intent intent = (Intent) message.obj;
            showDownloadManager();
            Bundle extras = intent != null ? intent.getExtras() : null;
            if (extras != null) {
                int i3 = extras.getInt("taskid");
                // The task is selected only when the "cancellable" extra is true. Otherwise the
                // manager is just shown.
                if (extras.getBoolean("cancellable")) {
                    this.downloadWrapper.setSelection2(i3);
                }
            }
        } else if (message.what == MessageIds.DOWNLOAD_REQUEST) {
            // instanceof is false for a null obj, so a missing array is ignored. A null URL or
            // file name is also ignored before checkAndDownload, which trims index 3.
            if (message.obj instanceof String[]) {
                String[] strArr3 = (String[]) message.obj;
                if (!(strArr3 == null || strArr3[0] == null || strArr3[3] == null)) {
                    this.checkAndDownload(strArr3);
                }
            }
        } else if (message.what == MessageIds.DOWNLOAD_OPTIONS) {
            // objArr holds the request array, an int option, a byte type and an int mode, in that
            // order. Modes 0 and 2 offer string 584, plus 585 when the option is 1. Any other mode
            // with option 1 or 2 offers three choices, and otherwise the page type is fixed up
            // first. Every dialog is titled with the file name cut in the middle.
            if (message.obj instanceof Object[]) {
                CustomDialog2 customDialog;
                Object[] objArr = (Object[]) message.obj;
                String[] strArr4 = (String[]) objArr[0];
                int intValue = (Integer) objArr[1];
                byte byteValue = (Byte) objArr[2];
                int intValue2 = (Integer) objArr[3];
                switch (intValue2) {
                    case 0:
                    case 2:
                        if (intValue == 1) {
                            if (intValue2 == 2) {
                                StatCollector.recordSecondary("v13");
                            }
                            customDialog = new CustomDialog2(context);
                            customDialog.setTitle(strArr4[3]);
                            customDialog.setTitleEllipsize(TextUtils.TruncateAt.MIDDLE);
                            customDialog.setSingleChoiceItems(new String[]{StringResources.getInstance().getString(584), StringResources.getInstance().getString(585)}, -1, new ChoiceClickListener(this, strArr4, byteValue, intValue2));
                            customDialog.setNegativeButton(StringResources.getInstance().getString(43), new NoopDismissListener());
                            customDialog.show();
                            break;
                        }
                        customDialog = new CustomDialog2(context);
                        customDialog.setTitle(strArr4[3]);
                        customDialog.setTitleEllipsize(TextUtils.TruncateAt.MIDDLE);
                        customDialog.setSingleChoiceItems(new String[]{StringResources.getInstance().getString(584)}, -1, new ConfirmClickListener(this, strArr4, byteValue));
                        customDialog.setNegativeButton(StringResources.getInstance().getString(43), new CancelDismissListener());
                        customDialog.show();
                        break;
                    default:
                        if (intValue == 1 || intValue == 2) {
                            CustomDialog2 customDialog2 = new CustomDialog2(context);
                            customDialog2.setTitle(strArr4[3]);
                            customDialog2.setTitleEllipsize(TextUtils.TruncateAt.MIDDLE);
                            String[] strArr5 = new String[3];
                            strArr5[0] = StringResources.getInstance().getString(584);
                            if (intValue == 1) {
                                strArr5[1] = StringResources.getInstance().getString(585);
                            } else {
                                strArr5[1] = StringResources.getInstance().getString(586);
                            }
                            strArr5[2] = StringResources.getInstance().getString(583);
                            customDialog2.setSingleChoiceItems(strArr5, -1, new ActionChoiceListener(this, intValue, strArr4, byteValue));
                            customDialog2.setNegativeButton(StringResources.getInstance().getString(43), new DialogDismissListener());
                            customDialog2.show();
                            break;
                        }
                        customDialog = new CustomDialog2(context);
                        // Page content types get a matching page extension.
                        if (strArr4[8] != null) {
                            if (strArr4[8].contains("text/html")) {
                                strArr4[4] = "down:webkit:page";
                                if (strArr4[3] != null && !strArr4[3].endsWith(".html") && !strArr4[3].endsWith(".htm")) {
                                    int lastIndexOf3 = strArr4[3].lastIndexOf(46);
                                    if (lastIndexOf3 >= 0) {
                                        strArr4[3] = strArr4[3].substring(0, lastIndexOf3);
                                    }
                                    strArr4[3] = strArr4[3] + ".html";
                                }
                            } else if (strArr4[8].contains("application/xhtml+xml") || strArr4[8].contains("application/vnd.wap.xhtml+xml") || strArr4[8].contains("text/vnd.wap.wml") || strArr4[8].contains("application/vnd.wap.wmlc") || strArr4[8].contains("application/vnd.oma.dd+xml")) {
                                strArr4[4] = "down:webkit:page";
                                if (strArr4[3] != null && !strArr4[3].endsWith(".html") && !strArr4[3].endsWith(".htm") && !strArr4[3].endsWith(".xhtml") && !strArr4[3].endsWith(".xhtm") && !strArr4[3].endsWith(".wml")) {
                                    int lastIndexOf4 = strArr4[3].lastIndexOf(46);
                                    if (lastIndexOf4 >= 0) {
                                        strArr4[3] = strArr4[3].substring(0, lastIndexOf4);
                                    }
                                    strArr4[3] = strArr4[3] + ".xhtml";
                                }
                            }
                        }
                        customDialog.setTitle(strArr4[3]);
                        customDialog.setTitleEllipsize(TextUtils.TruncateAt.MIDDLE);
                        customDialog.setSingleChoiceItems(new String[]{StringResources.getInstance().getString(584), StringResources.getInstance().getString(583)}, -1, new OpenChoiceListener(this, strArr4, byteValue));
                        customDialog.setNegativeButton(StringResources.getInstance().getString(43), new DismissListener());
                        customDialog.show();
                        break;
                }
                // The choice listeners already hold strArr4, so clearing obj after the dialog is
                // shown does not affect them.
                message.obj = null;
            }
        } else if (message.what == MessageIds.DOWNLOAD_TASK_COUNT_CHANGED) {
            ensureWrapper();
            // The wrapper is made first because this message can come before the manager has ever
            // been shown. arg1 is passed on as it is.
            this.downloadWrapper.setColumns(message.arg1);
        } else if (message.what == MessageIds.UNLOCK_ORIENTATION) {
            ensureWrapper();
            this.downloadWrapper.mWrapped.unlockOrientation();
        } else {
            // START_DOWNLOAD has the same checks and path as DOWNLOAD_REQUEST.
            if (message.what == MessageIds.START_DOWNLOAD && (message.obj instanceof String[])) {
                String[] strArr6 = (String[]) message.obj;
                if (!(strArr6 == null || strArr6[0] == null || strArr6[3] == null)) {
                    this.checkAndDownload(strArr6);
                }
            }
        }
    }

    /**
     * Passes str to renameItem together with the task, then leaves edit mode if the layout exists.
     */
    public final void updateTaskPath(String str, DownloadTask downloadTask) {
        this.downloadWrapper.renameItem(downloadTask, str);
        if (downloadLayout != null) {
            downloadLayout.exitEditMode();
        }
    }

    /**
     * Confirm dialog before deleting the given tasks. A null list shows nothing.
     * DeleteConfirmClickListener receives the list and the checkbox, so that it can read the
     * checkbox's state.
     */
    @Override
    public final void setItems(List list) {
        if (list != null) {
            LinearLayout inflate = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.download_delete_dialog, null);
            StreamUtils.applyBackground(inflate, 10052);
            StringResources.getInstance();
            ((TextView)inflate.findViewById(R.id.tips)).setTextColor(StringResources.getColor(63));
            ((TextView)inflate.findViewById(R.id.tips)).setText(StringResources.getInstance().getString(126));
            CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.if_delete_file);
            checkBox.setText(StringResources.getInstance().getString(275));
            checkBox.setButtonDrawable(StreamUtils.getCheckBoxDrawable(context));
            StringResources.getInstance();
            checkBox.setTextColor(StringResources.getColor(62));
            CustomDialog2 customDialog = new CustomDialog2(context);
            customDialog.setCustomView(inflate);
            customDialog.setPositiveButton(StringResources.getInstance().getString(344), new DeleteConfirmClickListener(this, list, checkBox));
            customDialog.setNegativeButton(StringResources.getInstance().getString(43), new CloseClickListener2());
            customDialog.show();
        }
    }

    /**
     * The vector is not used; the layout rebuilds its own task display.
     */
    @Override
    public final void setEntries(Vector vector) {
        if (downloadLayout != null) {
            downloadLayout.refreshTasks();
        }
    }

    /**
     * Shows the details dialog for one task. The details are joined with '|' and split again. The
     * URL sits between its label and the range text, so a normal split gives seven parts: name,
     * size, downloaded, path, URL label, URL and range support. The dl35 statistic is recorded
     * even for a null task.
     */
    @Override
    public final void addItem(DownloadTask downloadTask) {
        if (downloadTask != null) {
            String str;
            String[] split;
            String title = StringResources.getInstance().getString(226);
            String[] strArr = new String[6];
            strArr[0] = downloadTask.getFileName();
            strArr[1] = StringUtil.formatSize(downloadTask.getFileSize());
            strArr[2] = StringUtil.formatSize(downloadTask.getCurrentSizeLocal());
            strArr[3] = downloadTask.getFilePath() + strArr[0];
            strArr[4] = downloadTask.getRawUrl();
            strArr[5] = String.valueOf(downloadTask.isRangeSupport());
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append((StringResources.getInstance().getString(203) + "\n" + strArr[0] + "|"));
            stringBuffer.append((StringResources.getInstance().getString(225) + "\n" + strArr[1] + "|"));
            stringBuffer.append((StringResources.getInstance().getString(222) + "\n" + strArr[2] + "|"));
            stringBuffer.append((StringResources.getInstance().getString(221) + "\n" + strArr[3] + "|"));
            stringBuffer.append((StringResources.getInstance().getString(217) + "|" + strArr[4] + "|"));
            stringBuffer.append(StringResources.getInstance().getString(219) + "\n");
            String rangeSupported = StringResources.getInstance().getString(218);
            String rangeUnsupported = StringResources.getInstance().getString(213);
            // The range-support flag makes a round trip through String.valueOf and
            // Boolean.parseBoolean, then picks one of two labels.
            if (Boolean.parseBoolean(strArr[5])) {
                str = rangeSupported;
            } else {
                str = rangeUnsupported;
            }
            stringBuffer.append(str);
            str = stringBuffer.toString();
            View inflate = LayoutInflater.from(context).inflate(R.layout.download_info_dialog, null);
            StreamUtils.applyStyle(inflate);
            StreamUtils.applyBackground(inflate, 10052);
            StringResources.getInstance();
            int g = StringResources.getColor(63);
            ((TextView)inflate.findViewById(R.id.file_name)).setTextColor(g);
            ((TextView)inflate.findViewById(R.id.file_size)).setTextColor(g);
            ((TextView)inflate.findViewById(R.id.download_size)).setTextColor(g);
            ((TextView)inflate.findViewById(R.id.save_path)).setTextColor(g);
            ((TextView)inflate.findViewById(R.id.download_path_title)).setTextColor(g);
            ((TextView)inflate.findViewById(R.id.download_path)).setTextColor(g);
            ((TextView)inflate.findViewById(R.id.range_support)).setTextColor(g);
            // The pattern is a regex, so the pipe is escaped. Fewer than seven parts leaves the
            // text views unfilled, but the same split array still goes to the copy button's
            // listener.
            split = TextUtils.split(str, "\\|");
            if (!(split == null || split.length < 7)) {
                ((TextView)inflate.findViewById(R.id.file_name)).setText(split[0]);
                ((TextView)inflate.findViewById(R.id.file_size)).setText(split[1]);
                ((TextView)inflate.findViewById(R.id.download_size)).setText(split[2]);
                ((TextView)inflate.findViewById(R.id.save_path)).setText(split[3]);
                ((TextView)inflate.findViewById(R.id.download_path_title)).setText(split[4]);
                ((TextView)inflate.findViewById(R.id.download_path)).setText(split[5]);
                ((TextView)inflate.findViewById(R.id.range_support)).setText(split[6]);
            }
            Button button = (Button) inflate.findViewById(R.id.copy_download_path);
            button.setText(StringResources.getInstance().getString(149));
            button.setOnClickListener(new OpenUrlClickListener(split));
            CustomDialog2 customDialog = new CustomDialog2(context);
            customDialog.setTitle(title);
            customDialog.setIcon(StringResources.getInstance().getDrawable(10064));
            customDialog.setCustomView(inflate);
            customDialog.setIcon(StringResources.getInstance().getDrawable(10064));
            customDialog.setPositiveButton(StringResources.getInstance().getString(16), new DismissClickListener());
            customDialog.show();
        }
        StatCollector.recordSecondary("dl35");
    }

    @Override
    public final void addItemAt(DownloadTask downloadTask, int i) {
        if (downloadLayout != null) {
            downloadLayout.addItemAt(downloadTask, i);
        }
    }

    /**
     * Only when the layout exists and RequestBuilder has an instance: it opens that instance's
     * myDiskUrl through OPEN_URL, then hides the manager.
     */
    @Override
    public final void restoreState() {
        if (downloadLayout != null) {
            StatCollector.recordSecondary("dl20");
            if (RequestBuilder.getInstance() != null) {
                handler.postNow(MessageIds.OPEN_URL, -1, -1, RequestBuilder.getInstance().myDiskUrl);
                hideDownloadManager();
                StatCollector.recordSecondary("dl20");
            }
        }
    }

    @Override
    public final void scrollToBottom() {
        if (downloadLayout != null) {
            downloadLayout.refreshTasks();
        }
    }

    /**
     * Uses reloadTasks, unlike expand and scrollToBottom, which call refreshTasks.
     */
    @Override
    public final void collapse() {
        if (downloadLayout != null) {
            downloadLayout.reloadTasks();
        }
    }

    @Override
    public final void expand() {
        if (downloadLayout != null) {
            downloadLayout.refreshTasks();
        }
    }

    @Override
    public final void pinAll() {
    }

    @Override
    public final void unpinAll() {
    }

    /**
     * Pauses and saves all tasks only for BEFORE_EXIT (sent synchronously at exit), only once
     * the wrapper exists, and only when downloads are not set to go on in the background. Always
     * returns null.
     */
    @Override
    public final Object handleMessageSync(Message message) {
        super.handleMessageSync(message);
        if (this.downloadWrapper != null && message.what == MessageIds.BEFORE_EXIT && !SettingsManager.getSettings().getDownloadinbackground()) {
            this.downloadWrapper.lockOrientation();
        }
        return null;
    }

    /**
     * Asks for confirmation before ApplyListClickListener acts on the list. A null list shows
     * nothing.
     */
    @Override
    public final void setHistory(List list) {
        if (list != null) {
            CustomDialog2 customDialog = new CustomDialog2(context);
            customDialog.setMessage(StringResources.getInstance().getString(448));
            customDialog.setPositiveButton(StringResources.getInstance().getString(344), new ApplyListClickListener(this, list));
            customDialog.setNegativeButton(StringResources.getInstance().getString(43), new ExitDismissListener());
            customDialog.show();
        }
    }

    @Override
    public final void setHistoryItems(Vector vector) {
        if (downloadLayout != null) {
            downloadLayout.refreshTaskListSecond();
        }
    }

    /**
     * Offers to rename a finished file that is still on disk. If the file is gone, only a toast
     * appears. The folder path gets a trailing '/' before it goes to RenameFileListener, so the
     * listener can append a name. A null folder path shows nothing and returns.
     */
    @Override
    public final void removeItem(DownloadTask downloadTask) {
        if (downloadTask != null) {
            StatCollector.recordSecondary("dl36");
            if (downloadTask != null) {
                String fileName = downloadTask.getFileName();
                if (FileUtils.exists2(downloadTask.getFilePath() + fileName)) {
                    View inflate;
                    Context context = DownloadPanel.context;
                    if (downloadTask != null) {
                        String filePath = downloadTask.getFilePath();
                        String fileName2 = downloadTask.getFileName();
                        if (filePath != null) {
                            if (!filePath.endsWith("/")) {
                                filePath = filePath + "/";
                            }
                            inflate = LayoutInflater.from(context).inflate(R.layout.download_dialog_inputfilename, null);
                            StreamUtils.applyBackground(inflate, 10052);
                            StringResources.getInstance();
                            ((TextView)inflate.findViewById(R.id.filename)).setTextColor(StringResources.getColor(63));
                            ((TextView)inflate.findViewById(R.id.filename)).setText(StringResources.getInstance().getString(205));
                            CustomDialog2 customDialog = new CustomDialog2(context);
                            customDialog.setTitle(StringResources.getInstance().getString(192));
                            customDialog.setIcon(StringResources.getInstance().getDrawable(10064));
                            customDialog.setCustomView(inflate);
                            EditText editText = (EditText) inflate.findViewById(R.id.download_dlg_filename);
                            if (fileName2 != null) {
                                editText.setText(fileName2);
                                int lastIndexOf = fileName2.lastIndexOf('.');
                                // The cursor goes before the extension, or to the end of a name
                                // with no dot: "a.txt" selects 1..1 and "readme" selects 6..6.
                                if (lastIndexOf >= 0) {
                                    editText.setSelection(lastIndexOf, lastIndexOf);
                                } else {
                                    editText.setSelection(fileName2.length(), fileName2.length());
                                }
                                ((TextView)inflate.findViewById(R.id.filename)).setSelectAllOnFocus(false);
                            }
                            customDialog.setPositiveButton(StringResources.getInstance().getString(344), new RenameFileListener(this, editText, fileName2, filePath, downloadTask));
                            customDialog.setNegativeButton(StringResources.getInstance().getString(43), null);
                            customDialog.show();
                        }
                    }
                    return;
                }
                Toast.makeText(DownloadPanel.context, StringResources.getInstance().getString(238), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void selectItem(DownloadTask downloadTask) {
        // Does nothing while the layout is already in edit mode, so a second request cannot open
        // another edit view over the first.
        if (downloadLayout != null && !downloadLayout.isEditMode()) {
            downloadLayout.openEditLayout(downloadTask);
        }
    }

    /**
     * Acts on the task by its state byte; needs both a task and the wrapper. States -1, 0, 100,
     * 101 and 102 are enabled straight away only with range support; otherwise the user confirms
     * first. State 1 expands. State 2 opens the file if it exists. State 3 expands with range
     * support and collapses without it. Any other state does nothing.
     */
    @Override
    public final void blurItem(DownloadTask downloadTask) {
        if (downloadTask != null && this.downloadWrapper != null) {
            switch (downloadTask.getState()) {
                case (byte) -1:
                case (byte) 0:
                case (byte) 100:
                case (byte) 101:
                case (byte) 102:
                    if (downloadTask.isRangeSupport()) {
                        this.downloadWrapper.setItemEnabled(downloadTask, true);
                        break;
                    } else {
                        CustomDialog2 customDialog = new CustomDialog2(context);
                        customDialog.setTitle(StringResources.getInstance().getString(163));
                        customDialog.setIcon(StringResources.getInstance().getDrawable(10064));
                        customDialog.setMessage(StringResources.getInstance().getString(133));
                        customDialog.setPositiveButton(StringResources.getInstance().getString(16), new ApproveTaskListener(this, downloadTask));
                        customDialog.setNegativeButton(StringResources.getInstance().getString(15), new CancelClickListener());
                        customDialog.show();
                        break;
                    }
                case (byte) 1:
                    this.downloadWrapper.expandItem(downloadTask);
                    break;
                case (byte) 2:
                    String filePath = downloadTask.getFilePath();
                    String fileName = downloadTask.getFileName();
                    if (FileUtils.exists2(filePath + fileName)) {
                        // The file is opened with the media type taken from its full path.
                        FileOpener.openFileByType(filePath + fileName, FileOpener.getMediaType(filePath + fileName));
                        break;
                    } else {
                        Toast.makeText(context, StringResources.getInstance().getString(237), Toast.LENGTH_LONG).show();
                        break;
                    }
                case (byte) 3:
                    if (downloadTask.isRangeSupport()) {
                        this.downloadWrapper.expandItem(downloadTask);
                        break;
                    } else {
                        this.downloadWrapper.collapseItem(downloadTask);
                        break;
                    }
            }
        }
    }

    @Override
    public final void markItem(DownloadTask downloadTask) {
        if (downloadLayout != null) {
            downloadLayout.refreshTaskList();
        }
    }

    @Override
    public final void unmarkItem(DownloadTask downloadTask) {
        if (downloadLayout != null) {
            downloadLayout.onTaskSelected(downloadTask);
        }
    }

    @Override
    public final void deselectItem(DownloadTask downloadTask) {
        if (downloadLayout != null) {
            downloadLayout.onTaskLongPressed(downloadTask);
        }
    }

    @Override
    public final void dropItem(DownloadTask downloadTask) {
        if (downloadLayout != null) {
            downloadLayout.onTaskDelete(downloadTask);
        }
    }

    /**
     * Forwards the task to the layout, then picks a notice. A task not in state 2, or a
     * finish-tips setting of 3, gets the plain popup. For example, state 2 with setting 3 makes i
     * 3, so the popup is used. Otherwise openable files get a dialog, installable ones a
     * two-button popup, and all others the plain popup. reportTask runs even for a null task.
     */
    @Override
    public final void hoverItem(DownloadTask downloadTask) {
        int i = 0;
        if (this.downloadLayout != null) {
            this.downloadLayout.onTaskAction(downloadTask);
        }
        if (downloadTask != null) {
            if (SettingsManager.getSettings().getDownloadFinishTips() == 3) {
                i = 3;
            }
            String path;
            String fileName;
            String prompt;
            CustomDialog2 customDialog;
            if (downloadTask.getState() != (byte) 2 || i != 0) {
                sendTaskMessage(downloadTask);
            } else if (StringUtil.isOpenable(downloadTask.getFileName())) {
                path = downloadTask.getFilePath();
                fileName = downloadTask.getFileName();
                prompt = StringResources.getInstance().getString(208);
                prompt = downloadTask.getFileName() + " " + prompt;
                customDialog = new CustomDialog2(context);
                customDialog.setTitle(StringResources.getInstance().getString(197));
                customDialog.setIcon(StringResources.getInstance().getDrawable(10064));
                customDialog.setMessage(prompt);
                customDialog.setPositiveButton(StringResources.getInstance().getString(344), new OpenFileClickListener(fileName, path));
                customDialog.setNegativeButton(StringResources.getInstance().getString(15), new CloseDismissListener());
                customDialog.show();
            } else if (StringUtil.isInstallable(downloadTask.getFileName())) {
                // The install popup shows for ten seconds. Its confirm item carries the folder
                // path and the file name, and uses the install action type.
                PopupRequest popupRequest = new PopupRequest();
                popupRequest.durationSeconds = 10;
                popupRequest.displayType = 1;
                popupRequest.info = new PopupInfo();
                popupRequest.info.title = downloadTask.getFileName() + " " + StringResources.getInstance().getString(207);
                popupRequest.info.iconRes = 10104;
                PopupItem popupItem = new PopupItem();
                popupItem.title = StringResources.getInstance().getString(15);
                PopupItem popupItem2 = new PopupItem();
                popupItem2.title = StringResources.getInstance().getString(344);
                popupItem2.type = PopupActionIds.APK_ACTION;
                popupItem2.payload = new String[]{downloadTask.getFilePath(), downloadTask.getFileName()};
                // Newer Android versions show the buttons in reverse order.
                if (Build.VERSION.SDK_INT >= 14) {
                    popupRequest.items.add(popupItem);
                    popupRequest.items.add(popupItem2);
                } else {
                    popupRequest.items.add(popupItem2);
                    popupRequest.items.add(popupItem);
                }
                handler.postNow(MessageIds.SHOW_POPUP, 0, 0, popupRequest);
            } else {
                sendTaskMessage(downloadTask);
            }
        }
        ReportManager.getInstance().reportTask(downloadTask);
    }

    /**
     * Forwards the task to the layout, then warns about two error codes: 704 only when storage is
     * not mounted, and 701 only when it is mounted. The task is reported in every case.
     */
    @Override
    public final void pressItem(DownloadTask downloadTask) {
        if (this.downloadLayout != null) {
            this.downloadLayout.handleTaskClick(downloadTask);
        }
        if (!FileUtils.isExternalStorageMounted()) {
            if (downloadTask.getErrorCode() == 704) {
                Toast.makeText(context, StringResources.getInstance().getString(488), Toast.LENGTH_SHORT).show();
            }
        } else if (downloadTask.getErrorCode() == 701) {
            Toast.makeText(context, StringResources.getInstance().getString(486), Toast.LENGTH_SHORT).show();
        }
        ReportManager.getInstance().reportTask(downloadTask);
    }

    /**
     * Warns before resuming when free external space is not strictly greater than the bytes still
     * needed. A 100 MB file with 40 MB done needs 60 MB, so exactly 60 MB free still shows the
     * dialog. Nothing happens while storage is unmounted.
     */
    @Override
    public final void releaseItem(DownloadTask downloadTask) {
        if (downloadTask != null && FileUtils.isExternalStorageMounted()) {
            long fileSize = downloadTask.getFileSize() - downloadTask.getCurrentSizeLocal();
            boolean z = StorageManager.getExternalAvailableBytes() > fileSize;
            if (!z && downloadTask != null) {
                CustomDialog2 customDialog = new CustomDialog2(context);
                customDialog.setMessage(StringResources.getInstance().getString(485));
                customDialog.setPositiveButton(StringResources.getInstance().getString(541), new ConfirmTaskListener(this, downloadTask));
                customDialog.setNegativeButton(StringResources.getInstance().getString(195), new HideDialogListener());
                customDialog.show();
            }
        }
    }

    /**
     * Each of these remaining overrides only forwards the task to the matching layout method, and
     * does nothing until the layout exists.
     */
    @Override
    public final void longPressItem(DownloadTask downloadTask) {
        if (downloadLayout != null) {
            downloadLayout.onTaskChecked(downloadTask);
        }
    }

    @Override
    public final void doubleTapItem(DownloadTask downloadTask) {
        if (downloadLayout != null) {
            downloadLayout.refreshTaskListAll();
        }
    }

    @Override
    public final void startEditing(DownloadTask downloadTask) {
        if (this.downloadLayout != null) {
            this.downloadLayout.onTaskDeselected(downloadTask);
        }
    }
}
