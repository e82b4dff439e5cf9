/*
 * Carries the data of edit events: a page index, a single page and a page list. Which fields are
 * filled depends on the sender. PhotoSortActivity, for example, sets position 0 and the whole
 * reordered list, leaving the single page null.
 */
package com.braredor.scan.scanningking.bean;

import com.braredor.common.weight.model.FileItemTableModel;

import java.util.List;

/**
 * 编辑相关 EventBus 事件的数据：页下标，单页（替换/旋转）或整份页列表（添加/排序/裁剪）。
 */
public class EventEditBean {
    private int position;
    private FileItemTableModel fileItemTableModel;
    private List<FileItemTableModel> fileItemTableModelList;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public FileItemTableModel getFileItemTableModel() {
        return fileItemTableModel;
    }

    public void setFileItemTableModel(FileItemTableModel fileItemTableModel) {
        this.fileItemTableModel = fileItemTableModel;
    }

    public List<FileItemTableModel> getFileItemTableModelList() {
        return fileItemTableModelList;
    }

    public void setFileItemTableModelList(List<FileItemTableModel> fileItemTableModelList) {
        this.fileItemTableModelList = fileItemTableModelList;
    }
}
