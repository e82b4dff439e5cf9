/*
 * Callbacks through which a multi-step job reports progress and then ends in success, failure or
 * exception.
 */
package com.braredor.scan.scanningking.interfaces;

/**
 * 多步网络/图片处理的回调：进度、成功（结果对象由调用方转型）、失败（服务端返回失败）、异常（网络或处理出错）。
 */
public interface OnResultListener {

    /** 已处理的张数或百分比，由发起方约定 */
    void onProgress(int progress);

    void onSuccess(Object bean);

    void onFail();

    void onException();
}
