/*
 * Computes MD5 digests as 32-character lowercase hex, for UTF-8 strings and for files read in 8 KB
 * chunks. It also converts file bytes to and from Base64. Each public method reports failure with
 * an empty string or false rather than an exception. The one exception is a platform without MD5,
 * which raises IllegalStateException through the shared md5 helper.
 */
package com.braredor.common.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5（32 位小写十六进制）与 Base64 文件互转
 */
public class MD5ToolsUtil {

    /** 字符串（UTF-8）的 MD5，用于接口签名 */
    public static String getMD5(String str) {
        // Null yields an empty string, not the digest of empty input; an empty string is still
        // hashed normally.
        if (str == null) return "";
        MessageDigest md = md5();
        return toHex(md.digest(str.getBytes(StandardCharsets.UTF_8)));
    }

    /** 文本内容的 MD5，用于判断内容是否改动 */
    public static String getStrMD5(String str) {
        // Gives the same result as getMD5 for every input, null included.
        return getMD5(str);
    }

    /** 文件的 MD5，文件不存在或读不了时返回空串 */
    public static String getFileMD5(File file) {
        // Directories and missing files both give an empty string.
        if (file == null || !file.isFile()) return "";
        MessageDigest md = md5();
        // try-with-resources closes the stream even when a read fails partway; in that case the
        // partial digest is discarded.
        try (InputStream is = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
        } catch (IOException e) {
            return "";
        }
        return toHex(md.digest());
    }

    /** 文件内容转 Base64（不换行），失败返回空串 */
    public static String imageToBase64(String path) {
        if (path == null) return "";
        File file = new File(path);
        if (!file.isFile()) return "";
        try (InputStream is = new FileInputStream(file)) {
            // The array is sized from file.length(). The loop is needed because one read may
            // return fewer bytes than asked. If the stream ends early, off holds the count
            // actually read, and only those bytes are encoded.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = is.read(data, off, data.length - off);
                if (n < 0) break;
                off += n;
            }
            // NO_WRAP keeps the whole result on one line; DEFAULT would insert line breaks.
            return Base64.encodeToString(data, 0, off, Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Base64 写成文件（可带 "data:image/...;base64," 前缀），成功返回 true
     */
    public static boolean base64ToFile(String base64, String path) {
        if (base64 == null || base64.isEmpty() || path == null) return false;
        // For a data URI such as "data:image/png;base64,AAAA", only the text after the first comma
        // is kept. A string without the "data:" prefix is decoded whole.
        int comma = base64.indexOf(',');
        if (base64.startsWith("data:") && comma > 0) {
            base64 = base64.substring(comma + 1);
        }
        byte[] data;
        try {
            // Invalid Base64 throws IllegalArgumentException, which becomes false before any file
            // is created.
            data = Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // Missing parent directories are created first. The result of mkdirs is not checked, so a
        // failure shows up as the IOException from opening the stream.
        if (parent != null && !parent.exists()) parent.mkdirs();
        // Any existing file at path is overwritten.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff maps the signed byte to 0..255, so byte -1 prints as "ff" with no
            // sign extension.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
