/*
 * Runs shadow removal for a list of pages on the shared request pool. Each page's original image
 * is posted, and the returned file is downloaded beside it as file index 5. After each page, an
 * event and progress are posted on the main thread. The caller's listener is wrapped so that the
 * loading dialog, if shown, is closed here on failure, while success leaves it open for the
 * caller.
 */
package com.braredor.scan.scanningking.utils;

import android.content.Context;

import com.braredor.common.event.EvenBusUtil;
import com.braredor.common.file.FileCommonUtils;
import com.braredor.common.http.Cb_NetApi;
import com.braredor.common.http.bean.BaseBean;
import com.braredor.common.http.bean.PhotoFixBean;
import com.braredor.common.utils.DownloadUtil;
import com.braredor.common.utils.LoadingDialogUtil;
import com.braredor.common.weight.model.FileItemTableModel;
import com.braredor.scan.scanningking.interfaces.OnResultListener;
import com.braredor.scan.scanningking.weight.Constant;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;

/**
 * 去阴影：逐页上传原图（文件序号 0），服务端去阴影后下载到文件序号 5，
 * 每页完成发 EVENT_IMAGE_SHADOW_PICTURE 事件；全部完成 onSuccess(列表)。
 * 创建即开始请求；showLoading 为 true 时显示加载框，成功时由调用方关闭，失败时这里关闭。
 */
public class ImageShadowRequestUtil {

    public ImageShadowRequestUtil(Context context, List<FileItemTableModel> list, boolean showLoading, OnResultListener listener) {
        Cb_NetApi api = Cb_NetApi.getInstance(context);
        // The dialog opens before the background task is queued.
        if (showLoading) LoadingDialogUtil.showLoadingDialog(context, "");
        OnResultListener l = new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                if (listener != null) listener.onSuccess(data);
            }

            @Override
            public void onFail() {
                if (showLoading) LoadingDialogUtil.closeLoadingDialog();
                if (listener != null) listener.onFail();
            }

            @Override
            public void onException() {
                if (showLoading) LoadingDialogUtil.closeLoadingDialog();
                if (listener != null) listener.onException();
            }

            @Override
            public void onProgress(int progress) {
                if (listener != null) listener.onProgress(progress);
            }
        };
        // deliver turns an ApiException into onFail and any other exception into onException. One
        // failed page therefore stops the remaining pages, while earlier pages keep their
        // downloaded results.
        GetOkhttpRequestUtil.EXECUTOR.execute(() -> GetOkhttpRequestUtil.deliver(l, () -> {
            if (list == null || list.isEmpty()) throw new Cb_NetApi.ApiException("no page");
            for (int i = 0; i < list.size(); i++) {
                FileItemTableModel item = list.get(i);
                // Null items are skipped without progress, but done is i + 1, so progress reports
                // list positions rather than a count. For example, with a null at index 0 the
                // first report is 2.
                if (item == null) continue;
                String dir = FileCommonUtils.getAbsolutePath(item);
                PhotoFixBean bean = Cb_NetApi.postSync(api, Cb_NetApi.SHADOW, null, new File(dir + FileCommonUtils.getFileName(0)),
                        new TypeToken<BaseBean<PhotoFixBean>>() {
                        }.getType());
                DownloadUtil.downloadSync(api, bean.getResult().getFiles().get(0), new File(dir + FileCommonUtils.getFileName(5)), null);
                int done = i + 1;
                // The event and the progress call go out together on the main thread for each
                // page, all before onSuccess for the whole list.
                Cb_NetApi.runOnMain(() -> {
                    EvenBusUtil.instance().postEventMesage(Constant.EVENT_IMAGE_SHADOW_PICTURE);
                    l.onProgress(done);
                });
            }
            return list;
        }));
    }
}
