/*
 * Non-cancelable DialogFragment that shows a spinning icon, a title chosen by type, and a
 * done/total progress bar. Type, progress and total are stored in the arguments Bundle so they
 * survive recreation through the no-argument constructor, and onCreate reads them back.
 * onCreateView builds the view and fills in the first progress, and later setProgress calls update
 * it. onDestroyView drops the view references, so a setProgress call after that only stores the
 * values.
 */
package com.braredor.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.braredor.common.R;

/**
 * 识别中的等待框：转圈动画、按类型显示的标题，以及"已完成页数 / 总页数"的进度。
 * 不能手动取消，由调用方在请求结束时 dismiss。
 */
public class LoadGifNewDialog extends DialogFragment {
    private static final String KEY_TYPE = "type", KEY_PROGRESS = "progress", KEY_TOTAL = "total";
    private int mType;
    private int mProgress;
    private int mTotal;
    private ProgressBar mProgressBar;
    private TextView mProgressText;

    /**
     * The framework needs this constructor to recreate the fragment; the fields are then filled
     * only from the arguments in onCreate.
     */
    public LoadGifNewDialog() {
    }

    /**
     * @param type     识别类型：3/4 表格，6 翻译，其它为文字
     * @param progress 已完成的页数
     * @param total    总页数
     */
    public LoadGifNewDialog(Context context, int type, int progress, int total) {
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putInt(KEY_PROGRESS, progress);
        args.putInt(KEY_TOTAL, total);
        setArguments(args);
        mType = type;
        mProgress = progress;
        mTotal = total;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mType = args.getInt(KEY_TYPE);
            mTotal = args.getInt(KEY_TOTAL);
            // Keeps the larger of the stored progress and the argument, so a setProgress call made
            // before onCreate survives. For example, created with 0 then setProgress(2, 5) leaves
            // progress at 2, while total still comes from the arguments.
            mProgress = Math.max(mProgress, args.getInt(KEY_PROGRESS));
        }
        // This blocks both back-press and outside-touch dismissal.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature is removed here, before the fragment sets the dialog's content view.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_view_load, container, false);
        int title;
        if (mType == 3 || mType == 4) title = R.string.str_view_load_excel;
        else if (mType == 6) title = R.string.str_view_load_translate;
        else title = R.string.str_view_load_text;
        ((TextView) view.findViewById(R.id.tv_view_load_title)).setText(title);
        mProgressBar = view.findViewById(R.id.pb_view_load);
        mProgressText = view.findViewById(R.id.tv_view_load_progress);
        // Rotates the icon about its own center once per second, at constant speed, without end.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        view.findViewById(R.id.iv_view_load).startAnimation(rotate);
        updateProgress();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.7f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** 已完成 progress 页，共 total 页 */
    public void setProgress(int progress, int total) {
        mProgress = progress;
        mTotal = total;
        updateProgress();
    }

    private void updateProgress() {
        if (mProgressBar == null) return;
        // Total is clamped to at least 1 and done to the range 0 to total. So progress 7 of total
        // 5 shows 5/5, and total 0 shows 0/1.
        int total = Math.max(1, mTotal);
        int done = Math.max(0, Math.min(mProgress, total));
        mProgressBar.setMax(total);
        mProgressBar.setProgress(done);
        mProgressText.setText(getString(R.string.str_view_load_progress, done, total));
    }

    @Override
    public void dismiss() {
        // 请求可能在页面保存状态之后才结束，用 AllowingStateLoss 避免异常
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the endless rotation before the view is torn down.
        if (getView() != null) getView().findViewById(R.id.iv_view_load).clearAnimation();
        mProgressBar = null;
        mProgressText = null;
        super.onDestroyView();
    }
}
