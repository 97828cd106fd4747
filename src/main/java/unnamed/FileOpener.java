/*
 * Maps file names and MIME strings to numeric type codes, and opens, plays or dials them.
 * getMediaType turns a name's extension into a type code that indexes both EXTENSIONS_BY_TYPE and
 * MIME_TYPES. openFileByType looks up the MIME string at that index, and openFile routes by it to
 * the plugin installer, the video player, the browser's own view or an ACTION_VIEW intent.
 * getIconType, getDocumentKind and getExtensionCategory classify names or MIME strings against the
 * other tables. openFile needs ActivityBrowser.getInstance() to be non-null, while the classifiers
 * use only the static tables.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.uc.browser.ActivityBrowser;
import com.uc.browser.MainBrowserController;
import com.uc.bordcast.StreamUtils;
import com.uc.plugin.PluginInstaller;
import com.uc.platform.StorageManager;

import java.io.File;

public final class FileOpener {
    /**
     * Indexed by the media type code from getMediaType; each position pairs with the same row of
     * EXTENSIONS_BY_TYPE, and openFile gives positions 0, 3, 25 and 26 special routing.
     */
    private static String[] MIME_TYPES = new String[] {
        "","image/*","audio/*","video/*","text/plain",
        "application/pdf","application/vnd.android.package-archive","application/msword","application/vnd.ms-excel","application/vnd.ms-powerpoint",
        "application/mshelp","video/x-flv","application/x-shockwave-flash","text/vnd.sun.j2me.app-descriptor","application/java-archive",
        "audio/*","video/x-msvideo","image/jpeg","image/png","image/gif",
        "application/zip","text/plain","video/ucs","application/x-bittorrent","resource/uct",
        "resource/upp","resource/uhtml","application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "application/vnd.openxmlformats-officedocument.wordprocessingml.document","application/vnd.openxmlformats-officedocument.presentationml.presentation"
    };

    /**
     * Exact lower-case MIME strings that getDocumentKind reports as kind 1.
     */
    private static String[] VIDEO_MIME_TYPES = new String[] {
        "video/*","video/x-ms-asf","video/3gpp","video/mpeg","video/mp4","video/x-msvideo","application/vnd.rn-realmedia","video/x-flv","video/x-f4v"
    };

    /**
     * MIME strings that getDocumentKind reports as kind 2; they are checked only after the video
     * list.
     */
    private static String[] DOCUMENT_MIME_TYPES = new String[] {
        "application/vnd.msword", "application/msword", "application/vnd.ms-excel", "application/ms-excel", "application/vnd.msexcel", "application/msexcel", "application/vnd.mspowerpoint", "application/mspowerpoint", "application/vnd.ms-powerpoint", "application/ms-powerpoint", "application/pdf", "application/umd", "application/zip", "application/x-zip-compressed", "application/x-rar-compressed", "application/x-tar", "application/x-zip", "application/x-gzip", "text/plain"
    };

    /**
     * Row 0 holds video extensions and row 1 document extensions, each with its leading dot;
     * getExtensionCategory compares against row 1 only.
     */
    private static String[][] EXTENSIONS_BY_CATEGORY = new String[][] {
        {".asf",".3gp",".3gpp",".mpg",".mpeg",".avi",".rm",".rmvb",".mp4",".flv",".f4v"},{".doc",".xlt",".ppt",".pdf",".umd",".rar",".txt"}
    };

    /**
     * The row index is the media type code, and row 0 is empty so that code 0 means unknown. Some
     * extensions sit in two rows (gif in 1 and 19, avi in 3 and 16), and getMediaType returns the
     * lower row.
     */
    private static final String[][] EXTENSIONS_BY_TYPE = new String[][] {
        {}, 
        { "gif", "tif", "tiff", "bmp", "wbmp", "cod", "fif" }, 
        { "wma", "aif", "aiff", "mid", "midi", "mp2", "acc", "wav", "ram", "ra", "stream", 
                          "rpm", "au", "snd", "es", "voi" }, 
        { "wmv", "mpeg", "mpg", "mpe", "qt", "mov", "rm", "3gp", "mp4", "mkv", "rmvb", "viv", "vivo", "movie", "avi" }, 
        { "txt" }, 
        { "pdf" }, 
        { "apk" }, 
        { "doc", "dot" }, 
        { "xls", "xla" }, 
        { "ppt", "pps", "pot", "ppz" }, 
        { "chm", "hlp" }, 
        { "flv" },
        { "swf" },
        { "jad" },
        { "jar" },
        { "mp3"},
        { "avi"},
        { "png"},
        { "jpg", "jpeg", "jpe"},
        { "gif"},
        { "zip", "rar"},
        { "htm", "html", "xhtml", "xhtm", "wml" },
        { "ucs" },
		{ "torrent" },
        { "uct" },
        { "upp" },
        { "uhtml" }, 
        { "xlsx" }, 
        { "docx" }, 
        { "pptx" }
    };
    /**
     * Toast texts for openFile, loaded once when the class initialises.
     */
    private static String noAppMessage;
    private static String errorMessage;
    static {
        FileOpener.noAppMessage = StringResources.getInstance().getString(329);
        StringResources.getInstance().getString(561);
        FileOpener.errorMessage = StringResources.getInstance().getString(345);
    }


    /**
     * Returns the first EXTENSIONS_BY_TYPE row holding the lower-cased extension, or 0 for null,
     * no dot or no match. The extension is cut to at most seven characters after the last dot, and
     * again at a '?' past its first character, so URLs with queries still match: "clip.MP4?x=1"
     * gives "MP4?x=1", then "mp4", then 3.
     */
    public static int getMediaType(final String fileName) {
        if(fileName == null) {
            return 0;
        }

        int period = fileName.lastIndexOf('.');
        if(period != -1) {
            // Clamp so that substring never runs past the end: for "a.txt" the period is at 1, so
            // 9 drops to 5, giving "txt".
            int length_max = period + 8;//最大扩展名长度
            while(length_max > fileName.length()){
                length_max -- ;
            }
            String ext = fileName.substring(period + 1, length_max);

            //去除参数先。
            final int index = ext.indexOf('?');
            // index > 0 keeps an extension such as "?x" whole instead of emptying it.
            if(index > 0) {
                ext = ext.substring(0, index);
            }

            ext = ext.toLowerCase();
            for(int type_index = 1 ; type_index < FileOpener.EXTENSIONS_BY_TYPE.length; type_index++) {
                for(int i = 0;i < FileOpener.EXTENSIONS_BY_TYPE[type_index].length;i++) {
                    if(ext.equals(FileOpener.EXTENSIONS_BY_TYPE[type_index][i])) {
                        return type_index;
                    }
                }
            }
        }

        return 0;
    }

    /**
     * mime_type must be 0 to 29, a valid MIME_TYPES index, or the array access throws before
     * anything is opened.
     */
    public static int openFileByType(final String fileName, final int mime_type) {
        return openFile(fileName, FileOpener.MIME_TYPES[mime_type]);
    }

    /**
     * Returns -1 with no browser activity and -6 for a null name. Returns 1 when the file goes to
     * the plugin installer or the browser view, and 0 when playback or an activity starts. Returns
     * -3 when no app handles the intent and -4 on any other launch failure, and both of those also
     * show a toast.
     */
    private static int openFile(final String fileName, String mime_type) {
        if(ActivityBrowser.getInstance() == null) {
            return -1;
        }

        if(fileName == null) {
            return -6;
        }

        //upp 资源交给插件处理
        if(mime_type != null && mime_type.equals(FileOpener.MIME_TYPES[25])) {
		    PluginInstaller.installPackage(ActivityBrowser.getInstance(), fileName);
            return 1;
    	} else if(mime_type == null || mime_type.equals(FileOpener.MIME_TYPES[3])) {
    	    StatCollector.recordSecondary("v16");
    	    String filename = Uri.decode(fileName);
    	    StreamUtils.playVideo(filename, filename);
            return 0;
    	}

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // The empty type at index 0 means guess from the name: the platform MimeTypeMap looks up
        // the lower-cased extension and returns null when it has none, and the intent then carries
        // no type.
        if(mime_type == null || mime_type.equals(FileOpener.MIME_TYPES[0])) {
            final int lastDotIndex = fileName.lastIndexOf('.');
            if(lastDotIndex != -1) {
                final String extension = fileName.substring(lastDotIndex + 1).toLowerCase();
                mime_type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
        }
        Uri uri = null;
        // This uri feeds only the MIME_TYPES[26] branch; the intent path rebuilds it later with
        // Uri.fromFile.
        if(fileName.startsWith(StorageManager.peekInstance().getRootPath())) {
            uri = Uri.parse("file://" + fileName);
        } else {
            uri = Uri.parse(fileName);
        }
        // These pages load inside the browser itself: show its view, load the uri, then bring
        // ActivityBrowser to the front. Returns 1 even when no controller exists and nothing is
        // loaded.
        if(FileOpener.MIME_TYPES[26].equals(mime_type)) {
            if(MainBrowserController.getInstance() != null) {
                // As an opened link does (IntentHandler): the browser view comes back over the file manager.
                MainBrowserController.sendEmptyMessage(MessageIds.SHOW_BROWSER_VIEW_NOW);
                MainBrowserController.sendMessageObject(MessageIds.LOAD_URL, uri.toString());
                Intent WebUCBrowserintent = new Intent(ActivityBrowser.getInstance(), ActivityBrowser.class);
                ActivityBrowser.getInstance().startActivity(WebUCBrowserintent);
            }

            return 1;
        }

        // Inserts "mnt/" just after the first character of the storage root, so with a root of
        // "/sdcard" the name "/sdcard/a.txt" becomes "/mnt/sdcard/a.txt".
        final StringBuilder stringBuilder = new StringBuilder(fileName);
        int index = stringBuilder.indexOf(StorageManager.peekInstance().getRootPath());
        if(index != -1){
            stringBuilder.insert(index + 1, "mnt/");
        }

        String path = stringBuilder.toString();
        if(path.startsWith("file://")){
            path = path.substring(7);
        }
        //解码URL里面的非法字符
        path = Uri.decode(path);

        File file = new File(path);
        if(!file.exists()) {
            //尝试原始字符串
            path = fileName;
            if(path.startsWith("file://")){
                path = path.substring(7);
            }
            path = Uri.decode(path);
            file = new File(path);
        }

        uri = Uri.fromFile(file);

        intent.setDataAndType(uri, mime_type);
        // Keeps the existing flags and adds clear-when-task-reset, so the viewer is dropped when
        // the task is reset, for example when it is relaunched from the launcher.
        intent.setFlags(intent.getFlags()|Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        try {
            ActivityBrowser.getInstance().startActivity(intent);
            return 0;
        }
        catch(ActivityNotFoundException e) {
            Toast.makeText(ActivityBrowser.getInstance(), FileOpener.noAppMessage, Toast.LENGTH_SHORT).show();
            return -3;
        }
        catch(Exception e) {
            Toast.makeText(ActivityBrowser.getInstance(), FileOpener.errorMessage, Toast.LENGTH_SHORT).show();
            return -4;
        }
    }

    /**
     * 打开电话号码拨打。
     * @param context 用户上下文
     * @param url 拨号的url 
     * 目前支持的 url 列表 为
     * tel:112233
     * wtai://wp/mc;445566
     */
    public static void dialNumber(final Context context, final String url) {
        if(context == null || url == null) {
        	return;
        }

        try {
	        final String lower = url.toLowerCase();
	        final String phoneSchema = "wtai://wp/mc;";
	        final String phoneSchema2 = "ext:tel/";
	        final String phoneSchema3 = "tel:";
	        String number;
	        
	        int index = lower.indexOf(phoneSchema);
	        if(index != -1) {
	        	number = url.substring(index  + phoneSchema.length());
	        } else {                 
	            index = lower.indexOf(phoneSchema2);
	            if(index != -1) {
                     number = url.substring(index   + phoneSchema2.length());
		        } else {
		            index = lower.indexOf(phoneSchema3);
		            if(index != -1) {
		        	    number = url.substring(index + phoneSchema3.length());
		            } else {
		        	    number = url;
		            }
		        }
	        }
	        
	        number = number.trim();
	        // A blank number dials nothing.
	        if(number.length() == 0) {
	        	return;
	        }
        
            final Uri uri = Uri.parse("tel:" + number);
            final Intent it = new Intent();
            /**"android.intent.action.CALL"直接调用  , "android.intent.action.DIAL"拉出拨号程序*/
            it.setAction("android.intent.action.DIAL");
            it.setData(uri);
            // ACTION_DIAL only opens the dialer with the number filled in. Any exception from this
            // block, such as no activity for the intent, is swallowed and the caller gets no
            // signal.
            context.startActivity(it);
        } catch (Exception e) {
        }
    }

    /**
     * Returns 1 when the lower-cased string exactly equals a video MIME type, 2 for a document
     * type, and 0 when StringUtil.isEmpty reports it empty or nothing matches. Parameters such as
     * "; charset" prevent a match.
     */
    public static int getDocumentKind(final String s) {
        int n = 0;
        if(!StringUtil.isEmpty(s)) {
            final String lowerCase = s.toLowerCase();
            for(int i = 0; i < FileOpener.VIDEO_MIME_TYPES.length; ++i) {
                if(FileOpener.VIDEO_MIME_TYPES[i].equals(lowerCase)) {
                    return 1;
                }
            }
            for(int j = 0; j < FileOpener.DOCUMENT_MIME_TYPES.length; ++j) {
                if(FileOpener.DOCUMENT_MIME_TYPES[j].equals(lowerCase)) {
                    return 2;
                }
            }
        }
        return n;
    }

    /**
     * 获取扩展名的类别
     * @param fileName 文件名
     * @return 返回 -1 无法识别 ，1 文档
     */
    public static int getExtensionCategory(final String fileName) {
        if(fileName == null) {
            return -1;
        }

        int period = fileName.lastIndexOf('.');
        if(period != -1) {
            int length_max = period + 8;//最大扩展名长度
            while(length_max > fileName.length()){
                length_max -- ;
            }

            String ext = fileName.substring(period + 1, length_max);
            //去除参数先。
            final int index = ext.indexOf('?');
            if(index > 0) {
                ext = ext.substring(0, index);
            }
            ext = ext.toLowerCase();
            // The loop covers only row 1, so the video row is never consulted and the result is 1
            // or -1. The extension is trimmed as in getMediaType and gets its dot back for the
            // comparison: "report.PDF?dl=1" gives ".pdf", so 1, while ".docx" is not listed, so
            // -1.
            for(int i = 1 ; i < 2; i++) {
                for(int k = 0;k < EXTENSIONS_BY_CATEGORY[i].length;k++) {
                    if(("." + ext).equals(EXTENSIONS_BY_CATEGORY[i][k])) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Maps getMediaType codes to icon ids. Image rows 1 and 17 to 19 share one id, audio rows 2
     * and 15 another, and video-like rows 3, 11, 12 and 16 a third. Document rows 4, 5, 7 to 10
     * and 27 to 29 share one, and rows 6, 20, and 21 with 26 each get their own. Code 0 and every
     * other code fall to the default.
     */
    public static int getIconType(final String s){
        int n = 10108;
        switch(getMediaType(s)) {
            default: {
                n = 10108;
                break;
            }
            case 1: 
            case 17: 
            case 18: 
            case 19: {
                n = 10111;
                break;
            }
            case 2: 
            case 15: {
                n = 10105;
                break;
            }
            case 3: 
            case 11: 
            case 12: 
            case 16: {
                n = 10112;
                break;
            }
            case 4: 
            case 5: 
            case 7: 
            case 8: 
            case 9: 
            case 10: 
            case 27: 
            case 28: 
            case 29: {
                n = 10110;
                break;
            }
            case 6: {
                n = 10104;
                break;
            }
            case 20: {
                n = 10107;
                break;
            }
            case 21: 
            case 26: {
                n = 10113;
                break;
            }
        }
        return n;
    }
}
