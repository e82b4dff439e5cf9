/*
 * Saves text to a ".txt" file under the root directory from FileCommonUtils and reads a file back.
 * Null content becomes an empty file, and a null file reads as an empty string.
 */
package com.braredor.common.utils;

import com.braredor.common.file.FileCommonUtils;

import java.io.File;

/**
 * 识别文字存取为 txt
 */
public class TextToTxtUtil {

    /**
     * 写到 根文件目录 + name + ".txt"，返回该路径；写失败返回空串
     */
    public static String writeTextFile(String content, String name) {
        // name is used as given with ".txt" appended, so passing "a.txt" produces "a.txt.txt".
        String path = FileCommonUtils.getRootFilePath() + name + ".txt";
        return FileCommonUtils.saveDataToFile(path, content == null ? "" : content) ? path : "";
    }

    /** 读文本文件（UTF-8），读不到返回空串 */
    public static String getFileContent(File file) {
        return file == null ? "" : FileCommonUtils.reader(file.getPath());
    }
}
