/*
 * One page of a document, holding its paths, an edit flag and an ExtensionFieldBean that is the
 * only source for the ext column. setExt parses JSON into a new bean, and getExt serializes the
 * current bean on every call. Changes made through getExtensionFieldBean() therefore appear in the
 * next save without extra bookkeeping. FileOperationController builds instances with the
 * four-argument constructor when reading and calls getExt when writing.
 */
package com.braredor.common.weight.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 文件的一页（file_item_table 的一行）。
 * resultPath 起初是图片文件路径，裁剪后变为图片文件夹名，文件夹内图片按 FileCommonUtils.getFileName 命名。
 * ext 列保存 ExtensionFieldBean 的 JSON；这里始终以 bean 为准，getExt() 返回它当前的 JSON。
 */
public class FileItemTableModel implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * One static Gson instance serves every page and is not serialized with the page. Gson
     * instances can be shared across threads.
     */
    private static final Gson GSON = new Gson();

    /** 数据库 id，未保存时为 0 */
    private long id;
    private String folderName;
    private String originalPath;
    private String resultPath;
    /** 裁剪点被手动改过，完成时需重新裁剪 */
    private boolean edit;
    private ExtensionFieldBean extensionFieldBean = new ExtensionFieldBean();

    public FileItemTableModel() {
    }

    public FileItemTableModel(String folderName, String originalPath, String resultPath, String ext) {
        this.folderName = folderName;
        this.originalPath = originalPath;
        this.resultPath = resultPath;
        // Goes through setExt so that a null, empty or malformed ext still leaves a usable default
        // bean.
        setExt(ext);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getResultPath() {
        return resultPath;
    }

    public void setResultPath(String resultPath) {
        this.resultPath = resultPath;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    /** 扩展字段的 JSON，与 getExtensionFieldBean() 一致 */
    public String getExt() {
        return GSON.toJson(getExtensionFieldBean());
    }

    /** 空或无法解析的 JSON 得到一个默认的扩展字段 */
    public void setExt(String ext) {
        ExtensionFieldBean bean = null;
        if (!TextUtils.isEmpty(ext)) {
            try {
                bean = GSON.fromJson(ext, ExtensionFieldBean.class);
            } catch (RuntimeException e) {
                bean = null;
            }
        }
        // Gson also returns null for the JSON literal null, which falls back to a default bean
        // here.
        extensionFieldBean = bean != null ? bean : new ExtensionFieldBean();
    }

    public ExtensionFieldBean getExtensionFieldBean() {
        // Never returns null, so callers can chain setters on the result directly.
        if (extensionFieldBean == null) {
            extensionFieldBean = new ExtensionFieldBean();
        }
        return extensionFieldBean;
    }
}
