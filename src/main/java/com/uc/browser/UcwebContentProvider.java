/*
 * Read-only content provider that reports the app version and icon data as one cursor row. The
 * getall, getversion and geticondata paths are all served the same way, mapping each requested
 * column name to a value. A name equal to columnNames[0] gives the version, and "icondata" gives
 * the icon data. Any other URI throws IllegalArgumentException, and insert, update, delete and
 * getType return 0 or null.
 */
package com.uc.browser;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import unnamed.BrowserSessionManager;

public class UcwebContentProvider extends ContentProvider {
    /**
     * Default projection and the only names query recognises.
     */
    private static final String[] columnNames = {"", "icondata"};
    private static final UriMatcher uriMatcher;
    static {
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI("com.uc.browser.UcwebContentProvider", "getall", 1);
        uriMatcher.addURI("com.uc.browser.UcwebContentProvider", "getversion", 2);
        uriMatcher.addURI("com.uc.browser.UcwebContentProvider", "geticondata", 3);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                    String sortOrder) {
        // A null or empty projection falls back to both known columns.
        if (projection == null || projection.length == 0) {
            projection = columnNames;
        }
        switch (uriMatcher.match(uri)) {
            case 1:
            case 2:
            case 3:
                {
                    String[] values = new String[projection.length];
                    for (int i = 0; i < values.length; i++) {
                        if (columnNames[0].equals(projection[i])) {
                            values[i] = BrowserSessionManager.getAppVersion();
                        } else if (columnNames[1].equals(projection[i])) {
                            values[i] = BrowserSessionManager.getIconData();
                        }
                        // Unknown column names and null values both become empty strings. Example:
                        // projection {"icondata", "x"} gives a row with the icon data and an empty
                        // string.
                        if (values[i] == null) {
                            values[i] = "";
                        }
                    }
                    // The cursor uses the caller's projection as its column names and always holds
                    // one row.
                    MatrixCursor cursor = new MatrixCursor(projection);
                    cursor.moveToFirst();
                    cursor.addRow(values);
                    return cursor;
                }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
