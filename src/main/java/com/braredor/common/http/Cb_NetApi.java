/*
 * Sends the app's multipart and form POST requests over one shared OkHttp client and parses the
 * JSON replies into BaseBean objects with Gson. Asynchronous calls go through post/enqueue and
 * report to a NetWorkListener on the main thread. Synchronous calls go through callSync and return
 * the data or throw. Both paths use the same success test: HTTP 2xx, isSuccess true, and data that
 * isEmpty does not reject. url turns endpoint paths into full addresses using getHost; without a
 * host the call fails before any network work starts.
 */
package com.braredor.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.braredor.common.bean.SteelTubeBean;
import com.braredor.common.http.bean.BaseBean;
import com.braredor.common.http.bean.ColourBean;
import com.braredor.common.http.bean.PhotoFixBean;
import com.braredor.common.http.bean.UpLoadFileBean;
import com.braredor.common.http.util.NetWorkListener;
import com.braredor.common.utils.AppKitUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 接口请求：服务端地址取 manifest meta-data "API_HOST"（系统属性 scan.api.host 可覆盖）。
 * 所有回调都回到主线程；网络异常走 onNetError，服务端失败或结果为空走 onFail。
 */
public class Cb_NetApi {
    public static final String UPLOAD = "api/upload";
    public static final String OCR = "api/ocr";
    public static final String EXCEL = "api/excel";
    public static final String TRANSLATE = "api/translate";
    public static final String COUNT = "api/count";
    public static final String CLEAR = "api/clear";
    public static final String COLOUR = "api/colour";
    public static final String SHADOW = "api/shadow";
    public static final String PAPER = "api/paper";
    public static final String TEXT_TRANSLATE = "api/text_translate";

    /**
     * Gson is thread-safe, so one instance serves every callback thread.
     */
    private static final Gson GSON = new Gson();
    /**
     * Built once and shared, so every request reuses the same connection pool.
     */
    private static OkHttpClient sClient;
    private static Cb_NetApi sInstance;

    /**
     * Set to null once the host has been read from the meta-data.
     */
    private Context context;
    private String host;

    public Cb_NetApi(Context context) {
        this.context = context;
    }

    public static synchronized Cb_NetApi getInstance(Context context) {
        if (sInstance == null) {
            // Only the first call's context is used. Storing the application context keeps the
            // singleton from holding an Activity.
            Context app = context == null ? null : context.getApplicationContext();
            sInstance = new Cb_NetApi(app != null ? app : context);
        }
        return sInstance;
    }

