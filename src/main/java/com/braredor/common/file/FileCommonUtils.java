/*
 * Resolves and creates the app's scan directories, names page folders and page images, and reads
 * and writes files inside them. Every path getter goes through root(), which keeps retrying until
 * the application exists, and dir(), which creates the directory as a side effect. Page folders
 * get unique millisecond names in either the working area or the saved area. getAbsolutePath later
 * finds a page's folder by checking the saved area before the working one. The writers create
 * missing parent folders, and IO failures come back as false or an empty string rather than as
 * exceptions.
 */
package com.braredor.common.file;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.braredor.BaseCommonApplication;
import com.braredor.common.weight.model.FileItemTableModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 应用文件目录：
 * <pre>
 * rootFilePath            = &lt;app 外部文件目录&gt;/scan/
 * getRootFilePath()       = rootFilePath + "file/"   识别结果 json、txt
 * getRootImagePath(true)  = rootFilePath + "temp/"   拍照/裁剪中的工作图片，放弃时整个清空
 * getRootImagePath(false) = rootFilePath + "save/"   已保存文档的图片
 * </pre>
 * 每页图片一个文件夹（文件夹名即 FileItemTableModel 的 resultPath），文件夹里按 getFileName(index) 命名：
 * -1 原图，0 裁剪图，2 服务端处理后的图，其余数字为对应滤镜的图（5 兼作去阴影图）。
 */
public class FileCommonUtils {

    /**
     * Resolved when the class loads. It is null if the application instance does not exist yet, in
     * which case root() tries again on the next call.
     */
    public static String rootFilePath = initRootPath();

    /**
     * The last folder name handed out, so two calls in the same millisecond still get increasing
     * names.
     */
    private static long lastFolderTime = 0;

    private static String initRootPath() {
        BaseCommonApplication app = BaseCommonApplication.getInstance();
        if (app == null) return null;
        File base = app.getExternalFilesDir(null);
        // Falls back to the internal files directory when getExternalFilesDir returns null.
        if (base == null) base = app.getFilesDir();
        return base.getAbsolutePath() + "/scan/";
    }

    private static String root() {
        if (rootFilePath == null) {
            rootFilePath = initRootPath();
        }
        // Application 还没创建时（不应发生）退到临时目录，且不记住，下次再取
        return rootFilePath != null ? rootFilePath : System.getProperty("java.io.tmpdir") + "/scan/";
    }

    /**
     * A failed mkdirs is ignored; the same path string is returned either way.
     */
    private static String dir(String path) {
        File file = new File(path);
        if (!file.exists()) file.mkdirs();
        return path;
    }

    /** 识别结果等文件的目录，以 "/" 结尾 */
    public static String getRootFilePath() {
        return dir(root() + "file/");
    }

    /**
     * @param isTemp true 工作目录（放弃时清空），false 已保存文档目录；以 "/" 结尾
     */
    public static String getRootImagePath(boolean isTemp) {
        return dir(root() + (isTemp ? "temp/" : "save/"));
    }

    /**
     * 文件夹内图片名：-1 -> original.jpg，其余 n -> image_n.jpg
     */
    public static String getFileName(int index) {
        if (index == -1) return "original.jpg";
        return "image_" + index + ".jpg";
    }

    /**
     * 在图片目录下新建一个页面文件夹，返回文件夹名（毫秒时间，同一毫秒内顺延，保证不重名）
     */
    public static synchronized String createImagePathGetFileName(boolean isTemp) {
        String rootImagePath = getRootImagePath(isTemp);
        String otherPath = getRootImagePath(!isTemp);
        // Example: if the last name was 1000 and the clock still reads 1000, the candidate is
        // 1001. If a folder named 1001 exists in either area, the loop moves on to 1002.
        // synchronized stops concurrent callers from getting the same value.
        long time = Math.max(System.currentTimeMillis(), lastFolderTime + 1);
        // 两个目录里都不能重名，否则 getAbsolutePath 会找错文件夹
        while (new File(rootImagePath + time).exists() || new File(otherPath + time).exists()) {
            time++;
        }
        lastFolderTime = time;
        String folderName = String.valueOf(time);
        new File(rootImagePath + folderName).mkdirs();
        return folderName;
    }

