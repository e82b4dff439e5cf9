/*
 * Hands out one shared Glide-backed loader through getLoader. loadAvatar does nothing for a null
 * view or an empty url, and otherwise loads the url into the view cropped to a circle.
 */
package com.braredor.common.imageloader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载入口：ILFactory.getLoader().loadAvatar(...)
 */
public class ILFactory {

    public interface ILoader {
        /** 圆形头像，地址为空时保留布局里的默认头像 */
        void loadAvatar(ImageView imageView, String url);
    }

    /**
     * The loader keeps no state, so this one instance serves every caller of getLoader.
     */
    private static final ILoader GLIDE_LOADER = new ILoader() {
        @Override
        public void loadAvatar(ImageView imageView, String url) {
            if (imageView == null) return;
            if (url == null || url.isEmpty()) return;
            Glide.with(imageView.getContext())
                    .load(url)
                    .apply(RequestOptions.circleCropTransform())
                    .into(imageView);
        }
    };

    public static ILoader getLoader() {
        return GLIDE_LOADER;
    }
}
