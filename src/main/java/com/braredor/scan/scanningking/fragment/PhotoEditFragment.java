/*
 * Shows one editor page and lets the user zoom and pan it. setImgFilterView compares the page's
 * filter value with what is shown or loading, then loadFilterImage renders on MyExecutor and posts
 * the preview back to the UI thread, where loadSeq discards results a newer request has
 * superseded. setImgRotate rewrites the page files on the worker, then forces a regeneration and
 * reports the page. Zoom state lives in scale and in the image's scale and translation, and it is
 * reset on pause.
 */
package com.braredor.scan.scanningking.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jk.camera.BitmapUtils;
import com.jk.camera.ImageNativeUtils;
import com.jk.camera.MyExecutor;
import com.braredor.common.base.BaseCommonFragment;
import com.braredor.common.event.EvenBusUtil;
import com.braredor.common.event.EventMessage;
import com.braredor.common.file.FileCommonUtils;
import com.braredor.common.weight.model.FileItemTableModel;
import com.braredor.scan.scanningking.R;
import com.braredor.scan.scanningking.bean.EventEditBean;
import com.braredor.scan.scanningking.weight.Constant;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 编辑页的一页：按该页的滤镜值显示图片。滤镜图由裁剪图(文件 0)生成，写进页目录
 * (文件名 getFileName(滤镜值))，保存、导出、文字识别都按滤镜值取这张图；
 * 裁剪图(0)和服务端去阴影图(5)不覆盖。放大时通知 PhotoEditActivity 关掉翻页，
 * 旋转后把这一页回传给它。
 */
public class PhotoEditFragment extends BaseCommonFragment {

    /** 预览图最长边，原尺寸图只用来写文件 */
    private static final int PREVIEW_MAX_SIDE = 1280;

    /**
     * Page model; replaced when setImgFilterView or updateDate gets a non-null model, and captured
     * by each background job when it starts.
     */
    FileItemTableModel fileItemTableModel;
    int position, count, fileType;
    /**
     * 已显示的滤镜值；-1 表示下次必须重新生成（裁剪、添加、排序之后由 PhotoEditActivity 置 -1）。
     */
    public int defaultFilterPosition = -1;
    View flRoot;
    ImageView ivImage;
    ProgressBar progressBar;
    /** 每次生成加一，只有最后一次的结果上屏 */
    int loadSeq;
    /** 正在生成的滤镜值 */
    int requestedFilter = -1;
    boolean loading;
    float scale = 1f;

    public static PhotoEditFragment newInstance(int position, FileItemTableModel model, int count, int fileType) {
        Bundle bundle = new Bundle();
        PhotoEditFragment fragment = new PhotoEditFragment();
        bundle.putInt(Constant.SELECTED_PICTURE_POSITION, position);
        bundle.putSerializable("filePictureList", model);
        bundle.putInt("count", count);
        bundle.putInt("file_Type", fileType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_edit;
    }

    @Override
    protected void initView(ViewGroup rootView, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            position = args.getInt(Constant.SELECTED_PICTURE_POSITION);
            fileItemTableModel = (FileItemTableModel) args.getSerializable("filePictureList");
            count = args.getInt("count");
            fileType = args.getInt("file_Type");
        }
        flRoot = rootView.findViewById(R.id.fl_scr_edit_root);
        ivImage = rootView.findViewById(R.id.iv_scr_edit_image);
        progressBar = rootView.findViewById(R.id.pb_scr_edit);
    }

    @Override
    protected void initData() {
        // Reset so that a recreated view, whose image is empty, regenerates instead of assuming
        // the old filter is still shown.
        defaultFilterPosition = -1;
        loading = false;
        setImgFilterView(fileItemTableModel);
    }

