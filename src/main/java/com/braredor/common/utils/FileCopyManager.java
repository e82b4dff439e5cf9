/*
 * Both entry points go through needCopy, which treats a page's resultPath as a bare folder name
 * resolved under both roots. copyPageFolder is synchronized on the class, so the background thread
 * started by start and a save-time call never copy folders at the same time. A folder is removed
 * from the work directory only after it was copied in full, so a failed copy leaves the page where
 * it was.
 */
package com.braredor.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.braredor.BaseCommonApplication;
import com.braredor.common.dialog.MigrateDataDialog;
import com.braredor.common.file.FileCommonUtils;
import com.braredor.common.weight.manager.FileOperationController;
import com.braredor.common.weight.model.FileItemTableModel;
import com.braredor.common.weight.model.GeneralTableModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 已保存文件的图片文件夹：从工作目录 getRootImagePath(true)（取消扫描时会被整个清空）
 * 复制到保存目录 getRootImagePath(false)。保存文件时逐页调用 copyPageFolder；
 * start() 在启动时补齐仍留在工作目录里的已保存页面。
 */
public class FileCopyManager {

    private static volatile FileCopyManager instance;
    /** 已检查过的 Application（每个进程一次） */
    private Object startedFor;

    public static FileCopyManager getInstance() {
        if (instance == null) {
            synchronized (FileCopyManager.class) {
                if (instance == null) instance = new FileCopyManager();
            }
        }
        return instance;
    }

    /** 每个进程只检查一次；有需要复制的页面时在后台复制，界面上显示进度 */
    public synchronized void start(Context context) {
        Object app = BaseCommonApplication.getInstance();
        // Later calls in the same process return here, before the database is queried.
        if (startedFor == app) return;
        startedFor = app;
        List<FileItemTableModel> pending = new ArrayList<>();
        for (GeneralTableModel model : FileOperationController.getInstance().queryGeneralTableList()) {
            for (FileItemTableModel item : model.getFileItemTableModelList()) {
                if (needCopy(item)) pending.add(item);
            }
        }
        if (pending.isEmpty()) return;
        MigrateDataDialog dialog = null;
        // The progress dialog appears only for a live activity; with any other context the copy
        // still runs, just without UI.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new MigrateDataDialog(context);
            dialog.show();
        }
        final MigrateDataDialog progressDialog = dialog;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            for (int i = 0; i < pending.size(); i++) {
                // A page whose copy fails is not retried in this run; it still needs copying at
                // the next process start.
                copyPageFolder(pending.get(i));
                final int done = i + 1;
                // done counts from 1, so three pages post 1/3, 2/3 and 3/3, and the last post
                // closes the dialog. Once the dialog is gone, later posts return early while
                // copying goes on.
                main.post(() -> {
                    if (progressDialog == null || !progressDialog.isShowing()) return;
                    progressDialog.setProgress(done, pending.size());
                    if (done == pending.size()) progressDialog.dismiss();
                });
            }
        }, "FileCopyManager").start();
    }

    private static File workFolder(FileItemTableModel item) {
        return new File(FileCommonUtils.getRootImagePath(true), item.getResultPath());
    }

    private static File savedFolder(FileItemTableModel item) {
        return new File(FileCommonUtils.getRootImagePath(false), item.getResultPath());
    }

    /** resultPath 是文件夹名（不是图片文件路径）且该文件夹还在工作目录里 */
    static boolean needCopy(FileItemTableModel item) {
        // A resultPath containing "/" is a file path rather than a folder name, so there is
        // nothing to move.
        if (item == null || TextUtils.isEmpty(item.getResultPath())
                || item.getResultPath().contains("/")) return false;
        File from = workFolder(item);
        File to = savedFolder(item);
        // If both roots resolve to the same directory, from equals to and nothing needs copying.
        return from.isDirectory() && !from.getAbsoluteFile().equals(to.getAbsoluteFile());
    }

    /** 把一页的图片文件夹复制到保存目录并删除工作目录里的那份；复制失败时页面留在原处 */
    public static synchronized boolean copyPageFolder(FileItemTableModel item) {
        if (!needCopy(item)) return false;
        File from = workFolder(item);
        File to = savedFolder(item);
        // Recorded before copying so that, on failure, only a folder this call created is deleted
        // and earlier saved data is kept.
        boolean existed = to.exists();
        try {
            copyDir(from, to);
        } catch (IOException e) {
            if (!existed) deleteDir(to);
            return false;
        }
        deleteDir(from);
        return true;
    }

    /** 删除页面在保存目录里的文件夹（不再被任何页面引用时） */
    public static void deleteSavedFolder(FileItemTableModel item) {
        if (item == null || TextUtils.isEmpty(item.getResultPath())
                || item.getResultPath().contains("/")) return;
        // If any stored row still has this resultPath, the folder stays in place.
        if (FileOperationController.getInstance().countResultPath(item.getResultPath()) > 0) return;
        File saved = savedFolder(item);
        // Skipped when both roots resolve to the same path, so the work copy is never deleted
        // through this method.
        if (!saved.getAbsoluteFile().equals(workFolder(item).getAbsoluteFile())) {
            deleteDir(saved);
        }
    }

    private static void copyDir(File from, File to) throws IOException {
        // An existing directory is reused; files already in it with the same name are overwritten.
        if (!to.isDirectory() && !to.mkdirs()) throw new IOException("mkdirs " + to);
        File[] children = from.listFiles();
        // listFiles returns null when from is not a readable directory; the copy then ends with an
        // empty target and no error.
        if (children == null) return;
        for (File child : children) {
            File target = new File(to, child.getName());
            if (child.isDirectory()) {
                copyDir(child, target);
                continue;
            }
            try (InputStream in = new FileInputStream(child); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            }
        }
    }

    private static void deleteDir(File dir) {
        // Children are deleted first because File.delete fails on a non-empty directory;
        // individual failures are ignored.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) deleteDir(child);
        }
        dir.delete();
    }
}
