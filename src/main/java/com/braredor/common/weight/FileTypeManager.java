/*
 * Maps integer type and subtype codes to display names through one static map that is filled once
 * when the class loads. Any code not in the map falls back to DEFAULT_NAME. The range helper
 * builds an ordered list by repeating that single lookup for each code. Codes from different
 * families share the one map, so each number has to stay unique across all families.
 */
package com.braredor.common.weight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件类型名称：file_Type（1..13、PDF 工具 100001..100008）和子类型
 * （证件 301..309、计数 901..914、图片分类 1101..1108）对应的中文名。
 * 名称同时用作文档默认文件名的前缀，例如 "文档扫描1700000000000"。
 */
public class FileTypeManager {

    /** 未知类型的名称 */
    public static final String DEFAULT_NAME = "文件";

    /**
     * Keys are both file_Type values and subtype codes. 12 is not registered, so it resolves to
     * DEFAULT_NAME.
     */
    private static final Map<Integer, String> NAMES = new HashMap<>();

    static {
        // 文件类型
        NAMES.put(1, "文档扫描");
        NAMES.put(2, "文字识别");
        NAMES.put(3, "证件扫描");
        NAMES.put(4, "表格识别");
        NAMES.put(5, "图片转PDF");
        NAMES.put(6, "拍照翻译");
        NAMES.put(7, "试卷扫描");
        NAMES.put(8, "照片修复");
        NAMES.put(9, "拍照计数");
        NAMES.put(10, "面积测量");
        NAMES.put(11, "图片识别");
        NAMES.put(13, "证件照");
        // PDF 工具
        NAMES.put(100001, "PDF提取图片");
        NAMES.put(100002, "PDF转长图");
        NAMES.put(100003, "PDF合并");
        NAMES.put(100004, "PDF页面调整");
        NAMES.put(100005, "PDF瘦身");
        NAMES.put(100006, "PDF加密");
        NAMES.put(100007, "PDF加水印");
        NAMES.put(100008, "PDF签名");
        // 证件子类型：301、307、308、309 拍 1 张，304 最多 10 张，其余正反面 2 张
        NAMES.put(301, "护照");
        NAMES.put(302, "身份证");
        NAMES.put(303, "驾驶证");
        NAMES.put(304, "户口本");
        NAMES.put(305, "行驶证");
        NAMES.put(306, "银行卡");
        NAMES.put(307, "营业执照");
        NAMES.put(308, "房产证");
        NAMES.put(309, "学位证");
        // 计数子类型（标题后面再拼 "计数"）
        NAMES.put(901, "钢管");
        NAMES.put(902, "钢筋");
        NAMES.put(903, "木材");
        NAMES.put(904, "人头");
        NAMES.put(905, "药片");
        NAMES.put(906, "方管");
        NAMES.put(907, "瓶子");
        NAMES.put(908, "砖块");
        NAMES.put(909, "鸡蛋");
        NAMES.put(910, "车辆");
        NAMES.put(911, "螺母");
        NAMES.put(912, "铅笔");
        NAMES.put(913, "纸箱");
        NAMES.put(914, "通用");
        // 图片分类子类型
        NAMES.put(1101, "通用物体");
        NAMES.put(1102, "植物");
        NAMES.put(1103, "动物");
        NAMES.put(1104, "菜品");
        NAMES.put(1105, "车型");
        NAMES.put(1106, "货币");
        NAMES.put(1107, "地标");
        NAMES.put(1108, "果蔬");
    }

    /**
     * 类型或子类型的名称，未知的返回 {@link #DEFAULT_NAME}。
     */
    public static String getFileNameType(int fileType) {
        // HashMap.get returns null for an absent key, and that null is what selects the default
        // name.
        String name = NAMES.get(fileType);
        return name != null ? name : DEFAULT_NAME;
    }

    /**
     * first..last 连续一段子类型的名称，按编号顺序（例如计数 901..914 给选择列表用）。
     */
    public static List<String> getFileNameTypes(int first, int last) {
        List<String> list = new ArrayList<>();
        // Both ends are inclusive. A first value greater than last gives an empty list.
        // Unregistered codes inside the range appear as DEFAULT_NAME, so 11..13 gives three names
        // with the default one in the middle.
        for (int type = first; type <= last; type++) {
            list.add(getFileNameType(type));
        }
        return list;
    }
}
