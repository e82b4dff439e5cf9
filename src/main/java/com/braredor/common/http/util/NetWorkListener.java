package com.braredor.common.http.util;

/**
 * 接口回调，三个方法都在主线程回调（调用方直接操作界面）。
 * onSucc: 请求成功且有数据；onFail: 服务端返回失败或结果为空（可能为 null）；onNetError: 网络/解析异常。
 */
public interface NetWorkListener<T> {

    void onSucc(T result);

    void onFail(T result);

    void onNetError(Throwable throwable);
}
