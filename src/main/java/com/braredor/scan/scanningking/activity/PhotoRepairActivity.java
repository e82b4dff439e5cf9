/*
 * Lets the user choose sharpening, colouring or both for the first page of a scanned document,
 * runs them against remote services, then opens the result page. initData shows the cropped image
 * at file index 0 in a zoomable view. The confirm button either runs setPhotoRepair or hands off
 * to dealVipLogin; the listener callback onVipState also re-enters setPhotoRepair. Sharpening
 * downloads its result over index 0 and, when colouring is also chosen, chains into setImageColor,
 * which compresses the image, uploads it as base64 and decodes the reply over index 0. Success
 * paths end in toResultActivity, which saves the model and replaces this page with the detail
 * page; photoClearSuccessFlag tells colouring's failure branches whether sharpening has already
 * returned.
 */
package com.braredor.scan.scanningking.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.braredor.common.base.BaseCommonActivity;
import com.braredor.common.dialog.CommonDialog;
import com.braredor.common.event.EvenBusUtil;
import com.braredor.common.file.FileCommonUtils;
import com.braredor.common.http.Cb_NetApi;
import com.braredor.common.http.bean.BaseBean;
import com.braredor.common.http.bean.ColourBean;
import com.braredor.common.http.bean.PhotoFixBean;
import com.braredor.common.http.util.NetWorkListener;
import com.braredor.common.utils.AppKitUtil;
import com.braredor.common.utils.AppManager;
import com.braredor.common.utils.DownloadUtil;
import com.braredor.common.utils.MD5ToolsUtil;
import com.braredor.common.utils.StartActivityUtil;
import com.braredor.common.utils.ToastUtil;
import com.braredor.common.view.AdaptiveLevelScales;
import com.braredor.common.view.MyToolbar;
import com.braredor.common.weight.model.FileItemTableModel;
import com.braredor.common.weight.model.GeneralTableModel;
import com.braredor.scan.scanningking.R;
import com.braredor.scan.scanningking.UsersSeversManage;
import com.braredor.scan.scanningking.utils.SaveFileCommonUtils;
import com.braredor.scan.scanningking.utils.StatisticsUtils;
import com.braredor.scan.scanningking.utils.UiUtils;
import com.braredor.scan.scanningking.view.dialog.ScanAnimationDialog;
import com.braredor.scan.scanningking.weight.Constant;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.panpf.sketch.SketchImageView;

import okhttp3.RequestBody;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 图片修复界面
 */
public class PhotoRepairActivity extends BaseCommonActivity implements UsersSeversManage.setUserStateLister {

