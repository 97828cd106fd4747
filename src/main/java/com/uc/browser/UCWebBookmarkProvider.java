/*
 * Content provider that answers every query with one row holding the stored favorites as encoded
 * text. query reads the raw stored bytes, deserializes them into a list, turns the list into
 * strings and encodes the first one. The URI, projection and selection arguments are ignored.
 * Insert, update, delete and getType do nothing and return 0 or null.
 */
package com.uc.browser;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Vector;

import unnamed.FavoriteStore;
import unnamed.RmsDataStore;
import unnamed.StringUtil;

public class UCWebBookmarkProvider extends ContentProvider {
    static {
        new UriMatcher(-1).addURI("com.uc.browser.UCWebBookmarkProvider", "getall", 0);
    }

    @Override
    public int delete(Uri uri,
            String selection, String[] selectionArgs) {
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
    public Cursor query(Uri uri, String[] projection,
            String selection, String[] selectionArgs, String sortOrder) {

        byte[] data = RmsDataStore.readSecondaryData();
        Vector favoriteList = new Vector();

        // Fills favoriteList in place from the stored bytes.
        FavoriteStore.deserialize(favoriteList, data);

        String[] bookmarkData = FavoriteStore.toStrings(favoriteList, false, false);

        // getBytes uses the platform default charset before StringUtil encodes the bytes; only
        // this first string is returned.
        bookmarkData[0] = String.valueOf(StringUtil.toText(StringUtil
                .encode(bookmarkData[0].getBytes())));

        // The cursor always has the single column "data" and exactly one row.
        String[] column = new String[] { "data" };
        Object[] value = new Object[] { bookmarkData[0] };

        MatrixCursor matrixCursor = new MatrixCursor(column);

        matrixCursor.addRow(value);

        return matrixCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values,
            String selection, String[] selectionArgs) {
        return 0;
    }

}
