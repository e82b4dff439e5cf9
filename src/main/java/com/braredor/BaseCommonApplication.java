/*
 * Holds the process-wide Application instance and one shared image recognizer. Model loading,
 * QR/barcode setup, model release and router setup are left to the app's subclass.
 */
package com.braredor;

import android.app.Application;

import com.jk.camera.ImageNativeUtils;

/**
 * 公共 Application：保存单例，声明模型/二维码/路由的初始化入口，由 app 的 Application 实现。
 */
public abstract class BaseCommonApplication extends Application {

    private static BaseCommonApplication instance;

    /** 图片识别器，进程内共用（子类与各页面读的是同一个）。 */
    public static ImageNativeUtils predictor = new ImageNativeUtils();

    public static BaseCommonApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set only after super.onCreate returns, so getInstance returns null before then.
        instance = this;
    }

    @Override
    public void onTerminate() {
        // The subclass releases its model before the framework's own teardown runs.
        releaseModel();
        super.onTerminate();
    }

    /** 加载图片识别模型 */
    public abstract void initModel();

    /** 加载二维码/条形码识别 */
    public abstract void initQRAndBarcode();

    /** 释放模型 */
    public abstract void releaseModel();

    /** 初始化路由 */
    public abstract void initRouter();
}
