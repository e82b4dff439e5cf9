/*
 * Shows a dialog with a title, a content text and a "finger" view drawn over a board, closed by
 * its confirm button. Once shown, it starts one endlessly reversing animation: the finger slides
 * across the board's width in swipe mode, or fades between full and 0.3 alpha otherwise.
 * Dismissing cancels and clears that animator, so a later show can start a fresh one.
 */
package com.braredor.scan.scanningking.view.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.braredor.common.dialog.CommonDialog;
import com.braredor.scan.scanningking.R;

/**
 * 带演示动画的说明框：一只"手指"在示意图上移动（涂抹式左右来回，或点按式缩放），"知道了"关闭。
 */
class GuideAnimationDialog extends Dialog {
    private final View mFinger;
    private final View mBoard;
    private final boolean mSwipe;
    private ObjectAnimator mAnimator;

    GuideAnimationDialog(Context context, int title, int content, boolean swipe) {
        super(context);
        mSwipe = swipe;
        // The view lookups below depend on the layout id passed here.
        CommonDialog.setupWindow(this, R.layout.dialog_view_guide_anim, 0.8f);
        ((TextView) findViewById(R.id.tv_view_guide_title)).setText(title);
        ((TextView) findViewById(R.id.tv_view_guide_content)).setText(content);
        mFinger = findViewById(R.id.v_view_guide_finger);
        mBoard = findViewById(R.id.fl_view_guide_board);
        findViewById(R.id.tv_view_dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Posted so the board and finger have been laid out; before layout getWidth returns 0 and
        // the slide distance would be 0.
        mBoard.post(new Runnable() {
            @Override
            public void run() {
                // Skips the start if the dialog was dismissed before the runnable ran, or if a
                // repeated show already started an animator.
                if (!isShowing() || mAnimator != null) return;
                if (mSwipe) {
                    // Example: board 600 px, finger 80 px gives a 520 px slide; a finger wider
                    // than the board clamps to 0 instead of a negative distance.
                    float distance = Math.max(0, mBoard.getWidth() - mFinger.getWidth());
                    mAnimator = ObjectAnimator.ofFloat(mFinger, "translationX", 0, distance);
                } else {
                    mAnimator = ObjectAnimator.ofFloat(mFinger, "alpha", 1f, 0.3f);
                }
                mAnimator.setDuration(1200);
                mAnimator.setRepeatCount(ValueAnimator.INFINITE);
                mAnimator.setRepeatMode(ValueAnimator.REVERSE);
                mAnimator.start();
            }
        });
    }

    @Override
    public void dismiss() {
        // Clearing the animator is what lets the guard in show start a new animation the next time
        // the dialog opens.
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = null;
        super.dismiss();
    }
}
