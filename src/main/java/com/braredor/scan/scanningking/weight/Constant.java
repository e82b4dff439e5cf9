/*
 * Shared constants for three purposes: string keys for extras in the Bundle passed between
 * screens, EventBus event names, and inclusive number ranges for child types. The keys and event
 * names are plain strings matched by value, so sender and receiver only agree while both use the
 * same constant.
 */
package com.braredor.scan.scanningking.weight;

/**
 * 全局常量：页面间 Bundle 的 key、EventBus 事件名、子类型编号。
 */
public class Constant {

    //---------------------Bundle key--------------------
    /** 0 从拍照/裁剪流程进入，1 从文件列表进入 */
    public static final String KEY_FROM_ACTIVITY = "from_activity";

    /** 当前选中（要替换/插入/裁剪）的页下标，-1 表示新建文档 */
    public static final String SELECTED_PICTURE_POSITION = "selected_picture_position";
    /** 替换某一页 */
    public static final String SELECTED_PICTURE_REPLACE_STATE = "selected_picture_replace_state";
    /** 编辑页重新裁剪某一页 */
    public static final String SELECTED_PICTURE_CROP_STATE = "selected_picture_crop_state";
    /** 裁剪页里替换某一页（拍照后直接回传） */
    public static final String CROP_PICTURE_REPLACE_STATE = "crop_picture_replace_state";
    /** 编辑页添加图片 */
    public static final String ADD_PICTURE_STATE = "add_picture_state";
    /** 文档已有的页数（添加时总数上限 30） */
    public static final String ADD_PICTURE_SIZE = "add_picture_size";
    /** 本次添加的张数 */
    public static final String ADD_PICTURE_COUNT = "add_picture_count";
    /** 相册选择页返回的图片列表（ArrayList<ImagineBean>） */
    public static final String SELECTED_RESULT_LIST = "select_result_list";

    /** 文字翻译：原文、源语言、目标语言 */
    public static final String FILE_TRANSLATED_TEXT = "file_translated_text";
    /**
     * Both language keys are read on the translation page together with the original-text key
     * above.
     */
    public static final String TRANSLATED_FROM_LANGUAGE = "translated_from_language";
    public static final String TRANSLATED_TO_LANGUAGE = "translated_to_language";

    //---------------------EventBus 事件--------------------
    /** 回到首页并切到文件页 */
    public static final String EVENT_GO_BACK_MAIN = "event_go_back_main";
    /** 替换或重新裁剪了一页，data: EventEditBean(position, fileItemTableModel) */
    public static final String EVENT_CROP_OR_REPLACE_PICTURE = "event_crop_or_replace_picture";
    /** 添加了若干页，data: EventEditBean(position, fileItemTableModelList) */
    public static final String EVENT_ADD_PICTURE = "event_add_picture";
    /** 重新裁剪整份文档，data: EventEditBean(position, fileItemTableModelList) */
    public static final String EVENT_CROP_PICTURE = "event_crop_picture";
    /** 排序完成，data: EventEditBean(fileItemTableModelList) */
    public static final String EVENT_PICTURE_SORT = "event_picture_sort";
    /** 某页旋转完成，data: EventEditBean(position, fileItemTableModel) */
    public static final String EVENT_ROTATE_PICTURE = "event_rotate_picture";
    /** 编辑页切页/滤镜改变，各页预加载，data: EventEditBean(position) */
    public static final String EVENT_PRELOAD_PICTURE = "event_preload_picture";
    /** 编辑页 ViewPager2 能否滑动，data: Boolean */
    public static final String EVENT_VIEWPAGER_ENABLED = "event_viewpager_enabled";
    /** 去阴影结果已写入（文件下标 5） */
    public static final String EVENT_IMAGE_SHADOW_PICTURE = "event_image_shadow_picture";

    //---------------------子类型 fileType_child--------------------
    /** 证件 301..309，见 FileTypeManager / DateUtil.getChildTypeSoft */
    public static final int CERTIFICATE_CHILD_FIRST = 301;
    /**
     * Inclusive bounds: nine certificate child types.
     */
    public static final int CERTIFICATE_CHILD_LAST = 309;
    /** 计数 901..914，列表下标 i 对应 901 + i */
    public static final int COUNT_CHILD_FIRST = 901;
    /**
     * Inclusive bounds: fourteen counting child types, so list index 13 maps to 914.
     */
    public static final int COUNT_CHILD_LAST = 914;
    /** 图片分类 1101..1108，见 DateUtil.getArticleText */
    public static final int CLASSIFY_CHILD_FIRST = 1101;
    /**
     * Inclusive bounds: eight classification child types.
     */
    public static final int CLASSIFY_CHILD_LAST = 1108;
}
