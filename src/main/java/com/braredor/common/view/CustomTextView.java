/*
 * Text view that acts as a button: it centres its text unless the layout sets a gravity, is always
 * clickable, and fades its alpha with the pressed and enabled states.
 */
package com.braredor.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 按钮样式的文字：居中显示，按下或不可用时变淡，给出点击反馈。
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the android gravity attribute is checked, so a gravity set in XML is kept.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "gravity") == null) {
            setGravity(Gravity.CENTER);
        }
        setClickable(true);
    }

    @Override
    protected void drawableStateChanged() {
        // Alpha is recomputed on every state change, and the disabled state takes precedence over
        // pressed.
        super.drawableStateChanged();
        // 按下 0.6，不可用 0.4，其余不透明
        setAlpha(!isEnabled() ? 0.4f : (isPressed() ? 0.6f : 1f));
    }
}
