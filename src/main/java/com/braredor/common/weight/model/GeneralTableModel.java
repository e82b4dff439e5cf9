/*
 * A document and its ordered pages as one Serializable object. A whole document can pass through a
 * Bundle and be saved or read by FileOperationController in one step. The page list starts empty
 * but can be replaced with null, which the callers check for.
 */
package com.braredor.common.weight.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个文件（general_table 的一行）及其页面列表。
 * fileType 是功能类型（1 扫描、2 文字识别、3 证件、4 表格、5 图片转PDF、6 拍照翻译、7 试卷、8 修复、9 计数、10 面积、11 识物），
 * fileChildType 是证件/计数等的子类型。
 */
public class GeneralTableModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 数据库 id，未保存时为 0 */
    private long id;
    private String fileName;
    private int fileType;
    private int fileChildType;
    /**
     * 0 means not stored yet. saveGeneralTable then uses the current time and keeps that value on
     * later saves.
     */
    private long createTime;
    /**
     * Set on each save or rename. The file list is sorted by it, newest first.
     */
    private long updateTime;
    /**
     * The order here is the page order, and each index becomes the position column on save.
     */
    private List<FileItemTableModel> fileItemTableModelList = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getFileChildType() {
        return fileChildType;
    }

    public void setFileChildType(int fileChildType) {
        this.fileChildType = fileChildType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public List<FileItemTableModel> getFileItemTableModelList() {
        return fileItemTableModelList;
    }

    public void setFileItemTableModelList(List<FileItemTableModel> fileItemTableModelList) {
        this.fileItemTableModelList = fileItemTableModelList;
    }
}
