package com.braredor.scan.scanningking.weight;

/**
 * 全局常量：页面间 Bundle 的 key、EventBus 事件名、文件类型编号。
 */
public class Constant {

    //---------------------Bundle key--------------------
    /** 打开页面的 Bundle 放在 Intent 的这个 extra 里 */
    public static final String KEY_BUNDLE = "bundle";
    public static final String KEY_FILE_TYPE = "file_Type";
    public static final String KEY_FILE_CHILD_TYPE = "fileType_child";
    public static final String KEY_MAX_SELECT_PICTURE_NUM = "maxSelectPictureNum";
    public static final String KEY_FILE_PICTURE_LIST = "filePictureList";
    /** 计数：服务端 mode_type(int)；图片分类：分类文字(String) */
    public static final String KEY_FILE_SCAN_COUNT_POSITION = "fileScanCountPosition";
    public static final String KEY_FROM_ACTIVITY = "from_activity";
    /** from_activity：0 从拍照/裁剪流程进入，1 从文件列表进入 */
    public static final int FROM_ACTIVITY_CREATE = 0;
    public static final int FROM_ACTIVITY_FILE_LIST = 1;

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

    //---------------------文件类型 file_Type--------------------
    public static final int FILE_TYPE_SCAN = 1;            // 文档扫描
    public static final int FILE_TYPE_TEXT_OCR = 2;        // 图片转文字
    public static final int FILE_TYPE_CERTIFICATES = 3;    // 证件扫描
    public static final int FILE_TYPE_EXCEL = 4;           // 图片转Excel
    public static final int FILE_TYPE_PDF = 5;             // 图片转PDF
    public static final int FILE_TYPE_TRANSLATE = 6;       // 拍照翻译
    public static final int FILE_TYPE_TEST_PAPER = 7;      // 试卷扫描
    public static final int FILE_TYPE_REPAIR = 8;          // 老照片修复
    public static final int FILE_TYPE_COUNT = 9;           // 拍照计数
    public static final int FILE_TYPE_AREA = 10;           // 面积测量
    public static final int FILE_TYPE_CLASSIFY = 11;       // 图片分类识别
    public static final int FILE_TYPE_ID_PHOTO = 13;       // 证件照
    /** PDF 工具 100001..100008，小工具 20001..20005 */
    public static final int FILE_TYPE_PDF_TOOL_FIRST = 100001;
    public static final int FILE_TYPE_PDF_TOOL_LAST = 100008;

    //---------------------子类型 fileType_child--------------------
    /** 证件 301..309，见 FileTypeManager / DateUtil.getChildTypeSoft */
    public static final int CERTIFICATE_CHILD_FIRST = 301;
    public static final int CERTIFICATE_CHILD_LAST = 309;
    /** 计数 901..914，列表下标 i 对应 901 + i */
    public static final int COUNT_CHILD_FIRST = 901;
    public static final int COUNT_CHILD_LAST = 914;
    /** 图片分类 1101..1108，见 DateUtil.getArticleText */
    public static final int CLASSIFY_CHILD_FIRST = 1101;
    public static final int CLASSIFY_CHILD_LAST = 1108;
}
