// Stand-in for the maker's camera SDK (com.jk.camera): recent photos of the device, read here
// from the input folder (see InputPictures).
package com.jk.camera;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GetImgUtils {

    public static class ImgBean {
        public String imgUrl;

        public ImgBean(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }

    /** The newest pictures, at most max of them. */
    public static List<ImgBean> getLatestPhotos(Context context, int max) {
        List<ImgBean> list = new ArrayList<>();
        for (File f : InputPictures.newest(context)) {
            if (list.size() >= max) break;
            list.add(new ImgBean(f.getAbsolutePath()));
        }
        return list;
    }
}
