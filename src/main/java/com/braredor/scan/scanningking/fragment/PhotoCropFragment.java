/*
 * Shows one picture in a crop view and keeps the picture's FileItemTableModel in step with the
 * four crop corners. The bitmap is decoded on a background executor: from the saved full image if
 * that file exists, otherwise from the original path, turned by its reported degree. Stored
 * corners are then restored on the UI thread, or the whole image is selected. The host drives
 * auto-crop, whole-image crop and rotation through the public methods and reads the edited model
 * back. Each change writes the corners into the model's point string and marks it edited.
 */
package com.braredor.scan.scanningking.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.jk.camera.BitmapUtils;
import com.jk.camera.ImageNativeUtils;
import com.jk.camera.MyExecutor;
import com.braredor.common.base.BaseCommonFragment;
import com.braredor.common.file.FileCommonUtils;
import com.braredor.common.weight.model.FileItemTableModel;
import com.braredor.scan.scanningking.MyApplication;
import com.braredor.scan.scanningking.R;
import com.braredor.scan.scanningking.utils.DateUtil;
import com.braredor.scan.scanningking.weight.Constant;

import java.io.File;

import me.pqpo.smartcropperlib.view.CropImageView;

public class PhotoCropFragment extends BaseCommonFragment {
    private String TAG = "PhotoCropFragment";
    FileItemTableModel fileItemTableModel;
    private int curPos;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Reused holder for the four corners handed to the crop view, in the same order as the eight
     * stored coordinates.
     */
    Point[] point = new Point[4];
    String[] arr, autoArr;
    /**
     * Flattened corners as x0, y0, x1, y1, x2, y2, x3, y3, which is the form saved to the model's
     * point string.
     */
    long[] movePoint = new long[8];
    @BindView(R.id.iv_crop_view)
    public CropImageView ivCropView;
    /**
     * Written by background work (decode and rotation) and read on the UI thread and by auto-crop,
     * so it always holds the latest image.
     */
    Bitmap mBitmap;

