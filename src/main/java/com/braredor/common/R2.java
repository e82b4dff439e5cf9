package com.braredor.common;

/**
 * Stands for the R2 class that ButterKnife's Gradle plugin generates for library modules: the
 * same ids as {@link R}, as constants usable in {@code @BindView}. Holds only what
 * ComposingFragment binds.
 */
public final class R2 {
    public static final class id {
        public static final int ivPhoto = R.id.ivPhoto;
        public static final int stickerPanel = R.id.stickerPanel;
        public static final int water = R.id.water;
    }
}
