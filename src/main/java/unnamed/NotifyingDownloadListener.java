/*
 * Wraps another BrowserView2 listener. Download task events are mirrored into notifications keyed
 * by each task's seq and then forwarded to the wrapped listener. The class also holds static HTTP
 * helpers. fetchConnection sets the request headers, sends the request and sorts the response:
 * redirects and a one-time WML reload are followed by recursive calls, with cookies carried over
 * by copyCookies. Other codes lead to up to two reloads, and thrown exceptions lead to up to two
 * retries after a one-second pause. Failures are reported through status[0] and a null return.
 */
package unnamed;

import android.content.Context;

import com.uc.browser.DownloadNotificationManager;
import com.uc.browser.hi.R;
import com.uc.bordcast.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Vector;

public final class NotifyingDownloadListener
    implements BrowserView2
{

	 /**
	  * Total length given after the '/' of the Content-Range header, or -1.
	  */
	 public static long getContentRangeLength(BrowserView2 httpconnection)
	    {
	        long l2 = -1L;
	        String s = httpconnection.getHeaderField("Content-Range");
	        if(s != null)
	        {
	            long l1;
	            try
	            {
	                l1 = Long.parseLong(s.substring(s.lastIndexOf('/') + 1).trim());
	            }
	            catch(Exception exception)
	            {
	                return l2;
	            }
	            l2 = l1;
	        }
	        return l2;
	    }
    /**
     * Most events reach this wrapped listener after the notification update, but scrollToBottom
     * and setSelection2 never reach it.
     */
    private BrowserView2 listener;
    /**
     * Created once per instance and shared by all tasks; each task's notification is addressed by
     * its seq.
     */
    private DownloadNotificationManager notifier;
    private Context context;

    public NotifyingDownloadListener(Context context1, BrowserView2 delegate)
    {
        notifier = null;
        context = null;
        listener = delegate;
        context = context1;
        notifier = new DownloadNotificationManager(context1, "com.uc.browser.clickDownloadNotification");
    }

    /**
     * Passes the cookies set by the source response on to the target request.
     */
    private static void copyCookies(BrowserView2 source, BrowserView2 target)
        throws DownloadException
    {
        StringBuffer stringbuffer = new StringBuffer();
        // Scanning starts at header index 1 and stops at the first index that has no key.
        int i = 1;
        try
        {
            do
            {
                String s = source.getHeaderFieldKey(i);
                if(s == null)
                    break;
                if("set-cookie".equalsIgnoreCase(s))
                {
                    String s1 = source.getLabelAt(i);
                    if(s1 != null)
                    {
                        // Values with no '=', or with '=' as the first character, are skipped.
                        int j = s1.indexOf('=');
                        if(j > 0)
                        {
                            // Text from the first ';' onward is cut. "a=1; path=/" and
                            // "a=1; path=/; secure" both become "a=1".
                            int k = s1.indexOf(';');
                            if(k != -1)
                                s1 = new String(s1.substring(0, k));
                            // Each kept pair is followed by "; ", so two cookies give "a=1; b=2; "
                            // with the trailing separator kept.
                            stringbuffer.append(s1).append(';').append(' ');
                        }
                    }
                }
                i++;
            } while(true);
            // No Cookie header is set when the source sent no usable Set-Cookie value.
            if(stringbuffer.length() > 0)
                target.setRequestProperty("Cookie", stringbuffer.toString());
        }
        catch(Exception exception)
        {
            // Any failure, including setting the header on the target, becomes DownloadException
            // code 3.
            throw new DownloadException(3, exception);
        }
    }

    /**
     * Sends the request on the given connection, following redirects and retrying failures.
     * Returns the usable connection or null; the status code is left in status[0].
     */
    public static BrowserView2 fetchConnection(BrowserView2 httpconnection, int retryCount, int redirectCount, int reloadCount, String range, String referer, String method, byte postData[], int status[], int options)
    {
        // The loop repeats only to retry after an exception. Each pass either returns, or leaves
        // through break attempt and falls into the retry code below.
        while(true)
        {
            status[0] = 0;
            Exception exception;
            BrowserView2 failedConnection;
            // An exception leaves this labelled block by break attempt, with exception and
            // failedConnection set; every normal outcome returns from inside the block.
            attempt:
            {
                boolean redirect = false;
                boolean wmlPage = false;
                String location = null;
                BrowserView2 nextConnection = null;
                try
                {
                    httpconnection.setRequestProperty("Accept", "application/vnd.wap.xhtml+xml,application/xml,text/vnd.wap.wml,text/html,application/xhtml+xml,image/jpeg;q=0.5,image/png;q=0.5,image/gif;q=0.5,image/*;q=0.6,video/*,audio/*,*/*;q=0.6," + MimeTypes.vendorType + "/" + AppConfig.vendorSubType);
                    httpconnection.setRequestProperty("User-Agent", UserAgentUtil.getUserAgent());
                    httpconnection.setRequestProperty("Connection", "close");
                    if(referer != null && referer.trim().length() > 0)
                    {
                        String s5 = httpconnection.getURL().toString();
                        // an https referer is not passed on to an http url
                        if(!referer.startsWith("https://") || !StringUtil.isNotEmpty(s5) || !s5.startsWith("http://"))
                            httpconnection.setRequestProperty("Referer", referer.trim());
                    }
                    if(range != null)
                        httpconnection.setRequestProperty("Range", range);
                    httpconnection.setRequestMethod(method);
                    // A body is written only for POST with data, and it is written before the
                    // response code is read.
                    if("post".equalsIgnoreCase(method) && postData != null)
                    {
                        OutputStream outputstream = httpconnection.openOutputStream();
                        outputstream.write(postData);
                        outputstream.close();
                    }
                    // The code stays -1 when getResponseCode throws; in either case, finally sets
                    // status[0] to the connection's mapped error code.
                    int responseCode = -1;
                    try
                    {
                        responseCode = httpconnection.getResponseCode();
                    }
                    // The connection reports I/O failures unchecked, so they are caught as
                    // Exception here.
                    catch(Exception ioexception) { }
                    finally
                    {
                        status[0] = StreamUtils.toErrorCode(httpconnection.getErrorCode());
                    }
                    // All codes from 300 through 307 are treated as redirects, and Location is
                    // resolved against the current URL.
                    if(responseCode >= 300 && responseCode <= 307)
                    {
                        String s4 = httpconnection.getHeaderField("Location");
                        String s5 = httpconnection.getURL().trim();
                        location = UrlParser.resolve(s5, s4);
                        if(s5.equals(location))
                        {
                            // redirected to itself
                            status[0] = 602;
                            httpconnection.close();
                            return null;
                        }
                        redirect = true;
                    }
                    else if(responseCode == 200)
                    {
                        String contentType = httpconnection.getHeaderField("Content-Type");
                        // a wml page on this network type is loaded once more with its cookies
                        if(NetworkInfo2.getNetworkType() == 3 && contentType != null && contentType.toLowerCase().indexOf("text/vnd.wap.wml") >= 0 && reloadCount <= 0)
                        {
                            nextConnection = openConnection(httpconnection.getURL());
                            copyCookies(httpconnection, nextConnection);
                            httpconnection.close();
                            wmlPage = true;
                        }
                        else
                        {
                            return httpconnection;
                        }
                    }
                    else if(responseCode == 206)
                    {
                        // A 206 response whose Content-Range has no positive total returns null
                        // with status 603; otherwise the partial response is returned.
                        if(getContentRangeLength(httpconnection) <= 0L)
                        {
                            status[0] = 603;
                            httpconnection = null;
                        }
                        return httpconnection;
                    }
                    else
                    {
                        // Any other code, including -1, closes the connection. When no code was
                        // read, status[0] keeps the mapped error code from above.
                        httpconnection.close();
                        if(-1 != responseCode)
                            status[0] = responseCode;
                    }
                }
                catch(Exception e)
                {
                    exception = e;
                    failedConnection = httpconnection;
                    break attempt;
                }

                // Redirect depth example: calls with counts 0 through 4 follow a redirect, so at
                // most five hops are taken, and a sixth redirect response gets status 601.
                if(redirect)
                {
                    int nextRedirectCount = redirectCount + 1;
                    if(redirectCount < 5)
                    {
                        BrowserView2 redirected;
                        try
                        {
                            redirected = openConnection(location);
                            copyCookies(httpconnection, redirected);
                            httpconnection.close();
                        }
                        catch(Exception e)
                        {
                            exception = e;
                            // The counter is advanced before the retry, so the retried request
                            // still counts this redirect.
                            redirectCount = nextRedirectCount;
                            failedConnection = httpconnection;
                            break attempt;
                        }
                        try
                        {
                            return fetchConnection(redirected, retryCount, nextRedirectCount, reloadCount, range, referer, method, postData, status, options);
                        }
                        catch(Exception e)
                        {
                            exception = e;
                            redirectCount = nextRedirectCount;
                            failedConnection = null;
                            break attempt;
                        }
                    }
                    // too many redirects
                    try
                    {
                        status[0] = 601;
                        httpconnection.close();
                    }
                    catch(Exception e)
                    {
                        exception = e;
                        redirectCount = nextRedirectCount;
                        failedConnection = httpconnection;
                        break attempt;
                    }
                    return null;
                }

                if(wmlPage)
                {
                    try
                    {
                        // Passing reloadCount 1 keeps the WML check from matching again, so the
                        // reloaded page is returned.
                        return fetchConnection(nextConnection, retryCount, redirectCount, 1, range, referer, method, postData, status, options);
                    }
                    catch(Exception e)
                    {
                        exception = e;
                        failedConnection = null;
                        break attempt;
                    }
                }

                // any other response code: load the same url again
                int nextReloadCount = reloadCount + 1;
                // Reload example: a 404 at count 0 reopens the URL at count 1 and then at count 2.
                // The call at count 2 returns null with status 404, after three requests in all.
                if(reloadCount < 2)
                {
                    BrowserView2 reloaded;
                    try
                    {
                        reloaded = openConnection(httpconnection.getURL());
                        copyCookies(httpconnection, reloaded);
                    }
                    catch(Exception e)
                    {
                        exception = e;
                        reloadCount = nextReloadCount;
                        failedConnection = httpconnection;
                        break attempt;
                    }
                    try
                    {
                        return fetchConnection(reloaded, retryCount, redirectCount, nextReloadCount, range, referer, method, postData, status, options);
                    }
                    catch(Exception e)
                    {
                        exception = e;
                        reloadCount = nextReloadCount;
                        failedConnection = null;
                        break attempt;
                    }
                }
                return null;
            }

            // the request failed: retry on a fresh connection after a pause
            try
            {
                failedConnection.close();
            }
            catch(Exception ioexception) { }
            // Retry example: at retryCount 0 and 1 the URL is reopened and the loop runs again
            // after a one-second sleep, so a request that keeps throwing is tried three times.
            int nextRetryCount = retryCount + 1;
            if(retryCount < 2)
            {
                String s3 = failedConnection.getURL();
                try
                {
                    httpconnection = openConnection(s3);
                    copyCookies(failedConnection, httpconnection);
                }
                catch(DownloadException downloadexception)
                {
                    // If reopening fails, the DownloadException code (2 or 3) is mapped into
                    // status[0], and null is returned without further retries.
                    status[0] = StreamUtils.toErrorCode(downloadexception.getCode());
                    return null;
                }
                try
                {
                    Thread.sleep(1000L);
                }
                catch(Exception e) { }
                retryCount = nextRetryCount;
                continue;
            }
            // Exceptions of any other type leave status[0] with whatever value it already held.
            if(exception instanceof DownloadException)
                status[0] = StreamUtils.toErrorCode(((DownloadException)exception).getCode());
            return null;
        }
    }

    private void updateNotification(DownloadTask task, int i, boolean progressUpdate)
    {
        // Percent comes from i when i is 0 to 100; otherwise it comes from local size over file
        // size. Example: 250 of 1000 bytes gives 25.
        int percent = 0;
        boolean failed = false;
        if(task.getState() == 3)
            failed = true;
        if(i >= 0 && 100 >= i)
        {
            percent = i;
        } else
        {
            long fileSize = task.getFileSize();
            if(fileSize > 0L)
                percent = (int)((100L * task.getCurrentSizeLocal()) / fileSize);
        }
        Object statusText = "";
        if(!failed)
        {
            long speed = task.getSpeed();
            if(speed > 0L && task.getFileSize() > 0L)
            {
                // Example: 1000 bytes left at 200 per second gives 5 seconds, which
                // StringUtil.formatDuration formats for the remaining-time text.
                long secondsLeft = (task.getFileSize() - task.getCurrentSizeLocal()) / speed;
                try
                {
                    String format = context.getString(R.string.download_notif_time_remaining_text);
                    Object args[] = new Object[1];
                    String remaining = StringUtil.formatDuration(secondsLeft);
                    args[0] = remaining;
                    statusText = String.format(format, args);
                }
                catch(Exception exception) { }
            }
        } else
        {
            statusText = context.getString(R.string.download_notif_failed_text);
        }
        // States 101, 1 and -1 replace the remaining-time text chosen above.
        if(task.getState() == 101)
            statusText = context.getString(R.string.download_connecting_text);
        else
        if(task.getState() == 1)
            statusText = context.getString(R.string.download_paused_text);
        else
        if(task.getState() == -1)
            statusText = context.getString(R.string.download_waiting_text);
        DownloadNotificationManager downloadnotificationmanager = notifier;
        short seq = task.getSeq();
        String fileName = task.getFileName();
        String speedText = StringUtil.formatSize((long) task.getSpeed());
        new StringBuilder().append(speedText).append("/s");
        // seq is the same id later passed to cancel, so it ties together the updates and the
        // removal of one task's notification.
        downloadnotificationmanager.showProgress(seq, fileName, percent, ((String) (statusText)), failed, progressUpdate, task.getState(), task.isRangeSupport());
    }

    public static BrowserView2 openConnection(String s)
        throws DownloadException
    {
        try
        {
            // A failure of any kind here becomes DownloadException code 2, which fetchConnection
            // maps into status[0].
            HttpConnection httpconnection = HttpConnection.open(s);
            httpconnection.setRequestProperty("User-Agent", UserAgentUtil.getUserAgent());
            return httpconnection;
        }
        catch(Exception exception)
        {
            throw new DownloadException(2, exception);
        }
    }

    @Override
    public final void setEntries(Vector vector)
    {
        // A null or empty vector is neither shown nor forwarded to the wrapped listener.
        if(vector != null && vector.size() > 0)
        {
            Iterator iterator = vector.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                DownloadTask task = (DownloadTask)iterator.next();
                // Passing -1 makes updateNotification work out the percent from the sizes.
                updateNotification(task, -1, false);
            } while(true);
            listener.setEntries(vector);
        }
    }

    @Override
    public final void addItemAt(DownloadTask task, int i)
    {
        // With a known file size, the passed i is replaced by the computed percent, and the
        // wrapped listener receives that value too. Example: 30 of 120 bytes gives 25.
        long l = task.getFileSize();
        if(l > 0L)
            i = (int)((100L * task.getCurrentSizeLocal()) / l);
        updateNotification(task, i, true);
        listener.addItemAt(task, i);
    }

    @Override
    public final void scrollToBottom()
    {
    }

    @Override
    public final void collapse()
    {
        // All notifications are cleared before the event is forwarded.
        notifier.cancelAll();
        listener.collapse();
    }

    @Override
    public final void expand()
    {
        listener.expand();
    }

    @Override
    public final void pinAll()
    {
        listener.pinAll();
    }

    @Override
    public final void unpinAll()
    {
        listener.unpinAll();
    }

    @Override
    public final void setHistoryItems(Vector vector)
    {
        // Each task moved to history loses its notification; the vector must not be null here.
        int i = vector.size();
        for(int j = 0; j < i; j++)
        {
            DownloadTask task = (DownloadTask)vector.get(j);
            notifier.cancel(task.getSeq());
        }

        listener.setHistoryItems(vector);
    }

    @Override
    public final void markItem(DownloadTask task)
    {
        listener.markItem(task);
    }

    @Override
    public final void unmarkItem(DownloadTask task)
    {
        listener.unmarkItem(task);
    }

    @Override
    public final void setSelection2(int i)
    {
        // i is used directly as a notification id and is not forwarded.
        notifier.cancel(i);
    }

    @Override
    public final void deselectItem(DownloadTask task)
    {
        updateNotification(task, -1, false);
        listener.deselectItem(task);
    }

    @Override
    public final void dropItem(DownloadTask task)
    {
        listener.dropItem(task);
    }

    @Override
    public final void hoverItem(DownloadTask task)
    {
        short seq = task.getSeq();
        String s = task.getFileName();
        // Shows a fixed 100 percent entry with string resource 214, instead of going through
        // updateNotification.
        notifier.showProgress(seq, s, 100, StringResources.getInstance().getString(214), false, false, task.getState(), task.isRangeSupport());
        listener.hoverItem(task);
    }

    @Override
    public final void pressItem(DownloadTask task)
    {
        updateNotification(task, -1, false);
        listener.pressItem(task);
    }

    @Override
    public final void releaseItem(DownloadTask task)
    {
        listener.releaseItem(task);
    }

    @Override
    public final void longPressItem(DownloadTask task)
    {
        listener.longPressItem(task);
    }

    @Override
    public final void doubleTapItem(DownloadTask task)
    {
        // The task's notification is removed before forwarding.
        notifier.cancel(task.getSeq());
        listener.doubleTapItem(task);
    }

    @Override
    public final void startEditing(DownloadTask task)
    {
        updateNotification(task, -1, false);
        listener.startEditing(task);
    }

}
