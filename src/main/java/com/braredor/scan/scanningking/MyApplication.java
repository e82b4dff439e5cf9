/*
 * Sets up the application process. Analytics pre-initialization always runs, but the other SDKs,
 * the scan and QR models, and routing start only once the stored user-agreement flag is true.
 * initModel copies the scan model and the label file from assets to external storage on first run
 * and gives their paths to the inherited predictor. initQRAndBarcode does the same for the QR and
 * barcode model and the shared native helper.
 */
package com.braredor.scan.scanningking;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jess.statisticslib.keepalive.JkKeepAliveManager;
import com.jk.camera.ImageNativeUtils;
import com.jk.camera.QRAndBarcodeNativeUtils;
import com.jk.fufeicommon.utils.FufeiCommonUtil;
import com.braredor.BaseCommonApplication;
import com.braredor.common.utils.AppKitUtil;
import com.braredor.common.utils.SpUtil;
import com.braredor.common.utils.Utils;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;

public class MyApplication extends BaseCommonApplication {

    /**
     * A single static instance, so any code can use the QR and barcode helper once
     * initQRAndBarcode has loaded its model.
     */
    public static QRAndBarcodeNativeUtils qrAndBarcodeNativeUtils = new QRAndBarcodeNativeUtils();

    @Override
    public void onCreate() {
        super.onCreate();
        UMConfigure.preInit(this, AppKitUtil.getAppMetaData(this, "UMENG_APPKEY"), null);//友盟预初始化
        // Without the agreement flag, nothing beyond pre-initialization runs here; initialize is
        // public and can be invoked later.
        if (SpUtil.getBoolean(this,"isAgreeUserAgreement")) {
            initialize();
        }
    }

    /**
     * 同意隐私政策后初始化sdk
     */
    public  void initialize() {
        //初始化model,qr
        initModel();
        initQRAndBarcode();
        //初始化Router
        initRouter();
        // 官方SDK初始化
        FufeiCommonUtil.init(this, false);
        //友盟初始化
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
        //初始化数据统计
        JkKeepAliveManager.initTjConfig(this, AppKitUtil.getAppMetaData(this, "SOFT"), AppKitUtil.getAppMetaData(this, "SOFT"));
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs MultiDex support as soon as the base context is attached, which is before
        // onCreate.
        MultiDex.install(this);
    }

    @Override
    public void initModel() {
        int cpuThreadNum = 4;
        String cpuPowerMode = "LITE_POWER_HIGH";
        String inputShapeStr = "1,3,512,512";
        String inputMeanStr = "1.0,1.0,1.0";
        String inputStdStr = "255.0,255.0,255.0";

        Log.e("FDSAFDSAFDSA", "cpuThreadNum:" + cpuThreadNum);
        // For example, "1,3,512,512" parses to {1, 3, 512, 512}, and the mean and std strings give
        // three-element float arrays of 1.0 and 255.0.
        long[] inputShape = Utils.parseLongsFromString(inputShapeStr, ",");

        float[] inputMean = Utils.parseFloatsFromString(inputMeanStr, ",");

        float[] inputStd = Utils.parseFloatsFromString(inputStdStr, ",");


        String modelPath = "models";
        // Splitting "models" on slashes leaves "models", the asset folder whose scan subfolder is
        // copied.
        modelPath = modelPath.split("/")[0];
        String modelDir = getExternalFilesDir("models").getPath();
        File modelFile = new File(modelDir + "/lite.nb");
        // Only lite.nb is checked, so the asset copy runs while that file is absent and is skipped
        // on later launches.
        if (!modelFile.exists()) {
            Utils.copyDirectoryFromAssets(this, modelPath + "/scan", modelDir);
        }

        String labelPath = getExternalFilesDir("labels").getPath() + "/labels.txt";
        File labelFile = new File(labelPath);
        if (!labelFile.exists()) {
            Utils.copyFileFromAssets(this, "labels/labels.txt", labelPath);
        }
        predictor.init(
                modelDir,
                labelPath,
                cpuThreadNum,
                cpuPowerMode,
                inputShape,
                inputMean,
                inputStd, 3);
    }

    @Override
    public void initQRAndBarcode() {
        String QRModelPath = "models/qr_barcode";
        String QRModelFilePath = getExternalFilesDir("models").getPath() + "/qr";
        File QRmodelDir = new File(QRModelFilePath);
        // The copy is skipped whenever the qr directory exists, whatever it holds.
        if (!QRmodelDir.exists()) {
            Utils.copyDirectoryFromAssets(this, QRModelPath, QRModelFilePath);
        }
        qrAndBarcodeNativeUtils.init(QRModelFilePath);
    }

    @Override
    public void releaseModel() {
        // Does nothing when predictor is null.
        if (predictor != null) {
            predictor.release();
        }
    }

    @Override
    public void initRouter() {
        ARouter.init(this);
    }
}