    @Override
    protected void initListener() {
        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(scale * detector.getScaleFactor());
                return true;
            }
        });
        final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles between fit and twice zoom; any zoom above 1, such as 3.5,
                // returns to 1.
                setScale(scale > 1f ? 1f : 2f);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale <= 1f) return false;
                // 放大后拖动，最多移到图片边缘
                float maxX = (scale - 1f) * ivImage.getWidth() / 2f;
                float maxY = (scale - 1f) * ivImage.getHeight() / 2f;
                // dx is the distance scrolled since the last event, so subtracting it follows the
                // finger; the result is clamped, e.g. with scale 2 and a 1000-pixel-wide view, to
                // -500..500.
                ivImage.setTranslationX(Math.max(-maxX, Math.min(maxX, ivImage.getTranslationX() - dx)));
                ivImage.setTranslationY(Math.max(-maxY, Math.min(maxY, ivImage.getTranslationY() - dy)));
                return true;
            }
        });
        // 手势放在父布局上，图片本身的平移缩放不影响触点坐标
        flRoot.setOnTouchListener((v, event) -> {
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            // Consuming every event keeps the whole gesture stream on flRoot, which both detectors
            // need to see.
            return true;
        });
    }

    /**
     * 缩放 1..4 倍。放大与复原切换时发 EVENT_VIEWPAGER_ENABLED：放大时不能翻页。
     */
    private void setScale(float newScale) {
        if (ivImage == null) return;
        // A pinch to 5 stores 4, and a pinch below 1 stores 1.
        newScale = Math.max(1f, Math.min(4f, newScale));
        boolean wasZoomed = scale > 1f;
        scale = newScale;
        ivImage.setScaleX(newScale);
        ivImage.setScaleY(newScale);
        if (newScale == 1f) {
            ivImage.setTranslationX(0);
            ivImage.setTranslationY(0);
        }
        boolean zoomed = newScale > 1f;
        // The event goes out only when crossing between fit and zoomed: 1 to 2 posts false, 2 to 3
        // posts nothing, 3 to 1 posts true.
        if (zoomed != wasZoomed) {
            EvenBusUtil.instance().postEventMesage(Constant.EVENT_VIEWPAGER_ENABLED, !zoomed);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 成为当前页时补上还没生成的滤镜
        setImgFilterView(fileItemTableModel);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 离开这一页时复原缩放，翻页重新打开
        setScale(1f);
    }

    /**
     * 按 model 的滤镜值显示；和已显示的相同就不再生成。
     */
    public void setImgFilterView(FileItemTableModel model) {
        if (model != null) fileItemTableModel = model;
        if (fileItemTableModel == null || fileItemTableModel.getExtensionFieldBean() == null || ivImage == null || !isAdded()) {
            return;
        }
        int filter = fileItemTableModel.getExtensionFieldBean().getFilterSelectedPos();
        // Skipped when that filter is already on screen or is the one currently loading; a
        // different filter during a load starts a new job, and the sequence number drops the older
        // job's result.
        if (filter == defaultFilterPosition || (loading && filter == requestedFilter)) return;
        loadFilterImage(filter);
    }

    /**
     * 换了页（裁剪、替换）后刷新；filter 为 -1 时强制重新生成。
     */
    public void updateDate(FileItemTableModel model, int filter) {
        if (model != null) fileItemTableModel = model;
        // Passing the page's current filter marks it as shown, so nothing is regenerated:
        // updateDate(m, 3) with m's filter 3 stops there, while with m's filter 4 it regenerates.
        defaultFilterPosition = filter;
        // Clearing loading lets the check below start a job even if one for the same filter is
        // still running, since that job may have used the old model.
        loading = false;
        setImgFilterView(fileItemTableModel);
    }

    /**
     * 裁剪图（和去阴影图）顺时针转 90 度，按 filter 重新生成滤镜图，然后发 EVENT_ROTATE_PICTURE。
     */
    public void setImgRotate(int position, int filter) {
        if (fileItemTableModel == null || ivImage == null) return;
        // Captured now so a later page swap does not change which files this job rotates.
        final FileItemTableModel model = fileItemTableModel;
        progressBar.setVisibility(View.VISIBLE);
        MyExecutor.INSTANCE.execute(() -> {
            String dir = FileCommonUtils.getAbsolutePath(model);
            // Both files are rotated in place; rotateFile skips a file that does not exist.
            rotateFile(dir + FileCommonUtils.getFileName(0));
            rotateFile(dir + FileCommonUtils.getFileName(5));
            // If the fragment has left its activity, the rotation stays on disk but no refresh or
            // event follows.
            if (getActivity() == null) return;
            getActivity().runOnUiThread(() -> {
                if (model.getExtensionFieldBean() != null) {
                    model.getExtensionFieldBean().setFilterSelectedPos(filter);
                }
                // Both resets must come before setImgFilterView; otherwise it would treat the same
                // filter as already shown or loading and skip regenerating from the rotated crop.
                defaultFilterPosition = -1;
                loading = false;
                setImgFilterView(model);
                EventEditBean bean = new EventEditBean();
                bean.setPosition(position);
                bean.setFileItemTableModel(model);
                EvenBusUtil.instance().postEventMesage(Constant.EVENT_ROTATE_PICTURE, bean);
            });
        });
    }

    private void rotateFile(String path) {
        if (!new File(path).exists()) return;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return;
        Bitmap rotated = BitmapUtils.INSTANCE.rotateBitmapByDegree(bitmap, 90);
        // Writes back to the same path, so a failed decode or rotation leaves the file as it was.
        if (rotated != null) FileCommonUtils.saveBitmapToGallery(path, rotated);
    }

    private void loadFilterImage(final int filter) {
        final FileItemTableModel model = fileItemTableModel;
        // The slot picks the algorithm, while the filter value names the output file.
        final int slot = getFilterSlot(filter);
        // Incremented before the job starts, so each callback compares itself against the newest
        // request at the moment it runs.
        final int seq = ++loadSeq;
        requestedFilter = filter;
        loading = true;
        progressBar.setVisibility(View.VISIBLE);
        MyExecutor.INSTANCE.execute(() -> {
            Bitmap preview = makeFilterBitmap(model, filter, slot);
            if (getActivity() == null) return;
            getActivity().runOnUiThread(() -> {
                // Results of superseded requests are dropped without touching loading or the
                // progress bar, which belong to the newer request.
                if (seq != loadSeq || ivImage == null) return;
                loading = false;
                progressBar.setVisibility(View.GONE);
                // On a null preview defaultFilterPosition stays unchanged, so the next
                // setImgFilterView tries again.
                if (preview != null) {
                    ivImage.setImageBitmap(preview);
                    defaultFilterPosition = filter;
                }
            });
        });
    }

    /**
     * 滤镜值在 filter_position 里的下标，和 PhotoEditActivity 的滤镜预览一一对应：
     * 0 原图，1 增亮，2 去阴影（没有去阴影图时用增强），3 增强，4 黑白，5 灰度。
     */
    private int getFilterSlot(int filter) {
        // Entries are parsed after trimming, and entries that are not integers are skipped; a
        // filter with no matching entry gets slot 0, which makeFilterBitmap leaves unfiltered.
        String[] keys = getResources().getStringArray(R.array.filter_position);
        for (int i = 0; i < keys.length; i++) {
            try {
                if (Integer.parseInt(keys[i].trim()) == filter) return i;
            } catch (NumberFormatException ignored) {
            }
        }
        return 0;
    }

    /**
     * 工作线程里执行：生成滤镜图并写文件，返回缩小的预览图。
     */
    private Bitmap makeFilterBitmap(FileItemTableModel model, int filter, int slot) {
        String dir = FileCommonUtils.getAbsolutePath(model);
        // Every filter starts from crop file 0, never from an earlier filtered image, so filters
        // do not stack.
        Bitmap base = BitmapFactory.decodeFile(dir + FileCommonUtils.getFileName(0));
        if (base == null) {
            // 还没有裁剪图时显示原始图片
            if (model.getOriginalPath() == null) return null;
            base = BitmapUtils.INSTANCE.decodeSampledBitmapFromResource(model.getOriginalPath());
            return base == null ? null : scaleDown(base);
        }
        Bitmap out = null;
        switch (slot) {
            case 1:
                out = ImageNativeUtils.nativeImg2ZL(base);
                break;
            case 2:
                File shadow = new File(dir + FileCommonUtils.getFileName(5));
                out = shadow.exists() ? BitmapFactory.decodeFile(shadow.getPath()) : ImageNativeUtils.nativeButiStrong(base, 0);
                break;
            case 3:
                out = ImageNativeUtils.nativeButiStrong(base, 0);
                break;
            case 4:
                Bitmap strong = ImageNativeUtils.nativeButiStrong(base, 0);
                // Black and white is applied to the enhanced image, not to the crop directly.
                out = strong == null ? null : ImageNativeUtils.nativeBandW(strong);
                break;
            case 5:
                out = ImageNativeUtils.nativeImg2Gray(base);
                break;
            default:
                break;
        }
        // A failed native call, or slot 0, falls back to the unfiltered crop, which is then also
        // written under the filter's name.
        if (out == null) out = base;
        // For example, filter 3 writes file getFileName(3) at full size, while filter 0 writes
        // nothing.
        if (filter != 0 && filter != 5 && filter >= 0) {
            FileCommonUtils.saveBitmapToGallery(dir + FileCommonUtils.getFileName(filter), out);
        }
        return scaleDown(out);
    }

    private Bitmap scaleDown(Bitmap bitmap) {
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side <= PREVIEW_MAX_SIDE) return bitmap;
        float f = (float) PREVIEW_MAX_SIDE / side;
        // Example: 4000x3000 gives factor 0.32 and 1280x960; Math.max keeps a very thin side at 1
        // pixel, so 5000x2 becomes 1280x1.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * f)), Math.max(1, (int) (bitmap.getHeight() * f)), true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMessage eventMessage) {
        // 切页或“应用到全部页”后，各页按自己的滤镜值刷新（没变的不重做）
        if (Constant.EVENT_PRELOAD_PICTURE.equals(eventMessage.getAction())) {
            setImgFilterView(fileItemTableModel);
        }
    }
}
