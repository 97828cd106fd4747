/*
 * Checked download failure that carries an integer code. getMessage turns codes -1, 2 and 3 into
 * text, and the no-argument constructor ends with code 2. openConnection throws code 2 and
 * copyCookies throws code 3.
 */
package unnamed;

public final class DownloadException extends Exception
{
    private int code;

    public DownloadException()
    {
        super("DownloadException");
        code = -1;
        code = 2;
    }

    public DownloadException(int i, Throwable throwable)
    {
        super("DownloadException", throwable);
        code = -1;
        code = i;
    }

    public final int getCode()
    {
        return code;
    }

    @Override
    public final String getMessage()
    {
        String s = "DownloadException : ";
        // Any other code gives just the prefix "DownloadException : " with nothing after it.
        if(code == -1)
            s = (new StringBuilder()).append(s).append("Unknown").toString();
        else
        if(code == 2)
            s = (new StringBuilder()).append(s).append("Create Connection Failed").toString();
        else
        if(code == 3)
            s = (new StringBuilder()).append(s).append("sync Cookies Failed").toString();
        return s;
    }
}
