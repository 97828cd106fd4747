/*
 * Checked IOException subtype, with or without a detail message.
 */
package unnamed;

import java.io.IOException;

public final class FileException extends IOException
{
    public FileException()
    {
        super();
    }

    public FileException(final String s) {
        super(s);
    }
}
