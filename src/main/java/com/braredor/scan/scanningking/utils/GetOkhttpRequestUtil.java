/*
 * Runs the recognition requests on a shared cached thread pool, each as one synchronous call
 * through Cb_NetApi: multi-page text OCR, table OCR, image and text translation, and test-paper
 * cleanup. Every public method wraps its work in a Task and hands it to run. run captures the
 * current listener, and deliver then reports onSuccess, onFail or onException on the main thread.
 * progress posts onProgress the same way. The context, API and listener fields are shared per
 * instance: the OCR entry points overwrite them on each call, while the other methods rely on the
 * three-argument constructor. Results are written into the page models or into local files before
 * success is reported.
 */
package com.braredor.scan.scanningking.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.braredor.common.file.FileCommonUtils;
import com.braredor.common.http.Cb_NetApi;
import com.braredor.common.http.bean.BaseBean;
import com.braredor.common.http.bean.FileOCRExcelResultBean;
import com.braredor.common.http.bean.ImgTranslateBean;
import com.braredor.common.http.bean.PhotoFixBean;
import com.braredor.common.http.bean.ReadReportBean;
import com.braredor.common.utils.DownloadUtil;
import com.braredor.common.utils.JsonUtil;
import com.braredor.common.utils.TextToTxtUtil;
import com.braredor.common.weight.model.ExtensionFieldBean;
import com.braredor.common.weight.model.FileItemTableModel;
import com.braredor.scan.scanningking.interfaces.OnResultListener;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 识别类接口：文字识别（多页）、表格识别、图片翻译、试卷处理。
 * 请求在子线程执行，onSuccess/onFail/onException/onProgress 都回到主线程。
 * 网络异常走 onException，服务端失败或结果为空走 onFail。
 */
public class GetOkhttpRequestUtil {
    private static final String TAG = "GetOkhttpRequestUtil";
    /**
     * Package-visible so that ImageShadowRequestUtil runs on the same pool. A cached pool starts
     * threads as needed, so simultaneous requests run in parallel rather than in a queue.
     */
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Longest image side, in pixels, sent for image translation. compress downsamples anything
     * larger.
     */
    private static final int MAX_SIDE = 2048;

    private Context context;
    private Cb_NetApi okHttpApi;
    private OnResultListener listener;

    public GetOkhttpRequestUtil() {
    }

    public GetOkhttpRequestUtil(Context context, Cb_NetApi okHttpApi, OnResultListener listener) {
        this.context = context;
        this.okHttpApi = okHttpApi;
        this.listener = listener;
    }

    /**
     * 多页文字识别：逐页识别，每页的行文字与位置存 json，全文存 txt，写入扩展字段。
     * 成功返回同一个列表；所有页都没有文字时失败。
     */
    public void getMultipleTextOcr(Context context, Cb_NetApi okHttpApi, List<FileItemTableModel> list, OnResultListener listener) {
        // Position -1 selects every page and makes each page use its original image (file index
        // 0).
        textOcr(context, okHttpApi, -1, list, listener);
    }

    /**
     * 编辑页识别当前一页（position），识别用页面当前选中的滤镜图
     */
    public void getMultipleTextOcr(Context context, Cb_NetApi okHttpApi, int position, List<FileItemTableModel> list, OnResultListener listener) {
        // A position of 0 or more limits recognition to that one page. ocrPage then prefers the
        // page's selected filter image and falls back to the original if that file does not exist.
        textOcr(context, okHttpApi, position, list, listener);
    }

