/*
 * Startup cleanup of the whole document database, run at most once per Application instance. start
 * either runs the pass and stores its count, or skips it when the current Application was already
 * handled. In both cases it reports the stored count to the listener on the calling thread.
 * migrate loads every file with its pages, deletes files that have no pages and names the unnamed
 * ones.
 */
package com.braredor.common.weight.manager;

import android.text.TextUtils;

import com.braredor.BaseCommonApplication;
import com.braredor.common.weight.FileTypeManager;
import com.braredor.common.weight.model.FileItemTableModel;
import com.braredor.common.weight.model.GeneralTableModel;

import java.util.List;

/**
 * 启动时整理文件数据库：打开数据库（建表/升级），删除没有页面的文件（保存中断留下的），补上空的文件名。
 * 每个进程只执行一次。
 */
public class OnMigrateAndUpGradleDataManager {

    public interface OnMigrateListener {
        /** changed：修补的记录数 */
        void onMigrateFinish(int changed);
    }

    private static volatile OnMigrateAndUpGradleDataManager instance;
    /** 已整理过的 Application（每个进程一次） */
    private Object doneFor;
    /**
     * Result of the last pass, reported again to later callers.
     */
    private int changed;

    public static OnMigrateAndUpGradleDataManager getInstance() {
        if (instance == null) {
            synchronized (OnMigrateAndUpGradleDataManager.class) {
                if (instance == null) instance = new OnMigrateAndUpGradleDataManager();
            }
        }
        return instance;
    }

    public synchronized void start(OnMigrateListener listener) {
        Object app = BaseCommonApplication.getInstance();
        if (doneFor != app) {
            doneFor = app;
            changed = migrate();
        }
        if (listener != null) listener.onMigrateFinish(changed);
    }

    private int migrate() {
        FileOperationController controller = FileOperationController.getInstance();
        // Opening first forces table creation or upgrade before any query runs.
        controller.open();
        int count = 0;
        for (GeneralTableModel model : controller.queryGeneralTableList()) {
            List<FileItemTableModel> items = model.getFileItemTableModelList();
            if (items == null || items.isEmpty()) {
                // The count covers both deleted and renamed files. A delete or update that fails
                // is not counted.
                if (controller.deleteGeneralTable(model.getId())) count++;
                continue;
            }
            if (TextUtils.isEmpty(model.getFileName())) {
                // The name is the type name followed by the creation time; for example, type 9
                // created at 1234 gets the type-9 name plus "1234".
                model.setFileName(FileTypeManager.getFileNameType(model.getFileType()) + model.getCreateTime());
                if (controller.updateGeneralTable(model)) count++;
            }
        }
        return count;
    }
}