    public static synchronized OkHttpClient client() {
        if (sClient == null) {
            // Timeouts are 10 s to connect, 120 s to read and 60 s to write.
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    /**
     * 服务端根地址，以 "/" 结尾；未配置时返回 null
     */
    public synchronized String getHost() {
        // 系统属性每次都读：改了它（如测试里换成没有服务的地址）立即生效
        String p = System.getProperty("scan.api.host");
        // Adds a missing trailing slash, so "H" becomes "H/".
        if (!TextUtils.isEmpty(p)) return p.endsWith("/") ? p : p + "/";
        if (host == null) {
            String h = null;
            if (context != null) {
                Context app = context.getApplicationContext();
                h = AppKitUtil.getAppMetaData(app != null ? app : context, "API_HOST");
            }
            // Nothing is cached and the context is kept, so each later call tries the meta-data
            // again.
            if (TextUtils.isEmpty(h)) return null;
            host = h.endsWith("/") ? h : h + "/";
            // From now on the cached host is returned and the meta-data is not read again.
            context = null;
        }
        return host;
    }

    /**
     * 接口路径或服务端返回的相对地址转为完整地址
     */
    public String url(String path) throws IOException {
        // Full http/https addresses returned by the server pass through unchanged.
        if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) return path;
        String h = getHost();
        if (h == null) throw new IOException("API_HOST not configured");
        // A leading slash is stripped, so host "H/" plus "/api/ocr" gives "H/api/ocr" rather than
        // a double slash. A null path yields the host alone.
        return h + (path == null ? "" : path.startsWith("/") ? path.substring(1) : path);
    }

    public static void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs immediately, so a callback can run before the
        // calling method returns. From other threads it is posted through a new Handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    //************************ 接口 ************************

    /**
     * 一拍一传：上传单张图片
     */
    public static void upLoadFile(Cb_NetApi api, Map<String, RequestBody> params, File file, NetWorkListener<BaseBean<UpLoadFileBean>> listener) {
        // The file goes in a part named "file". A null or missing file is left out and the request
        // is still sent.
        post(api, UPLOAD, multipart(params, "file", file), new TypeToken<BaseBean<UpLoadFileBean>>() {
        }.getType(), listener);
    }

    /**
     * 多张图片一起上传
     */
    public static void upLoadMultipleFile(Cb_NetApi api, Map<String, RequestBody> params, List<File> files, NetWorkListener<BaseBean<UpLoadFileBean>> listener) {
        MultipartBody.Builder builder = formParts(params);
        if (files != null) {
            for (File f : files) {
                // Null or missing files are skipped, and every file part uses the same name
                // "files".
                if (f != null && f.exists()) builder.addFormDataPart("files", f.getName(), RequestBody.create(mediaType(f), f));
            }
        }
        post(api, UPLOAD, builder, new TypeToken<BaseBean<UpLoadFileBean>>() {
        }.getType(), listener);
    }

    /**
     * 智能计数：main_body 为框选区域 {"x","y","w","h"}，返回区域内每个物体的框
     */
    public static void distinguish(Cb_NetApi api, Map<String, RequestBody> params, File file, NetWorkListener<BaseBean<List<SteelTubeBean>>> listener) {
        post(api, COUNT, multipart(params, "file", file), new TypeToken<BaseBean<List<SteelTubeBean>>>() {
        }.getType(), listener);
    }

    /**
     * 老照片变清晰，返回处理后图片地址 result.files
     */
    public static void photoClear(Cb_NetApi api, Map<String, RequestBody> params, File file, NetWorkListener<BaseBean<PhotoFixBean>> listener) {
        post(api, CLEAR, multipart(params, "file", file), new TypeToken<BaseBean<PhotoFixBean>>() {
        }.getType(), listener);
    }

    /**
     * 黑白照片上色，图片以 base64 发送与返回
     */
    public static void photoColor(Cb_NetApi api, String imageBase64, NetWorkListener<BaseBean<ColourBean>> listener) {
        if (TextUtils.isEmpty(imageBase64)) {
            // Fails on the main thread with a null bean, without sending anything.
            runOnMain(() -> listener.onFail(null));
            return;
        }
        // Sent as a URL-encoded form rather than multipart.
        RequestBody body = new FormBody.Builder().add("image", imageBase64).build();
        enqueue(api, COLOUR, body, new TypeToken<BaseBean<ColourBean>>() {
        }.getType(), listener);
    }

    //************************ 工具 ************************

    public static MultipartBody.Builder multipart(Map<String, RequestBody> params, String fileKey, File file) {
        MultipartBody.Builder builder = formParts(params);
        if (file != null && file.exists()) {
            builder.addFormDataPart(fileKey, file.getName(), RequestBody.create(mediaType(file), file));
        }
        return builder;
    }

    private static MultipartBody.Builder formParts(Map<String, RequestBody> params) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, RequestBody> e : params.entrySet()) {
                // Null values are skipped. The parts carry no filename, so they go as plain
                // fields.
                if (e.getValue() != null) builder.addFormDataPart(e.getKey(), null, e.getValue());
            }
        }
        return builder;
    }

    private static MediaType mediaType(File file) {
        String n = file.getName().toLowerCase();
        // The name is lowercased first, so "A.JPEG" maps to image/jpeg. Any other extension is
        // sent as application/octet-stream.
        return MediaType.parse(n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream");
    }

    private static <T> void post(Cb_NetApi api, String path, MultipartBody.Builder builder, Type type, NetWorkListener<T> listener) {
        // 没有任何字段时 MultipartBody 会抛异常，补一个空字段
        enqueue(api, path, builder.addFormDataPart("_t", String.valueOf(System.currentTimeMillis())).build(), type, listener);
    }

    private static <T> void enqueue(Cb_NetApi api, String path, RequestBody body, Type type, NetWorkListener<T> listener) {
        Request request;
        try {
            // A missing host makes url throw, which is reported through onNetError on the main
            // thread, and nothing is sent.
            request = new Request.Builder().url(api.url(path)).post(body).build();
        } catch (Exception e) {
            runOnMain(() -> listener.onNetError(e));
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Covers connection errors, timeouts and cancellation.
                runOnMain(() -> listener.onNetError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                T bean;
                // The body is closed by try-with-resources. Read or JSON failures are reported as
                // network errors, not server failures.
                try (ResponseBody rb = response.body()) {
                    String json = rb == null ? null : rb.string();
                    // An empty body gives a null bean, which later leads to onFail(null).
                    bean = TextUtils.isEmpty(json) ? null : GSON.fromJson(json, type);
                } catch (Exception e) {
                    runOnMain(() -> listener.onNetError(e));
                    return;
                }
                // Example: HTTP 200 with a success flag but an empty list as data still goes to
                // onFail, and the parsed bean is passed along.
                boolean ok = response.isSuccessful() && bean instanceof BaseBean
                        && ((BaseBean<?>) bean).isSuccess() && !isEmpty(((BaseBean<?>) bean).getData());
                // Copied to a final local so the lambda can capture it.
                T result = bean;
                runOnMain(() -> {
                    if (ok) listener.onSucc(result);
                    else listener.onFail(result);
                });
            }
        });
    }

    /**
     * 同步请求（在子线程调用），返回 data；失败抛 IOException（网络）或 ApiException（服务端失败/空结果）
     */
    public static <T> T postSync(Cb_NetApi api, String path, Map<String, String> fields, File file, Type beanType) throws IOException, ApiException {
        // The timestamp field goes first, so the body always has at least one part.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("_t", String.valueOf(System.currentTimeMillis()));
        if (fields != null) {
            for (Map.Entry<String, String> e : fields.entrySet()) {
                if (e.getValue() != null) builder.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        // Checked after the fields are added but before any network work. A missing file throws
        // ApiException, not IOException, and a null file shows up as "null" in the message.
        if (file == null || !file.exists()) throw new ApiException("image missing: " + file);
        builder.addFormDataPart("file", file.getName(), RequestBody.create(mediaType(file), file));
        return callSync(api, path, builder.build(), beanType);
    }

    /**
     * 同步表单请求（在子线程调用），同 postSync
     */
    public static <T> T postFormSync(Cb_NetApi api, String path, Map<String, String> fields, Type beanType) throws IOException, ApiException {
        FormBody.Builder builder = new FormBody.Builder();
        // fields is iterated directly, so callers must pass a map.
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (e.getValue() != null) builder.add(e.getKey(), e.getValue());
        }
        return callSync(api, path, builder.build(), beanType);
    }

    private static <T> T callSync(Cb_NetApi api, String path, RequestBody body, Type beanType) throws IOException, ApiException {
        // url throws IOException when no host is configured.
        Request request = new Request.Builder().url(api.url(path)).post(body).build();
        BaseBean<T> bean;
        // execute blocks the calling thread, and Android rejects network calls on the main thread.
        // The response is closed on exit, and the data comes from the bean that was already
        // parsed.
        try (Response response = client().newCall(request).execute()) {
            ResponseBody rb = response.body();
            String json = rb == null ? null : rb.string();
            try {
                bean = TextUtils.isEmpty(json) ? null : GSON.fromJson(json, beanType);
            } catch (RuntimeException e) {
                // Malformed JSON becomes an IOException that carries the HTTP status code.
                throw new IOException("bad response " + response.code(), e);
            }
            if (!response.isSuccessful() || bean == null || !bean.isSuccess() || isEmpty(bean.getData())) {
                // The message is the server's msg when present, and otherwise the status, such as
                // "HTTP 500".
                throw new ApiException(bean != null && bean.getMsg() != null ? bean.getMsg() : "HTTP " + response.code());
            }
        }
        return bean.getData();
    }

    /**
     * A null value is empty, and collections are empty by size. ColourBean is empty without an
     * image string, and PhotoFixBean without result files. Any other type counts as present.
     */
    private static boolean isEmpty(Object data) {
        if (data == null) return true;
        if (data instanceof Collection) return ((Collection<?>) data).isEmpty();
        if (data instanceof ColourBean) return TextUtils.isEmpty(((ColourBean) data).getImage());
        if (data instanceof PhotoFixBean) {
            PhotoFixBean.ResultDTO r = ((PhotoFixBean) data).getResult();
            return r == null || r.getFiles() == null || r.getFiles().isEmpty();
        }
        return false;
    }

    /**
     * 服务端返回失败或结果为空
     */
    public static class ApiException extends Exception {
        /**
         * Thrown for a server-side failure or an empty result, as distinct from IOException for
         * transport or parse errors.
         */
        public ApiException(String msg) {
            super(msg);
        }
    }
}