    private void textOcr(Context context, Cb_NetApi api, int position, List<FileItemTableModel> list, OnResultListener l) {
        // The fields are replaced before run, so the listener that run captures and that progress
        // uses is the one passed here. A null API falls back to the shared instance.
        this.context = context;
        this.okHttpApi = api != null ? api : Cb_NetApi.getInstance(context);
        this.listener = l;
        run(() -> {
            if (list == null || list.isEmpty()) throw new Cb_NetApi.ApiException("no page");
            int done = 0;
            int found = 0;
            for (int i = 0; i < list.size(); i++) {
                // Skipped pages are not counted, so progress runs 1..n for a full list and reports
                // only 1 for a single position. A position beyond the list skips every page and
                // ends in "no text".
                if (position >= 0 && i != position) continue;
                FileItemTableModel item = list.get(i);
                // Null items still advance progress but are never counted as found.
                if (item != null && ocrPage(item, position >= 0)) found++;
                progress(++done);
            }
            // This ApiException is reported as onFail. On success the same list is returned, with
            // each recognised page's ext rewritten in place.
            if (found == 0) throw new Cb_NetApi.ApiException("no text");
            return list;
        });
    }

    /**
     * Returns false without throwing when the server call fails or finds no words, so one failing
     * page does not stop the others. IOExceptions from writing the result files propagate and end
     * the whole run as onException.
     */
    private boolean ocrPage(FileItemTableModel item, boolean useFilterImage) throws IOException {
        String dir = FileCommonUtils.getAbsolutePath(item);
        File img = new File(dir + FileCommonUtils.getFileName(0));
        ExtensionFieldBean ext = item.getExtensionFieldBean();
        if (useFilterImage && ext != null) {
            File filtered = new File(dir + FileCommonUtils.getFileName(ext.getFilterSelectedPos()));
            if (filtered.exists()) img = filtered;
        }
        ReadReportBean data;
        try {
            data = Cb_NetApi.postSync(okHttpApi, Cb_NetApi.OCR, null, img, new TypeToken<BaseBean<ReadReportBean>>() {
            }.getType());
        } catch (Cb_NetApi.ApiException e) {
            Log.e(TAG, "ocr page: " + e.getMessage());
            return false;
        }
        List<ReadReportBean.WordsResultDTO> words = data.getWordsResult();
        if (words == null || words.isEmpty()) return false;
        // 段落以 "\r\n" 分隔，与提取页按行号定位一致
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < words.size(); i++) {
            if (i > 0) text.append("\r\n");
            text.append(words.get(i).getWords() == null ? "" : words.get(i).getWords());
        }
        // The words with their positions go to <root><resultPath>1.json and the joined text goes
        // to a txt file. Both paths are stored in the page's ext JSON as originalStr and
        // txtString.
        String jsonPath = FileCommonUtils.getRootFilePath() + item.getResultPath() + "1.json";
        FileCommonUtils.saveDataToFile(jsonPath, JsonUtil.toJson(words));
        String txtPath = TextToTxtUtil.writeTextFile(text.toString(), item.getResultPath());
        // A page without extension data gets a fresh bean. Earlier extension fields survive only
        // when ext already existed.
        if (ext == null) ext = new ExtensionFieldBean();
        ext.setTxtString(txtPath);
        ext.setOriginalStr(jsonPath);
        item.setExt(JsonUtil.toJson(ext));
        return true;
    }

    /**
     * 表格识别（只识别传入的一页）：返回 html 表格，表格文件下载到本地后 filepath 改为本地路径
     */
    public void getExcelOcrRequest(FileItemTableModel item) {
        run(() -> {
            // Only file index 0, the page's original image, is sent. A null item fails as "no
            // page".
            File img = pageImage(item, 0);
            FileOCRExcelResultBean bean = Cb_NetApi.postSync(api(), Cb_NetApi.EXCEL, null, img,
                    new TypeToken<BaseBean<FileOCRExcelResultBean>>() {
                    }.getType());
            // An empty html result counts as a server failure, reported as onFail.
            if (TextUtils.isEmpty(bean.getHtml())) throw new Cb_NetApi.ApiException("no table");
            if (!TextUtils.isEmpty(bean.getFilepath())) {
                // The server file is saved as <root><resultPath>1.xlsx, and the bean's filepath is
                // replaced by that local path before the bean is returned.
                File local = new File(FileCommonUtils.getRootFilePath() + item.getResultPath() + "1.xlsx");
                DownloadUtil.downloadSync(api(), bean.getFilepath(), local, null);
                bean.setFilepath(local.getAbsolutePath());
            }
            // A single progress tick of 1 is posted before success.
            progress(1);
            return bean;
        });
    }

    /**
     * 图片翻译：图片压缩后上传，返回每行原文、译文与位置（位置换算回原图坐标）
     */
    public void getTranslateImgCompress(FileItemTableModel item, String imgPath, String fromLanguage, String toLanguage) {
        run(() -> {
            // An explicit imgPath wins; otherwise the page's original image is used.
            String path = !TextUtils.isEmpty(imgPath) ? imgPath : pageImage(item, 0).getPath();
            float[] scale = new float[1];
            File send = compress(path, scale);
            Map<String, String> fields = new HashMap<>();
            fields.put("from", fromLanguage);
            fields.put("to", toLanguage);
            ImgTranslateBean bean = Cb_NetApi.postSync(api(), Cb_NetApi.TRANSLATE, fields, send,
                    new TypeToken<BaseBean<ImgTranslateBean>>() {
                    }.getType());
            // Only a temporary compressed copy is deleted. When compress returned the original
            // path, that file stays.
            if (send != null && !send.getPath().equals(path)) send.delete();
            if (bean.getContent() == null || bean.getContent().isEmpty()) throw new Cb_NetApi.ApiException("no text");
            // Rectangles come back in the coordinates of the sent image. Multiplying by scale maps
            // them onto the original; for example, a 5000 px wide original sent at 2048 px gives a
            // scale of about 2.44.
            if (scale[0] != 1f) {
                for (ImgTranslateBean.ContentDTO c : bean.getContent()) {
                    c.setRect(scaleRect(c.getRect(), scale[0]));
                }
            }
            return bean;
        });
    }

    /**
     * 文字翻译（逐行）：onSuccess(String 译文)
     */
    public void getTextTranslate(String text, String fromLanguage, String toLanguage) {
        run(() -> {
            // Blank or whitespace-only text fails as onFail without any request.
            if (TextUtils.isEmpty(text) || text.trim().isEmpty()) throw new Cb_NetApi.ApiException("no text");
            Map<String, String> fields = new HashMap<>();
            fields.put("text", text);
            fields.put("from", fromLanguage);
            fields.put("to", toLanguage);
            ImgTranslateBean.ContentDTO bean = Cb_NetApi.postFormSync(api(), Cb_NetApi.TEXT_TRANSLATE, fields,
                    new TypeToken<BaseBean<ImgTranslateBean.ContentDTO>>() {
                    }.getType());
            // Only the dst field of the returned line reaches onSuccess, as a String.
            if (TextUtils.isEmpty(bean.getDst())) throw new Cb_NetApi.ApiException("no translation");
            return bean.getDst();
        });
    }

    /**
     * 试卷处理（去手写笔迹、去底色）：返回处理后图片的本地路径
     */
    public void getTestPaperRequest(FileItemTableModel item) {
        run(() -> {
            PhotoFixBean bean = Cb_NetApi.postSync(api(), Cb_NetApi.PAPER, null, pageImage(item, 0),
                    new TypeToken<BaseBean<PhotoFixBean>>() {
                    }.getType());
            // Falls back to the JVM temp directory when no context is set. The timestamped name
            // gives each call its own file.
            File dir = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
            File local = new File(dir, "paper_" + System.currentTimeMillis() + ".jpg");
            // The first returned file is downloaded. A missing result or an empty file list throws
            // a non-API exception, which deliver reports as onException.
            DownloadUtil.downloadSync(api(), bean.getResult().getFiles().get(0), local, null);
            // Progress jumps straight to 100 once the download completes.
            progress(100);
            return local.getAbsolutePath();
        });
    }

    //************************ 工具 ************************

    interface Task {
        /**
         * Work done off the main thread. Throwing Cb_NetApi.ApiException means onFail, any other
         * exception means onException, and the returned value goes to onSuccess.
         */
        Object call() throws Exception;
    }

    private Cb_NetApi api() {
        // Creates the API lazily. It stays null when neither an API nor a context was supplied.
        if (okHttpApi == null && context != null) okHttpApi = Cb_NetApi.getInstance(context);
        return okHttpApi;
    }

    private static File pageImage(FileItemTableModel item, int index) throws Cb_NetApi.ApiException {
        if (item == null) throw new Cb_NetApi.ApiException("no page");
        return new File(FileCommonUtils.getAbsolutePath(item) + FileCommonUtils.getFileName(index));
    }

    private void progress(int p) {
        // Reads the listener field at call time, so reports go to whichever listener the instance
        // holds then.
        OnResultListener l = listener;
        if (l != null) Cb_NetApi.runOnMain(() -> l.onProgress(p));
    }

    private void run(Task task) {
        // The listener is captured now, so a later call that replaces the field does not redirect
        // this task's result.
        OnResultListener l = listener;
        EXECUTOR.execute(() -> deliver(l, task));
    }

    /**
     * 执行并把结果发回主线程：ApiException 为 onFail，其他异常为 onException
     */
    static void deliver(OnResultListener l, Task task) {
        Object result;
        try {
            // Each task posts exactly one of onSuccess, onFail or onException, and only when a
            // listener exists. The log line is written either way.
            result = task.call();
        } catch (Cb_NetApi.ApiException e) {
            if (l != null) Cb_NetApi.runOnMain(l::onFail);
            Log.e(TAG, "fail: " + e.getMessage());
            return;
        } catch (Exception e) {
            if (l != null) Cb_NetApi.runOnMain(l::onException);
            Log.e(TAG, "exception: " + e);
            return;
        }
        // Posted only after the task returns normally, and it carries the task's result, which may
        // be null.
        if (l != null) Cb_NetApi.runOnMain(() -> l.onSuccess(result));
    }

    /**
     * 长边超过 MAX_SIDE 时缩小后存 JPEG；scale[0] 为原图与发送图的比例
     */
    private File compress(String path, float[] scale) throws IOException {
        // Scale stays 1 whenever the original file is returned unchanged.
        scale[0] = 1f;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // The bounds-only decode reads the dimensions without loading any pixels.
        BitmapFactory.decodeFile(path, o);
        int side = Math.max(o.outWidth, o.outHeight);
        int width = o.outWidth;
        // Images whose long side is at most 2048 px, and calls without a context for the cache
        // directory, are sent as they are. An unreadable file reports -1 dimensions and also
        // returns here.
        if (side <= MAX_SIDE || context == null) return new File(path);
        int sample = 1;
        while (side / (sample * 2) >= MAX_SIDE) sample *= 2;
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, o);
        if (bitmap == null) return new File(path);
        // Then scales exactly to 2048 on the long side, for example 2048 / 2500 = 0.8192.
        float f = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (f < 1f) {
            Bitmap s = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * f), Math.round(bitmap.getHeight() * f), true);
            // createScaledBitmap can return the same bitmap, which must not be recycled in that
            // case.
            if (s != bitmap) bitmap.recycle();
            bitmap = s;
        }
        // Ratio of the original width to the sent width, used later to map the result rectangles
        // back.
        scale[0] = (float) width / bitmap.getWidth();
        File out = new File(context.getCacheDir(), "translate_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            // JPEG quality is 90. The bitmap is recycled even if writing fails.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } finally {
            bitmap.recycle();
        }
        return out;
    }

    /**
     * Multiplies each whitespace-separated integer of a rectangle string; for example, "10 20 100
     * 40" with 2.5 gives "25 50 250 100". Any non-integer token returns the input unchanged, as
     * does an empty string.
     */
    private static String scaleRect(String rect, float f) {
        if (TextUtils.isEmpty(rect)) return rect;
        String[] p = rect.trim().split("\\s+");
        StringBuilder sb = new StringBuilder();
        for (String s : p) {
            try {
                sb.append(sb.length() > 0 ? " " : "").append(Math.round(Integer.parseInt(s) * f));
            } catch (NumberFormatException e) {
                return rect;
            }
        }
        return sb.toString();
    }
}
