// Stand-in for the device camera and gallery (com.jk.camera): the pictures this machine offers
// as camera frames and gallery photos. They live in the input folder: system property
// "scan.input.dir", else env SCAN_INPUT_DIR, else context.getExternalFilesDir("input").
package com.jk.camera;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class InputPictures {
    private InputPictures() {
    }

    public static File dir(Context context) {
        String path = System.getProperty("scan.input.dir");
        if (TextUtils.isEmpty(path)) path = System.getenv("SCAN_INPUT_DIR");
        if (!TextUtils.isEmpty(path)) return new File(path);
        File dir = context.getExternalFilesDir("input");
        return dir != null ? dir : new File(context.getFilesDir(), "input");
    }

    /** Picture files of the input folder, sorted by name. */
    public static List<File> list(Context context) {
        File[] files = dir(context).listFiles(f -> f.isFile() && isPicture(f.getName()));
        if (files == null) return new ArrayList<>();
        List<File> list = new ArrayList<>(Arrays.asList(files));
        Collections.sort(list, (a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }

    /** Picture files, newest first. */
    public static List<File> newest(Context context) {
        List<File> list = list(context);
        Collections.sort(list, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return list;
    }

    static boolean isPicture(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        return n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png") || n.endsWith(".webp") || n.endsWith(".bmp");
    }
}
