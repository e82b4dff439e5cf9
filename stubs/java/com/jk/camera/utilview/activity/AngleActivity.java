// Stand-in for the maker's camera SDK (com.jk.camera): the ruler (extra "type" = "rule", 尺子)
// and protractor ("angle", 量角器) tools. The ruler is drawn in real millimetres from the screen
// density; the protractor's arm follows a drag and shows its angle.
package com.jk.camera.utilview.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

public class AngleActivity extends ToolBaseActivity {

    private boolean isRule() {
        return "rule".equals(getIntent().getStringExtra("type"));
    }

    @Override
    protected String toolName() {
        return isRule() ? "尺子" : "量角器";
    }

    @Override
    protected View createToolView() {
        return isRule() ? new RulerView(this) : new ProtractorView(this);
    }

    private static Paint paint(Context c, int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setStrokeWidth(2);
        p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, c.getResources().getDisplayMetrics()));
        return p;
    }

    /** Ticks every millimetre along the left edge, numbered every centimetre. */
    private static class RulerView extends View {
        private final Paint p;

        RulerView(Context c) {
            super(c);
            p = paint(c, Color.BLACK);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float pxPerMm = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1, getResources().getDisplayMetrics());
            for (int mm = 0; mm * pxPerMm < getHeight(); mm++) {
                float y = mm * pxPerMm;
                float len = mm % 10 == 0 ? 60 : mm % 5 == 0 ? 40 : 24;
                canvas.drawLine(0, y, len, y, p);
                if (mm % 10 == 0) canvas.drawText(String.valueOf(mm / 10), len + 8, y + p.getTextSize() / 2, p);
            }
        }
    }

    /** Half circle with a tick every degree; a drag sets the arm. */
    private class ProtractorView extends View {
        private final Paint p;
        private final Paint arm;
        private double angle = 90;

        ProtractorView(Context c) {
            super(c);
            p = paint(c, Color.BLACK);
            arm = paint(c, Color.RED);
            arm.setStrokeWidth(4);
            showAngle();
        }

        private float cx() {
            return getWidth() / 2f;
        }

        private float cy() {
            return getHeight() * 0.75f;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float r = Math.min(getWidth() / 2f, cy()) * 0.9f;
            p.setStyle(Paint.Style.STROKE);
            canvas.drawArc(new RectF(cx() - r, cy() - r, cx() + r, cy() + r), 180, 180, false, p);
            p.setStyle(Paint.Style.FILL);
            for (int d = 0; d <= 180; d++) {
                double a = Math.toRadians(d);
                float len = d % 10 == 0 ? 30 : d % 5 == 0 ? 20 : 10;
                float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
                canvas.drawLine(cx() + cos * r, cy() - sin * r, cx() + cos * (r - len), cy() - sin * (r - len), p);
                if (d % 30 == 0) canvas.drawText(String.valueOf(d), cx() + cos * (r - 70), cy() - sin * (r - 70), p);
            }
            double a = Math.toRadians(angle);
            canvas.drawLine(cx(), cy(), cx() + (float) Math.cos(a) * r, cy() - (float) Math.sin(a) * r, arm);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_MOVE) {
                double a = Math.toDegrees(Math.atan2(cy() - e.getY(), e.getX() - cx()));
                angle = Math.max(0, Math.min(180, a));
                showAngle();
                invalidate();
                return true;
            }
            return super.onTouchEvent(e);
        }

        private void showAngle() {
            tvValue.setText(String.format(Locale.CHINA, "%.1f°", angle));
        }
    }
}