    @BindView(R.id.toolbar)
    MyToolbar toolbar;
    @BindView(R.id.iv_img)
    SketchImageView ivImage;
    @BindView(R.id.tv_photo_clear)
    TextView tvPhotoClear;
    @BindView(R.id.tv_photo_clear_layout)
    LinearLayout tvPhotoClearLayout;
    @BindView(R.id.tv_photo_color)
    TextView tvPhotoColor;
    @BindView(R.id.tv_photo_color_layout)
    LinearLayout tvPhotoColorLayout;
    @BindView(R.id.ct_image_sure)
    TextView ctImageSure;
    FileItemTableModel fileItemTableModel;
    /**
     * Sharpening starts selected and colouring unselected; the two toggles flip these, and
     * setPhotoRepair refuses to run while both are false.
     */
    boolean photoClearFlag = true;
    boolean photoColorFlag = false;
    /**
     * Set to true whenever the sharpening request returns, on success or failure, so a later
     * colouring failure can still fall back to the result page.
     */
    boolean photoClearSuccessFlag = false;
    String cropPath;
    Bitmap mBitmap;
    private GeneralTableModel generalTableModel;
    private ScanAnimationDialog scanAnimationDialog;
    UsersSeversManage usersSeversManage;
    /**
     * Guards finish(): while false, finish shows a confirm dialog instead of closing; it is set to
     * true just before every real close.
     */
    boolean isFinish = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_repair;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        isImmersionBarEnabled = false;
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Without a bundle, generalTableModel stays null and initData loads nothing.
        if (null == bundle) return;
        generalTableModel = (GeneralTableModel) bundle.getSerializable("filePictureList");
        setToolbarUp(toolbar, getResources().getString(R.string.str_photo_repair_edit_title));
        usersSeversManage = UsersSeversManage.getInstance();
        // Registers this activity as the user-state listener, whose onVipState callback re-runs
        // setPhotoRepair.
        usersSeversManage.setUserStateLister(this);
    }

    @Override
    public void initData() {
        // Only the first file item is repaired; when the model, its list or its first entry is
        // null, the view stays empty.
        if (generalTableModel != null && generalTableModel.getFileItemTableModelList() != null && generalTableModel.getFileItemTableModelList().get(0) != null) {
            fileItemTableModel = generalTableModel.getFileItemTableModelList().get(0);
            if (fileItemTableModel != null) {
                // cropPath, the file at index 0 in the item's folder, is both the input sent for
                // repair and the path every result is written back over.
                cropPath = FileCommonUtils.getAbsolutePath(fileItemTableModel) + FileCommonUtils.getFileName(0);//裁切图
                mBitmap = BitmapFactory.decodeFile(cropPath);
                // The image is shown only when decoding produced a live bitmap; read mode and
                // adaptive scales let the user zoom into it.
                if (mBitmap != null && !mBitmap.isRecycled()) {
                    ivImage.setImageBitmap(mBitmap);
                    ivImage.setZoomEnabled(true);
                    ivImage.getZoomer().setReadMode(true);
                    ivImage.getZoomer().setZoomScales(new AdaptiveLevelScales());
                }
            }
        }
    }

    @Override
    public void initListener() {
        tvPhotoClearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the flag and restyles the button to match the new value.
                photoClearFlag = !photoClearFlag;
                setPhotoClearView(photoClearFlag);
            }
        });
        tvPhotoColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoColorFlag = !photoColorFlag;
                setPhotoColorView(photoColorFlag);
            }
        });

        ctImageSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//去修复
                // The click is logged under "70002" before the membership check, so it is counted
                // even when the user is sent to dealVipLogin.
                StatisticsUtils.getInstance(PhotoRepairActivity.this).onClickStatistics("70002", "0");
                //判断是否是会员
                if (!usersSeversManage.isVipIntercept()) {
                    setPhotoRepair();
                } else {
                    usersSeversManage.dealVipLogin(PhotoRepairActivity.this);
                }
            }
        });

    }

    @Override
    public void onVipState() {
        setPhotoRepair();
    }

    /**
     * 去修复
     */
    private void setPhotoRepair() {
        // With neither option chosen only a hint toast appears and no request is made.
        if (!photoClearFlag && !photoColorFlag) {
            ToastUtil.toast(getResources().getString(R.string.str_photo_repair_edit_bt_tips));
        } else {
            // The current bitmap is saved as the original at index -1 before any request; the
            // detail page reads that file as the before image and index 0 as the after image.
            String originalPath = FileCommonUtils.getAbsolutePath(fileItemTableModel) + FileCommonUtils.getFileName(-1);
            if (null != mBitmap) {
                FileCommonUtils.saveBitmapToGallery(originalPath, mBitmap);//保存原图
            }
            // The dialog created here is the one every later callback updates and dismisses.
            scanAnimationDialog = new ScanAnimationDialog(this, cropPath);
            scanAnimationDialog.show();
            // Sharpening runs first when chosen and colouring follows from its callbacks; with
            // only colouring chosen, setImageColor is called directly.
            if (photoClearFlag) {
                setImageClear();
            } else {
                setImageColor();
            }
        }
    }

    /**
     * 去清晰
     */
    private void setImageClear() {

        // The sign is the MD5 of the cropped file's MD5 joined with a fixed salt string, so it is
        // tied to the file content at this moment.
        String md5 = MD5ToolsUtil.getMD5(MD5ToolsUtil.getFileMD5(new File(cropPath)) + "YOUR_SIGN_SALT");
        String channel = AppKitUtil.getAppMetaData(mContext, "SOFT");

        Map<String, RequestBody> map = new HashMap<>();
        // Each form field goes as a part with no media type; the file itself is passed separately
        // to photoClear.
        map.put("sign", RequestBody.create(null, md5));
        map.put("soft", RequestBody.create(null, channel));
        map.put("job", RequestBody.create(null, "old_photo.repair"));
        Cb_NetApi.photoClear(okHttpApi, map, new File(cropPath), new NetWorkListener<BaseBean<PhotoFixBean>>() {
            @Override
            public void onSucc(BaseBean<PhotoFixBean> beanBaseBean) {
                photoClearSuccessFlag = true;
                // With at least one file in the reply, the first URL is downloaded and the
                // colouring choice travels along as a flag; otherwise colouring, if chosen, runs
                // on the unchanged crop.
                if (null != beanBaseBean && beanBaseBean.getData() != null && beanBaseBean.getData().getResult() != null && beanBaseBean.getData().getResult().getFiles() != null && beanBaseBean.getData().getResult().getFiles().size() > 0) {
                    onDownLoadImage(beanBaseBean.getData().getResult().getFiles().get(0), photoColorFlag);
                } else {
                    if (photoColorFlag) {
                        setImageColor();
                    }
                }
            }

            @Override
            public void onNetError(Throwable throwable) {
                ToastUtil.toast("修复失败");
                // Marking sharpening as returned even on failure lets a later colouring failure
                // still open the result page, which then shows the unchanged crop at index 0.
                photoClearSuccessFlag = true;
                if (photoColorFlag) {
                    setImageColor();
                } else {
                    ToastUtil.toast("修复失败");
                    scanAnimationDialog.dismiss();
                }
            }

            @Override
            public void onFail(BaseBean<PhotoFixBean> beanBaseBean) {
                ToastUtil.toast("修复失败");
                photoClearSuccessFlag = true;
                if (photoColorFlag) {
                    setImageColor();
                } else {
                    ToastUtil.toast("修复失败");
                    scanAnimationDialog.dismiss();
                }
            }
        });
    }

    /**
     * 去上色
     */
    private void setImageColor() {
        if (null != scanAnimationDialog) {
            // Switches the dialog to scan type 2 before the colouring step starts.
            scanAnimationDialog.setScanType(2);
        }
        // Luban compresses the crop before upload; files under ignoreBy's 10 KB are left as they
        // are, and the filter skips empty paths.
        Luban.with(this).load(cropPath)
                .ignoreBy(10).setFocusAlpha(false)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !TextUtils.isEmpty(path);
                    }
                }).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                Cb_NetApi.photoColor(okHttpApi, MD5ToolsUtil.imageToBase64(file.getPath()), new NetWorkListener<BaseBean<ColourBean>>() {
                    @Override
                    public void onSucc(BaseBean<ColourBean> beanBaseBean) {
                        if (null != scanAnimationDialog) {
                            scanAnimationDialog.setProgressTime(10);
                        }
                        // A reply without data only closes the dialog, with no toast and no result
                        // page.
                        if (null != beanBaseBean && null != beanBaseBean.getData()) {
                            String rePath = FileCommonUtils.getAbsolutePath(fileItemTableModel) + FileCommonUtils.getFileName(0);
                            // Decode the returned base64 over index 0. The result page opens only
                            // when the write succeeds; a failed write ends as a failed colouring.
                            if (MD5ToolsUtil.base64ToFile(beanBaseBean.getData().getImage(), rePath)) {
                                if (null != scanAnimationDialog) {
                                    scanAnimationDialog.dismiss();
                                }
                                toResultActivity();
                            } else {
                                // Routing a failed write to onFail gives it the same fallback as a
                                // failed reply: the result page when sharpening has returned,
                                // otherwise a toast.
                                onFail(beanBaseBean);
                            }
                        } else {
                            if (null != scanAnimationDialog) {
                                scanAnimationDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onNetError(Throwable throwable) {
                        // When sharpening was chosen and has returned, a colouring failure still
                        // opens the result page with whatever index 0 holds: the sharpened image,
                        // or the crop if sharpening also failed.
                        if (photoClearFlag && photoClearSuccessFlag) {
                            toResultActivity();
                        } else {
                            if (null != scanAnimationDialog) {
                                ToastUtil.toast("修复失败");
                                scanAnimationDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFail(BaseBean<ColourBean> beanBaseBean) {
                        if (photoClearFlag && photoClearSuccessFlag) {
                            toResultActivity();
                        } else {
                            if (null != scanAnimationDialog) {
                                ToastUtil.toast("修复失败");
                                scanAnimationDialog.dismiss();
                            }
                        }
                    }
                });

            }

            @Override
            public void onError(Throwable throwable) {
                // A compression failure takes the same fallback as a failed colouring request.
                if (photoClearFlag && photoClearSuccessFlag) {
                    toResultActivity();
                } else {
                    if (null != scanAnimationDialog) {
                        ToastUtil.toast("修复失败");
                        scanAnimationDialog.dismiss();
                    }
                }
            }
        }).launch();
    }


    /**
     * 下载网络图片
     */
    private void onDownLoadImage(String downLoadImageUrl, boolean isImageColour) {

        if (null != scanAnimationDialog) {
            scanAnimationDialog.setProgressTime(10);
        }

        // The download target is index 0, the same file as cropPath, so a following colouring step
        // compresses the sharpened image.
        String rePath = FileCommonUtils.getAbsolutePath(fileItemTableModel);
        String fileName = FileCommonUtils.getFileName(0);

        DownloadUtil.get().download(mContext, downLoadImageUrl, rePath, fileName, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                // Nothing more is done once the activity is closing; the remaining work is posted
                // to the UI thread before it touches the dialog or starts another page.
                if (isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isImageColour) {
                            toResultActivity();
                            scanAnimationDialog.dismiss();
                        } else {
                            setImageColor();
                        }
                    }
                });
            }

            @Override
            public void onDownloading(int progress) {

            }

            @Override
            public void onDownloadFailed() {
                // A failed download falls back to colouring the unchanged crop when colouring was
                // chosen.
                if (isImageColour) {
                    setImageColor();
                } else {
                    ToastUtil.toast("修复失败");
                    scanAnimationDialog.dismiss();
                }
            }
        });
    }


    /**
     * 跳转至详情页
     */
    private void toResultActivity() {
        // Only a true save result closes the camera page, posts EVENT_GO_BACK_MAIN and opens the
        // detail page with the same model under "filePictureList"; isFinish is set first so finish
        // closes without the confirm dialog.
        new SaveFileCommonUtils(this, generalTableModel, new SaveFileCommonUtils.onSaveFileListen() {
            @Override
            public void onSaveFileSuccess(Object object) {
                boolean isResult = (boolean) object;
                if (isResult) {
                    AppManager.getAppManager().finishActivity(CameraActivity.class);
                    EvenBusUtil.instance().postEventMesage(Constant.EVENT_GO_BACK_MAIN);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("filePictureList", generalTableModel);
                    StartActivityUtil.startActivity(PhotoRepairActivity.this, PhotoRepairDetailActivity.class, bundle);
                    isFinish = true;
                    finish();
                }
            }
        });

    }


    /**
     * Only the look changes here; the value passed in is the field the click handler has just
     * toggled.
     */
    private void setPhotoClearView(boolean photoClearFlag) {
        if (photoClearFlag) {
            tvPhotoClearLayout.setBackground(getResources().getDrawable(R.drawable.drawable_repair_select_bg));
            tvPhotoClear.setTextColor(getResources().getColor(R.color.colorAccent));
            UiUtils.setLeftImg(this, tvPhotoClear, R.mipmap.ic_clear_select);
        } else {
            tvPhotoClearLayout.setBackground(getResources().getDrawable(R.drawable.drawable_repair_unselect_bg));
            tvPhotoClear.setTextColor(getResources().getColor(R.color.color_999999));
            UiUtils.setLeftImg(this, tvPhotoClear, R.mipmap.ic_clear_unselect);
        }
    }

    private void setPhotoColorView(boolean photoColorFlag) {
        if (photoColorFlag) {
            tvPhotoColorLayout.setBackground(getResources().getDrawable(R.drawable.drawable_repair_select_bg));
            tvPhotoColor.setTextColor(getResources().getColor(R.color.colorAccent));
            UiUtils.setLeftImg(this, tvPhotoColor, R.mipmap.ic_color_select);
        } else {
            tvPhotoColorLayout.setBackground(getResources().getDrawable(R.drawable.drawable_repair_unselect_bg));
            tvPhotoColor.setTextColor(getResources().getColor(R.color.color_999999));
            UiUtils.setLeftImg(this, tvPhotoColor, R.mipmap.ic_color_unselect);
        }
    }

    @Override
    public void finish() {
        // Any close not flagged by isFinish asks first; on confirm the whole root image folder is
        // deleted and finish re-enters with isFinish true to close for real, while a declined
        // dialog leaves the page open.
        if (isFinish) {
            super.finish();
        } else {
            CommonDialog commonDialog = new CommonDialog(this, getResources().getString(R.string.str_finish_page_title), new CommonDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        FileCommonUtils.delAllFile(FileCommonUtils.getRootImagePath(true));
                        isFinish = true;
                        dialog.dismiss();
                        finish();
                    }
                }
            });
            commonDialog.setTitle(getResources().getString(R.string.str_finish_page_tips));
            commonDialog.show();
        }
    }
}