    /** 按给定名字建页面文件夹（已存在则不动），返回文件夹名 */
    public static String createImagePathGetFileName(boolean isTemp, String folderName) {
        // Unlike the overload above, this checks only the chosen area and reuses an existing
        // folder as it is.
        File folder = new File(getRootImagePath(isTemp) + folderName);
        if (!folder.exists()) folder.mkdirs();
        return folderName;
    }

    /**
     * 页面图片所在的文件夹（以 "/" 结尾）：已保存目录里有这个文件夹时取它，否则取工作目录。
     * resultPath 是完整文件路径时（刚拍完还没裁剪），取该文件所在的文件夹。
     */
    public static String getAbsolutePath(FileItemTableModel model) {
        // A null model or an empty result path falls back to the working-area root.
        if (model == null || TextUtils.isEmpty(model.getResultPath())) {
            return getRootImagePath(true);
        }
        String resultPath = model.getResultPath();
        // An absolute path is used as is when it names a folder. When it names a file, such as
        // temp/123/original.jpg, the file's parent folder temp/123/ is returned.
        if (resultPath.startsWith("/")) {
            File file = new File(resultPath);
            File folder = file.isDirectory() ? file : file.getParentFile();
            return folder == null ? getRootImagePath(true) : folder.getAbsolutePath() + "/";
        }
        String savePath = getRootImagePath(false) + resultPath;
        // Example: resultPath "123" resolves to save/123/ when that folder exists, and otherwise
        // to temp/123/ whether or not that folder exists.
        if (new File(savePath).isDirectory()) {
            return savePath + "/";
        }
        return getRootImagePath(true) + resultPath + "/";
    }

    /** 保存图片到完整路径，png 后缀存 PNG，其它存 JPEG */
    public static boolean saveBitmapToGallery(String filePath, Bitmap bitmap) {
        if (bitmap == null || TextUtils.isEmpty(filePath)) return false;
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        // The extension check ignores case, so ".PNG" also saves as PNG. Quality 95 only affects
        // JPEG, since PNG is lossless.
        boolean png = filePath.toLowerCase().endsWith(".png");
        // Any existing file is overwritten, and the stream is closed by try-with-resources.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, fos);
            fos.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** 保存图片到 图片目录/folderName/fileName */
    public static boolean saveBitmapToGallery(boolean isTemp, String folderName, String fileName, Bitmap bitmap) {
        return saveBitmapToGallery(getRootImagePath(isTemp) + folderName + "/" + fileName, bitmap);
    }

    /** 文本写入文件（UTF-8，覆盖） */
    public static boolean saveDataToFile(String filePath, String data) {
        if (TextUtils.isEmpty(filePath)) return false;
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Null data writes an empty file.
            fos.write((data == null ? "" : data).getBytes(StandardCharsets.UTF_8));
            fos.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** 读文本文件（UTF-8），读不到返回空串 */
    public static String reader(String filePath) {
        if (TextUtils.isEmpty(filePath)) return "";
        File file = new File(filePath);
        // A missing path or a directory returns an empty string.
        if (!file.isFile()) return "";
        try (InputStream is = new FileInputStream(file)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Reads the file in 8 KB chunks and decodes UTF-8 only after all bytes are in, so a
            // multi-byte character split across two chunks still decodes correctly.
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

    /** 删除目录下的全部内容（目录本身保留） */
    public static void delAllFile(String path) {
        if (TextUtils.isEmpty(path)) return;
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                // Recurses first because a directory must be empty before delete can remove it.
                // Failed deletes are ignored.
                delAllFile(child.getAbsolutePath());
            }
            child.delete();
        }
    }

    /** 在目录里放 .nomedia，相册不扫描这些图片 */
    public static void addIgnore(String path) {
        // An empty path means the scan root.
        if (TextUtils.isEmpty(path)) path = root();
        if (TextUtils.isEmpty(path)) return;
        File dir = new File(dir(path));
        File nomedia = new File(dir, ".nomedia");
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (IOException ignored) {
            }
        }
    }
}
