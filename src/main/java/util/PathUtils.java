/*
 * Turns an image Uri into a path that plain file code can open, falling through from the direct
 * answers to a copy of the content. Only the last step writes anything, and each call that reaches
 * it leaves a new file in the cache folder.
 */
package util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PathUtils {
    /**
     * The file path of an image Uri. A file Uri gives its own path. A content Uri gives the file
     * that the media store names for it; where it names none, its content is copied to a file in
     * the cache folder. Null when the image cannot be reached.
     */
    public static String getPath(Context context, Uri uri) {
        // The constant goes first, so a Uri with no scheme gives false rather than an error.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                // The index is -1 when the provider has no such column. The column must exist, a
                // first row must exist and its value must be non-null, or the copy is made.
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column >= 0 && cursor.moveToFirst() && cursor.getString(column) != null) {
                    return cursor.getString(column);
                }
            } finally {
                // Closed in finally, even after the return above.
                cursor.close();
            }
        }
        return copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            File file = File.createTempFile("picked", ".img", context.getCacheDir());
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                // Reads until read gives -1 at the end of the stream, at most 8192 bytes per pass.
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
