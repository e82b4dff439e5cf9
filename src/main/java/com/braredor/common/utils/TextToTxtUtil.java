package com.braredor.common.utils;

import com.braredor.common.file.FileCommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 识别文字存取为 txt
 */
public class TextToTxtUtil {

    /**
     * 写到 根文件目录 + name + ".txt"，返回该路径；写失败返回空串
     */
    public static String writeTextFile(String content, String name) {
        String path = FileCommonUtils.getRootFilePath() + name + ".txt";
        return FileCommonUtils.saveDataToFile(path, content == null ? "" : content) ? path : "";
    }

    /** 读文本文件（UTF-8），读不到返回空串 */
    public static String getFileContent(File file) {
        if (file == null || !file.isFile()) return "";
        try (InputStream is = new FileInputStream(file)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
