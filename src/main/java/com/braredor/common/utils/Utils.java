/*
 * Parses delimiter-separated lists of longs or floats and copies single files or whole directory
 * trees out of the APK assets. Parsing throws NumberFormatException on a bad entry, while the copy
 * methods log failures and return false or stop quietly. Both parsers share split, so blank input
 * always gives an empty array.
 */
package com.braredor.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 模型参数解析、assets 复制
 */
public class Utils {

    private static final String TAG = "Utils";

    /** "1,3,512,512" -> {1, 3, 512, 512} */
    public static long[] parseLongsFromString(String string, String delimiter) {
        String[] parts = split(string, delimiter);
        long[] result = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Each part is trimmed, so "1, 3" works. An empty part, as in "1,,3", makes parseLong
            // throw NumberFormatException.
            result[i] = Long.parseLong(parts[i].trim());
        }
        return result;
    }

    /** "1.0,1.0,1.0" -> {1.0f, 1.0f, 1.0f} */
    public static float[] parseFloatsFromString(String string, String delimiter) {
        String[] parts = split(string, delimiter);
        float[] result = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Same rules as the long parser; entries such as "1e-3" or "NaN" are also accepted by
            // Float.parseFloat.
            result[i] = Float.parseFloat(parts[i].trim());
        }
        return result;
    }

    private static String[] split(String string, String delimiter) {
        if (string == null || string.trim().isEmpty()) return new String[0];
        // Pattern.quote makes the delimiter literal, so "." or "|" split on that character and are
        // not read as regex. String.split drops trailing empty parts, so "1,2," gives two entries.
        return string.trim().split(java.util.regex.Pattern.quote(delimiter));
    }

    /**
     * 复制 assets 里的一个文件，成功返回 true
     */
    public static boolean copyFileFromAssets(Context context, String srcPath, String dstPath) {
        // Any null or empty path returns false with nothing copied.
        if (srcPath == null || srcPath.isEmpty() || dstPath == null || dstPath.isEmpty()) return false;
        File dstFile = new File(dstPath);
        File parent = dstFile.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        // Both streams are closed by try-with-resources even if a write fails; the destination is
        // truncated when opened, so a failed copy can leave a partial file.
        try (InputStream is = context.getAssets().open(srcPath);
             OutputStream os = new FileOutputStream(dstFile)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copyFileFromAssets " + srcPath + " failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * 递归复制 assets 里的一个目录（目录不存在时不创建目标）
     */
    public static void copyDirectoryFromAssets(Context context, String srcDir, String dstDir) {
        if (srcDir == null || srcDir.isEmpty() || dstDir == null || dstDir.isEmpty()) return;
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list(srcDir);
            // An empty listing covers both a missing directory and a path that names a plain file,
            // and in either case dstDir is not created.
            if (names == null || names.length == 0) {
                Log.e(TAG, "copyDirectoryFromAssets: no assets in " + srcDir);
                return;
            }
            File dst = new File(dstDir);
            if (!dst.exists()) dst.mkdirs();
            for (String name : names) {
                String src = srcDir + "/" + name;
                // Assets are told apart by listing: a name with children is treated as a directory
                // and recursed into, and any other name is copied as a file.
                String[] children = assets.list(src);
                if (children != null && children.length > 0) {
                    copyDirectoryFromAssets(context, src, dstDir + "/" + name);
                } else {
                    copyFileFromAssets(context, src, dstDir + "/" + name);
                }
            }
        } catch (IOException e) {
            // An IOException from listing stops the rest of this level, but files already copied
            // stay in place.
            Log.e(TAG, "copyDirectoryFromAssets " + srcDir + " failed: " + e.getMessage());
        }
    }
}
