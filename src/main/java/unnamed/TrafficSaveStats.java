/*
 * Keeps running totals of original and saved bytes from compressed transfers, persisted in the
 * default SharedPreferences under four keys. recordTraffic adds samples and marks a tip pending
 * when the saved total crosses a threshold. notifyTip, called afterwards, consumes that mark and
 * may deliver a message through a callback. buildHtmlPage renders the totals as an XHTML summary
 * page with a clear button, and reset zeroes the totals. Totals are written back only by
 * flushStats, reset or the first tip, and only after getInstance has finished loading.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.uc.bordcast.StreamUtils;

import java.math.BigDecimal;

public class TrafficSaveStats {
    private static TrafficSaveStats instance = null;
    /**
     * 500L << 20 is 524288000 bytes (500 MiB). recordTraffic ignores samples at or above it.
     */
    private static long DEFAULT_BIG_FILE_THRESHOLD = 500L << 20;
    private static String KEY_SAVED_TOTAL = "uct_total_save_size";
    private static String KEY_ORIGINAL_TOTAL = "uct_total_original_size";
    private static String KEY_LAST_NOTIFY_TIME = "uct_last_show_time";
    private static String KEY_FIRST_NOTIFIED = "uct_first_show_tip";
    /**
     * Set only after the preferences have been loaded, and savePreferences writes nothing before
     * that. This keeps default values from overwriting stored totals.
     */
    private static boolean ready = false;
    private long totalSavedBytes = 0;
    private long totalOriginalBytes = 0;
    private long lastNotifyTime = 0;
    /**
     * Grows with every counted sample, is cleared only by reset, and is not persisted.
     */
    private long savedThisSession = 0;
    /**
     * Set by recordTraffic and cleared by notifyTip.
     */
    private boolean shouldNotify = false;
    /**
     * True means the first tip is still to come. It selects the 5 MiB threshold in recordTraffic
     * and the immediate display in notifyTip.
     */
    private boolean tipShowedOnce = true;

    /**
     * Side output of buildHtmlPage: the last percentage it rendered.
     */
    private int savePercentage = 0;

    /**
     * The first call reads the persisted totals, so StreamUtils.appContext must be set by then. A
     * missing first-tip key counts as not yet shown.
     */
    public static TrafficSaveStats getInstance() {
        if (instance == null) {
            synchronized (TrafficSaveStats.class) {
                if (instance == null) {
                    TrafficSaveStats stats = new TrafficSaveStats();
                    instance = stats;

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(StreamUtils.appContext);
                    stats.totalSavedBytes = prefs.getLong(KEY_SAVED_TOTAL, 0L);
                    stats.totalOriginalBytes = prefs.getLong(KEY_ORIGINAL_TOTAL, 0L);
                    stats.lastNotifyTime = prefs.getLong(KEY_LAST_NOTIFY_TIME, 0L);
                    stats.tipShowedOnce = prefs.getBoolean(KEY_FIRST_NOTIFIED, true);
                    ready = true;
                }
            }
        }
        return instance;
    }

    /**
     * Picks G, M or K by strict comparisons and rounds half-up to two decimals. Examples: 1572864
     * gives "1.50M", exactly 1048576 gives "1024.00K", and 500 gives "0.49K".
     */
    private static String formatSize(long size) {
        final String unit;
        BigDecimal val;
        if (size > 1073741824L) {
            double gb = (double) size / 1.073741824E9D;
            val = new BigDecimal(gb)
                    .setScale(2, BigDecimal.ROUND_HALF_UP);
            unit = "G";
        } else if (size > 1048576L) {
            double mb = (double) size / 1048576.0D;
            val = new BigDecimal(mb)
                    .setScale(2, BigDecimal.ROUND_HALF_UP);
            unit = "M";
        } else {
            double kb = (double) size / 1024.0D;
            val = new BigDecimal(kb)
                    .setScale(2, BigDecimal.ROUND_HALF_UP);
            unit = "K";
        }

        return val.toString() + unit;
    }

    /**
     * Does nothing if getInstance was never called.
     */
    public static final void flushStats() {
        if (instance != null) {
            instance.savePreferences();
        }
    }

    private void savePreferences() {
        if (ready) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(StreamUtils.appContext).edit();
            // commit writes synchronously on the calling thread.
            editor.putLong(KEY_SAVED_TOTAL, this.totalSavedBytes)
                    .putLong(KEY_ORIGINAL_TOTAL, this.totalOriginalBytes)
                    .putLong(KEY_LAST_NOTIFY_TIME, this.lastNotifyTime)
                    .putBoolean(KEY_FIRST_NOTIFIED, this.tipShowedOnce)
                    .commit();
        }
    }

    /**
     * Handles at most one tip per recordTraffic trigger. The pending flag is cleared even when
     * nothing is shown.
     */
    public final void notifyTip(BaseCallback callback) {
        if (shouldNotify) {
            shouldNotify = false;
            long now = System.currentTimeMillis();

            boolean showOnFirst;
            // The first tip always shows. The cleared first-tip state is persisted at once, so
            // that tip is not repeated after a restart.
            if (tipShowedOnce) {
                tipShowedOnce = false;
                showOnFirst = true;
                savePreferences();
            } else {
                showOnFirst = false;
            }

            // Later tips need more than 2160000000 ms since the last one delivered.
            boolean shouldShow = showOnFirst || now - lastNotifyTime > 2160000000L;

            if (shouldShow && callback != null) {
                // The time is updated only when a tip is actually delivered. With a null callback
                // the interval keeps running from the previous display.
                lastNotifyTime = now;
                StringBuilder sb = new StringBuilder();
                if (StreamUtils.appContext != null) {
                    sb.append(StringResources.getInstance().getString(514));
                    sb.append(" ");
                    sb.append(formatSize(totalSavedBytes));
                }
                // The second argument is 0 for the first tip and 1 for later ones. The text is
                // empty when StreamUtils.appContext is null.
                callback.onProgress(sb.toString(), showOnFirst ? 0 : 1);
            }
        }
    }

    /**
     * Returns true when this sample makes a tip due. Samples of 500 MiB or more, or with no
     * saving, change nothing.
     */
    public final boolean recordTraffic(long originalSize, long compressedSize) {
        boolean triggerTip = false;
        if (originalSize < DEFAULT_BIG_FILE_THRESHOLD) {
            long saved = originalSize - compressedSize;
            if (saved > 0) {
                this.savedThisSession += saved;

                // 4611686018427387903 is 2^62 − 1. Exceeding it zeroes both totals and drops this
                // sample, though savedThisSession already includes it.
                boolean overflow = (this.totalOriginalBytes + originalSize) > 4611686018427387903L;
                if (overflow) {
                    this.totalOriginalBytes = 0;
                    this.totalSavedBytes = 0;
                }

                if (!overflow) {
                    // a tip is due each time the saved total crosses the next interval boundary
                    long tipInterval = tipShowedOnce ? 5242880L : 52428800L;
                    long offset = tipShowedOnce ? 0L : 5242880L;
                    long remainder = (this.totalSavedBytes - offset) % tipInterval;

                    if (saved >= tipInterval - remainder) {
                        shouldNotify = true;
                        triggerTip = true;
                    }

                    this.totalOriginalBytes += originalSize;
                    this.totalSavedBytes += saved;
                }
            }
        }
        return triggerTip;
    }

    /**
     * Restores the first-tip state, so the next tip comes at 5 MiB and shows without the time gap.
     * lastNotifyTime is left as it was.
     */
    public final void reset() {
        this.totalSavedBytes = 0;
        this.totalOriginalBytes = 0;
        this.savedThisSession = 0;
        this.shouldNotify = false;
        this.tipShowedOnce = true;
        savePreferences();
    }

    /**
     * The percentage is saved over original, truncated. Example: 30 MiB saved of 120 MiB gives 25.
     * It stays 0 with no original bytes, or when saved is not below original. Labels come from
     * StringResources by numeric id.
     */
    public final String buildHtmlPage() {
        float ratio = 0.0F;
        if ((this.totalOriginalBytes > 0L) && (this.totalSavedBytes < this.totalOriginalBytes)) {
            ratio = (float) this.totalSavedBytes / this.totalOriginalBytes;
        }

        this.savePercentage = (int) (ratio * 100.0F);
        String savedFormatted = formatSize(this.totalSavedBytes);
        String label = StringResources.getInstance().getString(503);
        int resId = 507;
        String savedLabel = StringResources.getInstance().getString(resId);
        String hintSaved = StringResources.getInstance().getString(505) + savedFormatted;
        // Original minus saved equals the sum of the compressed sizes that were counted.
        String originalFormatted = formatSize(this.totalOriginalBytes - this.totalSavedBytes);
        String hintOriginal = StringResources.getInstance().getString(504) + originalFormatted;
        String clearBtn = StringResources.getInstance().getString(502);

        StringBuilder html = new StringBuilder();
        html.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<!DOCTYPE html PUBLIC \"-//WAPFORUM//DTD XHTML Mobile 1.0//EN\" \"http://www.wapforum.org/DTD/xhtml-mobile10.dtd\">")
                .append("<html xmlns=\"http://www.w3.org/1999/xhtml\">")
                .append("<head>")
                .append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />")
                .append("<meta http-equiv=\"Cache-Control\" content=\"no-cache\"/>")
                .append("<meta name=\"MobileOptimized\" content=\"240\"/>")
                .append("<title>Data</title>")
                .append("<style type=\"text/css\">")
                .append("body {margin:0;padding:0;color:#5b6066;font-size:medium;}")
                .append("p, div {margin:0;padding:0;}")
                .append("img {border:0;}")
                .append("a {text-decoration:none;}")
                .append(".title {height:160px;color:#fff;background:#2e78ea url(images/bg.png) bottom repeat-x;}")
                .append(".cont {margin:auto;padding-top:10px;width:220px;}")
                .append(".per {padding-top:10px;text-align:center;font-size:78px;}")
                .append(".main {margin:auto;padding-top:10px;width:220px;line-height:26px;}")
                .append(".blue {padding-bottom:5px;color:#4d8eed;}")
                .append(".text {padding-left:20px;}")
                .append(".btn {margin-top:15px;padding:3px 0;text-align:center;color:#787b7d;background:#fff url(images/btn_bg.png) bottom repeat-x;border:1px #c0c0c0 solid;}")
                .append("</style>")
                .append("</head>")
                .append("<body>")
                .append("<div class=\"title\">")
                .append("<div class=\"cont\">")
                .append("<p><img src=\"images/ico_round.png\" align=\"absmiddle\" noselect=\"ture\" width=\"14\" height=\"14\"/>")
                .append(label)
                .append("</p>")
                .append("<p class=\"per\">")
                .append(this.savePercentage)
                .append("%</p>")
                .append("</div>")
                .append("</div>")
                .append("<div class=\"main\">")
                .append("<p class=\"blue\"><img src=\"images/ico_zhu.png\" align=\"absmiddle\" noselect=\"ture\" />")
                .append(savedLabel)
                .append("</p>")
                .append("<p class=\"text\">")
                .append(hintSaved)
                .append("</p>")
                .append("<p class=\"text\">")
                .append(hintOriginal)
                .append("</p>")
                .append("<a href=\"ext:traffic_clear\"><div class=\"btn\">")
                .append(clearBtn)
                .append("</div></a>")
                .append("</div>")
                .append("</body>")
                .append("</html>");

        return html.toString();
    }
}
