/*
 * Loads a path or address into an ImageView through Glide with disk and memory caching off, so
 * each call decodes the source again. A null view is ignored.
 */
package com.braredor.common.glide;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Glide 加载本地图片或网址。本地结果图会在同一路径被覆盖，所以不走缓存。
 */
public class ImageLoaderUtils {

    public static void display(ImageView imageView, String path) {
        if (imageView == null) return;
        Glide.with(imageView.getContext())
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageView);
    }
}
