package com.torrarel.transporttracker.Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path behind a content Uri picked from the gallery; the Uri's own path where the
 * provider doesn't tell one.
 */
public class RealPathUtil {

    public static String getPath(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor and also accepts a null cursor from query.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws if there is no DATA column. The catch below then
                // falls through to the Uri's own path.
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                if (path != null) {
                    return path;
                }
            }
        } catch (Exception e) {
            // not a media provider Uri
        }
        // An opaque Uri has no path, so the whole Uri text is returned. The result is not
        // guaranteed to name a readable file.
        return uri.getPath() != null ? uri.getPath() : uri.toString();
    }
}
