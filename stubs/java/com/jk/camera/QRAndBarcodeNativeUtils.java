// Stand-in for the maker's camera SDK (com.jk.camera): the QR / barcode engine. Only its set-up
// is used by the app; it records the model folder it was given.
package com.jk.camera;

import android.util.Log;

import java.io.File;

public class QRAndBarcodeNativeUtils {
    private String modelDir;
    private boolean loaded;

    public boolean init(String modelDir) {
        this.modelDir = modelDir;
        loaded = modelDir != null;
        Log.d("QRAndBarcode", "init " + modelDir + (modelDir != null && new File(modelDir).isDirectory() ? "" : " (no model files)"));
        return loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
