/*
 * Builds and handles files in the configured download directory, which is created on first use. It
 * also finds a MIME type from a file's extension and resolves an image uri to a file path through
 * the content resolver.
 */
package cn.valmetia.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import cn.valmetia.config.AppConfig;

import java.io.File;

/**
 * Files kept in the download directory: downloaded chapter videos and courseware files.
 */
public class FileUtils {

    /**
     * The file a chapter video is downloaded to, named by its video id.
     */
    public static File getVideoFile(String videoId) {
        // Example: video id "v42" maps to "v42.mp4" in the download directory.
        return getFileByName(videoId + ".mp4");
    }

    /**
     * A file of the given name in the download directory, which is created when missing.
     */
    public static File getFileByName(String name) {
        // This is the AppConfig from the config package, not the Glide helper in this one.
        File dir = new File(AppConfig.downloadDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    /**
     * Deletes the file at path; false when there is no such file.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // Directories are never deleted, because isFile is false for them. The result is also
        // false when the delete itself fails.
        return file.isFile() && file.delete();
    }

    /**
     * The MIME type for opening the file, from its extension; any type when it is unknown.
     */
    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        }
        return type != null ? type : "*/*";
    }

    /**
     * The file path behind a picked or captured image's uri: the path of a file uri, or the data
     * column of a content uri; null when it can't be found.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri already holds the path, so no query is made for it.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Only the data column is asked for, which is why index 0 is read below. An empty cursor
        // leaves the path null.
        Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
