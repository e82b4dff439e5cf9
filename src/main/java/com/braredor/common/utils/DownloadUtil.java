/*
 * Downloads a URL to a file. download starts a named background thread, and downloadSync, which
 * does the work, streams the body into a ".part" file beside the target, reports whole-percent
 * progress, and renames the file into place only when all bytes arrived. The listener gets
 * progress updates and then exactly one of success or failure, each posted to the main thread
 * through Cb_NetApi.runOnMain.
 */
package com.braredor.common.utils;

import android.content.Context;

import com.braredor.common.http.Cb_NetApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载：先写临时文件，完成后替换目标文件。回调都在主线程。
 */
public class DownloadUtil {
    /**
     * Created lazily under the class lock; the object holds no state of its own, so every caller
     * shares the one instance.
     */
    private static DownloadUtil downloadUtil;

    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    /**
     * @param url      下载地址（相对地址按 API_HOST 补全）
     * @param saveDir  保存目录
     * @param fileName 保存文件名
     */
    public void download(Context context, String url, String saveDir, String fileName, OnDownloadListener listener) {
        // The API helper is fetched on the calling thread before the thread starts; with a null
        // context the URL is requested as given.
        Cb_NetApi api = context == null ? null : Cb_NetApi.getInstance(context);
        new Thread(() -> {
            try {
                downloadSync(api, url, new File(saveDir, fileName), progress -> {
                    if (listener != null) Cb_NetApi.runOnMain(() -> listener.onDownloading(progress));
                });
                // Runs only when downloadSync returned normally, and any exception skips straight
                // to the failure callback.
                if (listener != null) Cb_NetApi.runOnMain(listener::onDownloadSuccess);
            } catch (Exception e) {
                if (listener != null) Cb_NetApi.runOnMain(listener::onDownloadFailed);
            }
        }, "download").start();
    }

    /**
     * 同步下载（子线程调用），失败抛 IOException
     */
    public static void downloadSync(Cb_NetApi api, String url, File dest, Progress progress) throws IOException {
        if (url == null || url.isEmpty()) throw new IOException("empty url");
        // Without an API helper the URL must already be absolute for the request builder to accept
        // it.
        String full = api != null ? api.url(url) : url;
        Request request = new Request.Builder().url(full).get().build();
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        // Writing to dest plus ".part" (for example a.apk.part) keeps a half-written download from
        // ever appearing under the real name.
        File tmp = new File(dest.getPath() + ".part");
        try (Response response = Cb_NetApi.client().newCall(request).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body becomes an IOException carrying the HTTP code,
            // which the catch below turns into cleanup and a rethrow.
            if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code());
            long total = body.contentLength();
            long done = 0;
            int last = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    // Progress is a whole percent and is sent only when it changes: with a total
                    // of 20000 bytes and 8192-byte reads it goes 40, 81, 100. When the length is
                    // unknown it stays 0 and is reported once.
                    int p = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != null && p != last) {
                        last = p;
                        progress.onProgress(p);
                    }
                }
            }
            // A response with no bytes at all is treated as a failure, so an empty file never
            // replaces the target.
            if (done == 0) throw new IOException("empty file");
        } catch (IOException e) {
            // Removes the partial file so a failed download leaves nothing behind under the
            // ".part" name.
            tmp.delete();
            throw e;
        }
        // The old target is deleted first because renameTo does not overwrite an existing file on
        // every file system.
        if (dest.exists()) dest.delete();
        if (!tmp.renameTo(dest)) throw new IOException("cannot write " + dest);
    }

    public interface Progress {
        void onProgress(int progress);
    }

    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess();

        /**
         * @param progress 下载进度 0-100
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }
}
