/*
 * Describes one row of the tool list. A header row carries only text, while a tool row carries a
 * title, icon, file type and statistics code, which ToolAdapter reports on click.
 */
package com.braredor.scan.scanningking.bean;

/**
 * 工具页列表的一行：分组标题行（isHeader 为 true，只有 header 文字），
 * 或工具项（标题、图标、点击后按 fileType 分发、埋点事件号）。
 */
public class ToolBean {
    private final boolean isHeader;
    private final String header;
    private String title;
    private int iconRes;
    private int fileType;
    private String statisticsCode;

    /**
     * Header rows also copy the text into title, leave iconRes and fileType at 0, and leave
     * statisticsCode null.
     */
    public ToolBean(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.title = header;
    }

    /**
     * Tool rows set header to null, and ToolAdapter binds their title and icon instead.
     */
    public ToolBean(boolean isHeader, String title, int iconRes, int fileType, String statisticsCode) {
        this.isHeader = isHeader;
        this.header = null;
        this.title = title;
        this.iconRes = iconRes;
        this.fileType = fileType;
        this.statisticsCode = statisticsCode;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public String getHeader() {
        return header;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getFileType() {
        return fileType;
    }

    public String getStatisticsCode() {
        return statisticsCode;
    }
}
