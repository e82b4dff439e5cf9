// Stand-in for the maker's camera SDK (com.jk.camera): the QR / barcode engine. The app only sets
// it up; set-up is logged with the model folder it was given.
package com.jk.camera;

import android.util.Log;

public class QRAndBarcodeNativeUtils {

    public void init(String modelDir) {
        Log.d("QRAndBarcode", "init " + modelDir);
    }
}
