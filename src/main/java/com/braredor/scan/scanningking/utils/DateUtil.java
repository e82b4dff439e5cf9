/*
 * Static helpers for time strings, a comma-joined coordinate format, and range-checked conversions
 * between child types and their indices, labels or upload names. Every method takes plain values
 * and keeps no state beyond the fixed name table.
 */
package com.braredor.scan.scanningking.utils;

import com.braredor.common.weight.FileTypeManager;
import com.braredor.scan.scanningking.weight.Constant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化，以及子类型换算（计数类型、证件上传标识、图片分类文字）和坐标串。
 */
public class DateUtil {

    /** 证件子类型 301..309 上传时的 soft 标识 */
    private static final String[] CERTIFICATE_SOFT = {
            "passport", "id_card", "driving_license", "household_register", "vehicle_license",
            "bank_card", "business_license", "house_property", "degree_certificate"};

    /**
     * "yyyy-MM-dd HH:mm:ss" 或 "yyyy-MM-dd" 转毫秒时间戳；为空或解析不了返回 0。
     */
    public static long dateToStamp(String date) {
        if (date == null || date.trim().isEmpty()) return 0;
        // The longer pattern goes first because the date-only pattern would also accept a full
        // timestamp and drop its time part.
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                // A new formatter per call with a fixed locale, so the result does not depend on
                // the device language.
                Date d = new SimpleDateFormat(pattern, Locale.CHINA).parse(date.trim());
                if (d != null) return d.getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0;
    }

    /**
     * 毫秒时间戳格式化为 "yyyy-MM-dd HH:mm"，例如计数结果图上的水印时间。
     */
    public static String setCurrentTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /**
     * 坐标数组转 "x0,y0,x1,y1,..."（逗号分隔、无空格），空数组返回 ""。
     * 读回时按逗号拆分再 parse。
     */
    public static String arrayListToString(long[] array) {
        if (array == null || array.length == 0) return "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            // Example: {10, 20, 30} becomes "10,20,30"; a single value has no comma.
            if (i > 0) builder.append(',');
            builder.append(array[i]);
        }
        return builder.toString();
    }

    /**
     * 计数子类型（901..914）对应服务端识别的 mode_type：1..14。
     * 超出范围按 "通用"(914) 处理。
     */
    public static int getScanCountType(int fileChildType) {
        // Out-of-range values are treated as COUNT_CHILD_LAST, so 0 returns the same as
        // COUNT_CHILD_LAST, the highest mode.
        if (fileChildType < Constant.COUNT_CHILD_FIRST || fileChildType > Constant.COUNT_CHILD_LAST) {
            fileChildType = Constant.COUNT_CHILD_LAST;
        }
        // COUNT_CHILD_FIRST maps to 1, and each following child type maps to the next number.
        return fileChildType - Constant.COUNT_CHILD_FIRST + 1;
    }

    /**
     * 计数类型列表下标（0 起）转子类型：0 -> 901 ... 13 -> 914，越界取最近的一端。
     */
    public static int getScanCountChildType(int position) {
        int child = Constant.COUNT_CHILD_FIRST + position;
        // A negative position such as -3 gives COUNT_CHILD_FIRST; too large a position gives
        // COUNT_CHILD_LAST.
        if (child < Constant.COUNT_CHILD_FIRST) return Constant.COUNT_CHILD_FIRST;
        return Math.min(child, Constant.COUNT_CHILD_LAST);
    }

    /**
     * 图片分类子类型（1101..1108）的文字，例如 1102 -> "植物"；其它值按 1101 "通用物体"。
     */
    public static String getArticleText(int fileChildType) {
        if (fileChildType < Constant.CLASSIFY_CHILD_FIRST || fileChildType > Constant.CLASSIFY_CHILD_LAST) {
            fileChildType = Constant.CLASSIFY_CHILD_FIRST;
        }
        return FileTypeManager.getFileNameType(fileChildType);
    }

    /**
     * 证件子类型（301..309）上传时的 soft 标识，例如 302 -> "id_card"；其它值返回 "certificate"。
     */
    public static String getChildTypeSoft(int fileChildType) {
        // The table is indexed from CERTIFICATE_CHILD_FIRST and covers nine consecutive child
        // types; CERTIFICATE_CHILD_FIRST + 1 gives "id_card".
        int index = fileChildType - Constant.CERTIFICATE_CHILD_FIRST;
        if (index < 0 || index >= CERTIFICATE_SOFT.length) return "certificate";
        return CERTIFICATE_SOFT[index];
    }
}
