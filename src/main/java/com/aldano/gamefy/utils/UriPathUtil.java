/*
 * Turns a Uri into a filesystem path. File URIs and URIs without a scheme give their path
 * directly, while content URIs are queried for the MediaStore DATA column; anything else gives
 * null.
 */
package com.aldano.gamefy.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriPathUtil {

    /** file:// 直接取路径；content:// 从媒体库查 _data 列，查不到返回 null */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        // A Uri with no scheme is taken as a bare path; for example, a parsed "/x/a.jpg" gives
        // that path back.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                // moveToFirst is false on an empty cursor. Only the first row is read, and a
                // provider without the column gives index -1 and thus null.
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) return cursor.getString(index);
                }
            } finally {
                // The finally block closes the cursor on every path, including the early return
                // from inside the try.
                if (cursor != null) cursor.close();
            }
        }
        return null;
    }
}
