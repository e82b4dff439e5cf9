/*
 * Full-screen, non-cancelable overlay shown while an image is processed: the image is decoded
 * downsampled to the screen width, a scan line sweeps up and down over its frame, and a tip text
 * is chosen from the file type and scan type. An optional percentage climbs linearly toward 99 and
 * keeps its value across restarts. The constructor sets the tip; show starts the sweep after
 * layout and, if requested, the default 15-second progress; setProgressTime can restart the climb
 * at any time. dismiss cancels both animators and only closes the window if it is showing.
 */
package com.braredor.scan.scanningking.view.dialog;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.braredor.scan.scanningking.R;

/**
 * 上传识别时的扫描动画：显示正在处理的图片，一条扫描线在图上来回移动，下方是提示文字，
 * 可选地显示一个随时间增长的百分比（请求结束前停在 99%）。
 */
public class ScanAnimationDialog extends Dialog {
    /**
     * Used by show only when progress was requested and no progress animator exists yet.
     */
    private static final int DEFAULT_PROGRESS_SECONDS = 15;
    private final View mScanLine;
    private final View mImageFrame;
    private final TextView mTipsView;
    private final TextView mProgressView;
    private final int mFileType;
    /**
     * Starts at 1, so the photo-repair tip is the sharpening text until setScanType(2) is called.
     */
    private int mScanType = 1;
    /**
     * Kept between animators so a restarted climb continues from the last shown value instead of
     * from 0.
     */
    private int mProgress;
    private ValueAnimator mScanAnimator;
    private ValueAnimator mProgressAnimator;
    private final boolean mShowProgress;

    /** 照片修复用：先"变清晰"（scanType 1），可用 setScanType(2) 切到"上色" */
    public ScanAnimationDialog(Context context, String imgPath) {
        // File type 8 selects the photo-repair tips; no percentage is shown unless setProgressTime
        // is called.
        this(context, imgPath, 8, false);
    }

    /**
     * @param fileType     决定提示文字
     * @param showProgress true 时一打开就显示自动增长的百分比
     */
    public ScanAnimationDialog(Context context, String imgPath, int fileType, boolean showProgress) {
        super(context);
        mFileType = fileType;
        mShowProgress = showProgress;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_view_scan);
        // Back and outside taps do not close it; the caller has to call dismiss when the request
        // ends.
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        mScanLine = findViewById(R.id.v_view_scan_line);
        mImageFrame = findViewById(R.id.fl_view_scan_image);
        mTipsView = findViewById(R.id.tv_view_scan_tips);
        mProgressView = findViewById(R.id.tv_view_scan_progress);
        // Decoded for the screen width; on a null result the image view keeps what the layout
        // gives it.
        Bitmap bitmap = decode(imgPath, context.getResources().getDisplayMetrics().widthPixels);
        if (bitmap != null) {
            ((ImageView) findViewById(R.id.iv_view_scan_image)).setImageBitmap(bitmap);
        }
        updateTips();
    }

    /** 1 清晰化，2 上色 */
    public void setScanType(int scanType) {
        mScanType = scanType;
        updateTips();
    }

    /** 百分比在 seconds 秒内从当前值涨到 99% */
    public void setProgressTime(int seconds) {
        // Also works before show and makes the percentage visible even when showProgress was
        // false; show then skips its default start because an animator already exists.
        startProgress(seconds);
    }

    @Override
    public void show() {
        super.show();
        mImageFrame.post(new Runnable() {
            @Override
            public void run() {
                startScan();
            }
        });
        // Prevents show from overwriting a duration set earlier through setProgressTime.
        if (mShowProgress && mProgressAnimator == null) {
            startProgress(DEFAULT_PROGRESS_SECONDS);
        }
    }

    @Override
    public void dismiss() {
        if (mScanAnimator != null) mScanAnimator.cancel();
        if (mProgressAnimator != null) mProgressAnimator.cancel();
        mScanAnimator = null;
        mProgressAnimator = null;
        // Guarded so dismiss can be called when the dialog was never shown or was already closed.
        if (isShowing()) super.dismiss();
    }

    private void startScan() {
        // Runs from a posted runnable, so it skips if the dialog closed first or a sweep already
        // exists.
        if (!isShowing() || mScanAnimator != null) return;
        // Example: a 900 px frame and a 4 px line give a sweep from 0 to 896 px, then back, every
        // 1.5 s.
        int height = Math.max(0, mImageFrame.getHeight() - mScanLine.getHeight());
        mScanAnimator = ValueAnimator.ofFloat(0, height);
        mScanAnimator.setDuration(1500);
        mScanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mScanAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mScanAnimator.setInterpolator(new LinearInterpolator());
        mScanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mScanLine.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
        mScanAnimator.start();
    }

    private void startProgress(int seconds) {
        if (mProgressAnimator != null) mProgressAnimator.cancel();
        mProgressView.setVisibility(View.VISIBLE);
        // Counts up to 99, never 100; example: at 40% with setProgressTime(10) it climbs from 40
        // to 99 over 10 s.
        mProgressAnimator = ValueAnimator.ofInt(mProgress, 99);
        // Zero or negative seconds become a 1-second climb, keeping the duration positive.
        mProgressAnimator.setDuration(Math.max(1, seconds) * 1000L);
        mProgressAnimator.setInterpolator(new LinearInterpolator());
        mProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Integer) animation.getAnimatedValue();
                mProgressView.setText(mProgress + "%");
            }
        });
        mProgressAnimator.start();
    }

    private void updateTips() {
        int res;
        // Type 8 picks colouring or sharpening by scan type; 6, 7 and 9 have their own tips; every
        // other type gets the general text tip.
        if (mFileType == 8) {
            res = mScanType == 2 ? R.string.str_view_scan_color : R.string.str_view_scan_clear;
        } else if (mFileType == 6) {
            res = R.string.str_view_scan_translate;
        } else if (mFileType == 7) {
            res = R.string.str_view_scan_paper;
        } else if (mFileType == 9) {
            res = R.string.str_view_scan_count;
        } else {
            res = R.string.str_view_scan_text;
        }
        mTipsView.setText(res);
    }

    /** 按目标宽度采样解码，避免大图占用过多内存 */
    private static Bitmap decode(String path, int targetWidth) {
        if (TextUtils.isEmpty(path)) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions; a width of 0 or less means the file could not be
        // read.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0) return null;
        int sample = 1;
        while (options.outWidth / (sample * 2) >= targetWidth) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