    /**
     * Packs the model and its position into the arguments, which initView reads back. A fragment
     * made without this has no arguments for initView to read.
     */
    public static PhotoCropFragment newInstance(FileItemTableModel fileItemModel, int curPos) {
        Bundle bundle = new Bundle();
        PhotoCropFragment fragment = new PhotoCropFragment();
        bundle.putSerializable("filePictureList", fileItemModel);
        bundle.putInt(Constant.SELECTED_PICTURE_POSITION, curPos);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(ViewGroup rootView, Bundle savedInstanceState) {
        fileItemTableModel = (FileItemTableModel) getArguments().getSerializable("filePictureList");
        curPos = getArguments().getInt(Constant.SELECTED_PICTURE_POSITION);
    }

    @Override
    protected void initData() {
        getImageCropBitmap();
    }

    private void getImageCropBitmap() {
        if (fileItemTableModel == null) {
            return;
        }
        // The bar is shown before the background decode and hidden once the bitmap reaches the
        // view.
        progressBar.setVisibility(View.VISIBLE);
        MyExecutor.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                // The full image is looked up in the model's folder under the name for index -1.
                // When it is absent, the original is decoded and turned only if its degree is
                // nonzero.
                String fullImage = FileCommonUtils.getAbsolutePath(fileItemTableModel) + FileCommonUtils.getFileName(-1);
                File file = new File(fullImage);
                if (!file.exists()) {//原始图片
                    String originalFilePath = fileItemTableModel.getOriginalPath();
                    int degrees = BitmapUtils.INSTANCE.getBitmapDegree(originalFilePath);
                    mBitmap = BitmapFactory.decodeFile(originalFilePath);
                    if (degrees != 0) {
                        mBitmap = BitmapUtils.INSTANCE.rotateBitmapByDegree(mBitmap, degrees);
                    }
                } else {
                    mBitmap = BitmapFactory.decodeFile(fullImage);
                }

                // Views are touched only on the UI thread, so the bitmap is handed back here. If
                // the page's views are gone by then, nothing is shown. If decoding gave no usable
                // bitmap, this returns with the progress bar still showing.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ivCropView == null || mBitmap == null || mBitmap.isRecycled()) {
                            return;
                        }
                        ivCropView.setImageBitmap(mBitmap);
                        progressBar.setVisibility(View.GONE);
                        if (fileItemTableModel.getExtensionFieldBean() != null) {
                            if (!TextUtils.isEmpty(fileItemTableModel.getExtensionFieldBean().getPointStr())) {
                                // The stored string must hold eight comma-separated integers. For
                                // "10,20,300,20,300,400,10,400" the corners become (10,20),
                                // (300,20), (300,400) and (10,400).
                                arr = fileItemTableModel.getExtensionFieldBean().getPointStr().split(",");
                                autoArr = arr;
                                if (arr != null && arr.length > 0) {
                                    point[0] = new Point(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]));
                                    point[1] = new Point(Integer.parseInt(arr[2]), Integer.parseInt(arr[3]));
                                    point[2] = new Point(Integer.parseInt(arr[4]), Integer.parseInt(arr[5]));
                                    point[3] = new Point(Integer.parseInt(arr[6]), Integer.parseInt(arr[7]));
                                    ivCropView.setCropPoints(point);
                                }
                            } else {
                                // With no stored corners the whole image is selected. With no
                                // extension bean at all, neither happens.
                                ivCropView.setFullImgCrop();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void initListener() {
        // Every drag of a corner rewrites the model's point string through getCropPoints.
        ivCropView.setOnMoveListener(new CropImageView.OnMoveListener() {
            @Override
            public void move() {//监听裁剪view滑动
                getCropPoints();
            }
        });
    }

    /**
     * Returns the same model object that the edits above have changed in place.
     */
    public FileItemTableModel getMovePointModel() {
        return fileItemTableModel;
    }

    public void setAutoCropPhoto() {
        if (ivCropView != null) {
            progressBar.setVisibility(View.VISIBLE);
            // Beyond showing and hiding the progress bar, nothing happens unless the predictor is
            // loaded. The predictor runs synchronously on the calling thread.
            if (MyApplication.predictor.isLoaded()) {
                Bitmap bm = mBitmap;
                MyApplication.predictor.setInputImage(bm);
                long[] res = MyApplication.predictor.process();
                // Corners are drawn from a result of at least eight values, but the crop is saved
                // only when there are exactly eight.
                if (res != null && res.length >= 8) {
                    point[0] = new Point((int) res[0], (int) res[1]);
                    point[1] = new Point((int) res[2], (int) res[3]);
                    point[2] = new Point((int) res[4], (int) res[5]);
                    point[3] = new Point((int) res[6], (int) res[7]);
                    ivCropView.setCropPoints(point);
                }
                if (res != null && res.length == 8) {//自动裁剪
                    progressBar.setVisibility(View.GONE);
                    Bitmap cropbitmap = ImageNativeUtils.nativeGetPTimg(bm, res, 0);
                    // The cropped result is saved under the name for index 0, separate from the
                    // index -1 full image that getImageCropBitmap loads, and the detected corners
                    // are kept.
                    FileCommonUtils.saveBitmapToGallery(FileCommonUtils.getAbsolutePath(fileItemTableModel) + FileCommonUtils.getFileName(0), cropbitmap);
                    fileItemTableModel.getExtensionFieldBean().setPointStr(DateUtil.arrayListToString(res));
                    fileItemTableModel.setEdit(true);
                }
            }
            // This runs on every path, so the bar is hidden even when the predictor is not loaded
            // or gives no result.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 全图裁剪
     */
    public void setAllCropPhoto() {
        if (ivCropView != null) {
            // After the view selects the whole image, getCropPoints copies those corners into the
            // model so it matches what is shown.
            ivCropView.setFullImgCrop();
            getCropPoints();
        }
    }

    /**
     * 获取裁剪坐标范围,记录到一个全局变量
     */
    private void getCropPoints() {
        // The view is expected to return four corners. Each corner's x and y go into movePoint in
        // order before being joined into the stored string.
        Point[] cropPoints = ivCropView.getCropPoints();
        movePoint[0] = cropPoints[0].x;
        movePoint[1] = cropPoints[0].y;
        movePoint[2] = cropPoints[1].x;
        movePoint[3] = cropPoints[1].y;
        movePoint[4] = cropPoints[2].x;
        movePoint[5] = cropPoints[2].y;
        movePoint[6] = cropPoints[3].x;
        movePoint[7] = cropPoints[3].y;
        fileItemTableModel.getExtensionFieldBean().setPointStr(DateUtil.arrayListToString(movePoint));
        fileItemTableModel.setEdit(true);
    }

    public void setImgRotate() {
        // The view turns first, so the background task then reads the turned bitmap and corners.
        ivCropView.rotate();
        progressBar.setVisibility(View.VISIBLE);
        new setImgRotate().execute();
    }

    class setImgRotate extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The page's views may be released while this runs, so the crop view is taken once.
            CropImageView cropView = ivCropView;
            if (cropView != null && fileItemTableModel != null && fileItemTableModel.getExtensionFieldBean() != null) {
                // mBitmap is replaced by the turned bitmap, so a later auto-crop works on the
                // rotated picture.
                mBitmap = cropView.getBitmap();
                if (mBitmap != null && !mBitmap.isRecycled()) {
                    // The turned image is saved as the full image in a newly created folder, and
                    // the model's result path is then pointed at that folder name.
                    String folderName = FileCommonUtils.createImagePathGetFileName(true);
                    String rootImagePath = FileCommonUtils.getRootImagePath(true) + folderName + "/";
                    String fullImage = rootImagePath + FileCommonUtils.getFileName(-1);
                    FileCommonUtils.saveBitmapToGallery(fullImage, mBitmap);

                    Point[] cropPoints = cropView.getCropPoints();
                    movePoint[0] = cropPoints[0].x;
                    movePoint[1] = cropPoints[0].y;
                    movePoint[2] = cropPoints[1].x;
                    movePoint[3] = cropPoints[1].y;
                    movePoint[4] = cropPoints[2].x;
                    movePoint[5] = cropPoints[2].y;
                    movePoint[6] = cropPoints[3].x;
                    movePoint[7] = cropPoints[3].y;
                    fileItemTableModel.getExtensionFieldBean().setPointStr(DateUtil.arrayListToString(movePoint));
                    fileItemTableModel.setResultPath(folderName);
                    fileItemTableModel.setEdit(true);
                }
            }
            // The task reports true whether or not anything was saved.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // The bar may already be released when the task finishes, so it is checked before
            // being hidden.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_crop;
    }
}
