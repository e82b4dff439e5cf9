/*
 * Sends each touch event to a pinch-scale detector and then to a single-finger gesture detector
 * with long press enabled. Both detectors report to one listener. After both have seen the event,
 * the listener is also told when the gesture ends.
 */
package com.braredor.common.doodle;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 把触摸事件同时交给单指手势和双指缩放识别，并在手指全部抬起时通知监听者。
 */
public class DoodleTouchDetector {

    public interface IDetectorListener extends GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {
        /** 最后一根手指抬起或触摸被取消 */
        void onUpOrCancel(MotionEvent e);
    }

    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private final IDetectorListener mListener;

    public DoodleTouchDetector(Context context, IDetectorListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, listener);
        mGestureDetector.setIsLongpressEnabled(true);
        mScaleDetector = new ScaleGestureDetector(context, listener);
    }

    /**
     * ACTION_UP comes only when the last pointer lifts; earlier lifts arrive as ACTION_POINTER_UP.
     * So onUpOrCancel fires once per gesture, after both detectors have handled the event. The
     * method always returns true.
     */
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mListener.onUpOrCancel(event);
        }
        return true;
    }
}
