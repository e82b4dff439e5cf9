/*
 * Single SQLite access point for saved documents: one general_table row per document, with its
 * pages in file_item_table linked by general_id and ordered by position. Every public method is
 * synchronized on the shared instance and goes through open(), which lets the helper create the
 * schema on first use. Saves and deletes that touch both tables run in one transaction. Reads
 * build GeneralTableModel and FileItemTableModel objects, and the page model parses its own ext
 * JSON.
 */
package com.braredor.common.weight.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braredor.BaseCommonApplication;
import com.braredor.common.weight.model.FileItemTableModel;
import com.braredor.common.weight.model.GeneralTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件数据库：general_table 一行一个文件，file_item_table 一行一页（按 position 排序）。
 * 所有值都以参数传入 SQL。
 */
public class FileOperationController {

    public static final String DB_NAME = "scan_documents.db";
    public static final int DB_VERSION = 1;
    public static final String TABLE_GENERAL = "general_table";
    public static final String TABLE_FILE_ITEM = "file_item_table";

    /**
     * volatile so that the unsynchronized first read in getInstance sees a fully constructed
     * controller.
     */
    private static volatile FileOperationController instance;
    /**
     * The Application the database was opened for. getInstance compares it by identity to decide
     * whether to reopen.
     */
    private final Context appContext;
    private final DbHelper dbHelper;

    private FileOperationController(Context context) {
        appContext = context;
        dbHelper = new DbHelper(context);
    }

    /** 绑定当前 Application；Application 换了（如测试里重建）就重新打开数据库 */
    public static FileOperationController getInstance() {
        Context app = BaseCommonApplication.getInstance();
        FileOperationController current = instance;
        if (current == null || current.appContext != app) {
            synchronized (FileOperationController.class) {
                // The check is repeated inside the lock, so two threads that both see a stale
                // instance create only one replacement.
                if (instance == null || instance.appContext != app) {
                    // The replaced helper is closed so that its connection is not left open.
                    if (instance != null) instance.dbHelper.close();
                    instance = new FileOperationController(app);
                }
                current = instance;
            }
        }
        return current;
    }

    /** 打开数据库（需要时建表或升级） */
    public synchronized SQLiteDatabase open() {
        // getWritableDatabase runs DbHelper.onCreate or onUpgrade on the first open and returns
        // the cached connection afterwards.
        return dbHelper.getWritableDatabase();
    }

