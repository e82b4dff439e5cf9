// Stand-in for the maker's camera SDK (com.jk.camera): reads how a captured JPEG must be turned.
package com.jk.camera;

import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class Utils {

    /** Clockwise degrees (0/90/180/270) from the JPEG's EXIF orientation; 0 when it has none. */
    public static int getNaturalOrientation(byte[] jpeg) {
        if (jpeg == null) return 0;
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(jpeg));
            return BitmapUtils.degreeOf(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
