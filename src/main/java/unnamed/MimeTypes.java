package unnamed;

/**
 * MIME type parts the browser announces in its Accept header.
 */
public final class MimeTypes {
    /** Vendor type of the browser's own compressed page format ("application/&lt;sub type&gt;"). */
    public static String vendorType = "application";

    private MimeTypes() {
    }
}
