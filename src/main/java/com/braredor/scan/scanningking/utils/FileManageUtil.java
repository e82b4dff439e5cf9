/*
 * Maps a numeric file type to a camera-screen tip string resource and resolves it through the
 * given context, so the camera page shows a hint for that feature or nothing.
 */
package com.braredor.scan.scanningking.utils;

import android.content.Context;

import com.braredor.scan.scanningking.R;

/**
 * 按文件类型给拍照页的提示文字。
 */
public class FileManageUtil {

    /**
     * 拍照页取景框上方的提示，没有提示的类型（如证件、图片转PDF）返回 ""。
     */
    public static String setCameraTextTips(Context context, int fileType) {
        int resId;
        // Types 1, 2, 4 and 6 through 11 have a tip. Every other value, 3 and 5 included, returns
        // "" before the context is touched.
        switch (fileType) {
            case 1:
                resId = R.string.str_sup_camera_tips_scan;
                break;
            case 2:
                resId = R.string.str_sup_camera_tips_text;
                break;
            case 4:
                resId = R.string.str_sup_camera_tips_excel;
                break;
            case 6:
                resId = R.string.str_sup_camera_tips_translate;
                break;
            case 7:
                resId = R.string.str_sup_camera_tips_test_paper;
                break;
            case 8:
                resId = R.string.str_sup_camera_tips_repair;
                break;
            case 9:
                resId = R.string.str_sup_camera_tips_count;
                break;
            case 10:
                resId = R.string.str_sup_camera_tips_area;
                break;
            case 11:
                resId = R.string.str_sup_camera_tips_classify;
                break;
            default:
                return "";
        }
        // A null context also yields "" for the mapped types, so callers never get null back.
        return context == null ? "" : context.getString(resId);
    }
}