    /**
     * 保存文件及其全部页面：没有 id（或 id 已不存在）时插入，否则更新；页面整体替换为当前列表。
     * 成功后把 id、时间写回传入的模型，返回文件 id，失败返回 -1。
     */
    public synchronized long saveGeneralTable(GeneralTableModel model) {
        if (model == null) return -1;
        SQLiteDatabase db = open();
        long now = System.currentTimeMillis();
        // An existing creation time is kept across saves. Only a model without a time yet (0) gets
        // the current time.
        long createTime = model.getCreateTime() > 0 ? model.getCreateTime() : now;
        db.beginTransaction();
        try {
            ContentValues values = generalValues(model);
            values.put("update_time", now);
            long id = model.getId();
            // Tries an update first. If no row is affected, either because the id is unset or
            // because its row was deleted, the code falls through to an insert. That insert gets a
            // fresh AUTOINCREMENT id, which SQLite never reuses.
            if (id <= 0 || db.update(TABLE_GENERAL, values, "id = ?", args(id)) == 0) {
                // create_time is written only on insert, so an update leaves the stored value
                // untouched.
                values.put("create_time", createTime);
                id = db.insert(TABLE_GENERAL, null, values);
                // Returning before setTransactionSuccessful makes endTransaction in the finally
                // block roll back everything done here.
                if (id < 0) return -1;
            }
            // Pages are replaced as a whole: all old rows for this file are deleted and the
            // current list is inserted again. Removed or reordered pages therefore need no
            // separate handling.
            db.delete(TABLE_FILE_ITEM, "general_id = ?", args(id));
            List<FileItemTableModel> items = model.getFileItemTableModelList();
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    FileItemTableModel item = items.get(i);
                    if (item == null) continue;
                    ContentValues itemValues = itemValues(item);
                    itemValues.put("general_id", id);
                    // position is the list index. Skipped null entries leave gaps, so [a, null, b]
                    // stores 0 and 2, which still sorts correctly when read.
                    itemValues.put("position", i);
                    long itemId = db.insert(TABLE_FILE_ITEM, null, itemValues);
                    if (itemId < 0) return -1;
                    item.setId(itemId);
                }
            }
            db.setTransactionSuccessful();
            // The model is changed only after the transaction is marked successful, so a failed
            // save leaves its id and times as they were.
            model.setId(id);
            model.setCreateTime(createTime);
            model.setUpdateTime(now);
            return id;
        } finally {
            db.endTransaction();
        }
    }

    /** 更新已保存文件的名称和类型（如重命名）；未保存的文件不写库，返回 false */
    public synchronized boolean updateGeneralTable(GeneralTableModel model) {
        // Writes only file_name, file_type, file_child_type and update_time. Pages and create_time
        // stay as stored.
        if (model == null || model.getId() <= 0) return false;
        ContentValues values = generalValues(model);
        long now = System.currentTimeMillis();
        values.put("update_time", now);
        boolean ok = open().update(TABLE_GENERAL, values, "id = ?", args(model.getId())) > 0;
        if (ok) model.setUpdateTime(now);
        return ok;
    }

    /** 更新已保存的一页（路径、扩展字段、编辑标记）；未保存的页返回 false */
    public synchronized boolean updateFileModelTable(FileItemTableModel item) {
        if (item == null || item.getId() <= 0) return false;
        // itemValues leaves out general_id and position, so the page keeps its owner and its
        // place.
        return open().update(TABLE_FILE_ITEM, itemValues(item), "id = ?", args(item.getId())) > 0;
    }

    /** 文件列表，最新的在前，含各自的页面 */
    public synchronized List<GeneralTableModel> queryGeneralTableList() {
        List<GeneralTableModel> list = new ArrayList<>();
        // Newest update comes first. id DESC breaks ties between rows saved within the same
        // millisecond.
        try (Cursor c = open().query(TABLE_GENERAL, null, null, null, null, null,
                "update_time DESC, id DESC")) {
            while (c.moveToNext()) {
                list.add(readGeneral(c));
            }
        }
        // Pages are loaded after the list cursor is closed, with one query per file.
        for (GeneralTableModel model : list) {
            model.setFileItemTableModelList(queryFileItemList(model.getId()));
        }
        return list;
    }

    public synchronized List<FileItemTableModel> queryFileItemList(long generalId) {
        List<FileItemTableModel> list = new ArrayList<>();
        try (Cursor c = open().query(TABLE_FILE_ITEM, null, "general_id = ?", args(generalId),
                null, null, "position ASC, id ASC")) {
            while (c.moveToNext()) {
                // The four-argument constructor parses ext into the bean. id and is_edit are then
                // set from their own columns.
                FileItemTableModel item = new FileItemTableModel(
                        c.getString(c.getColumnIndexOrThrow("folder_name")),
                        c.getString(c.getColumnIndexOrThrow("original_path")),
                        c.getString(c.getColumnIndexOrThrow("result_path")),
                        c.getString(c.getColumnIndexOrThrow("ext")));
                item.setId(c.getLong(c.getColumnIndexOrThrow("id")));
                item.setEdit(c.getInt(c.getColumnIndexOrThrow("is_edit")) != 0);
                list.add(item);
            }
        }
        return list;
    }

    /** 有多少页（任意文件）使用这个 result_path */
    public synchronized int countResultPath(String resultPath) {
        // Selection arguments cannot be null, so a null path is bound as an empty string. Rows
        // whose result_path is NULL never match either way.
        try (Cursor c = open().rawQuery("SELECT COUNT(*) FROM " + TABLE_FILE_ITEM
                + " WHERE result_path = ?", new String[]{resultPath == null ? "" : resultPath})) {
            // COUNT(*) returns one row. The 0 fallback only covers an empty cursor.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** 删除文件及其页面记录 */
    public synchronized boolean deleteGeneralTable(long id) {
        SQLiteDatabase db = open();
        db.beginTransaction();
        try {
            // Pages are removed before the file row inside one transaction, so a failure leaves
            // both in place.
            db.delete(TABLE_FILE_ITEM, "general_id = ?", args(id));
            int n = db.delete(TABLE_GENERAL, "id = ?", args(id));
            db.setTransactionSuccessful();
            // True only if the file row existed. Pages with that general_id are removed even when
            // it did not exist.
            return n > 0;
        } finally {
            db.endTransaction();
        }
    }

    private static String[] args(long id) {
        return new String[]{String.valueOf(id)};
    }

    /**
     * Leaves out id and both timestamps; each caller adds the timestamps its operation needs.
     */
    private static ContentValues generalValues(GeneralTableModel model) {
        ContentValues values = new ContentValues();
        values.put("file_name", model.getFileName());
        values.put("file_type", model.getFileType());
        values.put("file_child_type", model.getFileChildType());
        return values;
    }

    private static ContentValues itemValues(FileItemTableModel item) {
        ContentValues values = new ContentValues();
        values.put("folder_name", item.getFolderName());
        values.put("original_path", item.getOriginalPath());
        values.put("result_path", item.getResultPath());
        values.put("ext", item.getExt());
        values.put("is_edit", item.isEdit() ? 1 : 0);
        return values;
    }

    private static GeneralTableModel readGeneral(Cursor c) {
        GeneralTableModel model = new GeneralTableModel();
        model.setId(c.getLong(c.getColumnIndexOrThrow("id")));
        model.setFileName(c.getString(c.getColumnIndexOrThrow("file_name")));
        model.setFileType(c.getInt(c.getColumnIndexOrThrow("file_type")));
        model.setFileChildType(c.getInt(c.getColumnIndexOrThrow("file_child_type")));
        model.setCreateTime(c.getLong(c.getColumnIndexOrThrow("create_time")));
        model.setUpdateTime(c.getLong(c.getColumnIndexOrThrow("update_time")));
        return model;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_GENERAL + " ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT, file_name TEXT, "
                    + "file_type INTEGER NOT NULL DEFAULT 0, file_child_type INTEGER NOT NULL DEFAULT 0, "
                    + "create_time INTEGER NOT NULL DEFAULT 0, update_time INTEGER NOT NULL DEFAULT 0)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FILE_ITEM + " ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT, general_id INTEGER NOT NULL, "
                    + "position INTEGER NOT NULL DEFAULT 0, folder_name TEXT, original_path TEXT, "
                    + "result_path TEXT, ext TEXT, is_edit INTEGER NOT NULL DEFAULT 0)");
            // The index on general_id serves the per-file page queries and deletes.
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_file_item_general ON "
                    + TABLE_FILE_ITEM + " (general_id)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // 版本 1 是第一个结构；以后的版本在这里按 oldVersion 逐步 ALTER，建表语句本身可重复执行
            onCreate(db);
        }
    }
}
