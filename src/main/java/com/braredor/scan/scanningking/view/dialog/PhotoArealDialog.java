/*
 * Popup where the user types a length and picks a unit from a radio group. Confirm parses the
 * trimmed text; unparseable or non-positive input shows the error view and keeps the popup open.
 * Valid input hides the error, dismisses, then passes the raw trimmed text and the unit string to
 * the listener.
 */
package com.braredor.scan.scanningking.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.braredor.scan.scanningking.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 输入参考线的实际长度并选择单位（mm / cm / m）。只在输入的是正数时回调 onClickItem 并关闭。
 */
public class PhotoArealDialog extends CenterPopupView {

    public interface ClickListener {
        /**
         * The value is the trimmed text as typed, not the parsed float, so the receiver does its
         * own parsing.
         */
        void onClickItem(String value, String unit);
    }

    private ClickListener mListener;
    private EditText mValueView;
    private RadioGroup mUnitGroup;
    private TextView mErrorView;

    public PhotoArealDialog(Context context) {
        super(context);
    }

    public void setClickListener(ClickListener listener) {
        mListener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_view_photo_area;
    }

    /**
     * The views are looked up here, so onSure can only run after the popup has been created.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        mValueView = findViewById(R.id.et_view_area_length);
        mUnitGroup = findViewById(R.id.rg_view_area_unit);
        mErrorView = findViewById(R.id.tv_view_area_error);
        findViewById(R.id.tv_view_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_view_dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSure();
            }
        });
    }

    private void onSure() {
        String value = mValueView.getText().toString().trim();
        float length;
        try {
            // A parse failure becomes 0 so the single check below covers it; "", "abc" and "-3"
            // all show the error.
            length = Float.parseFloat(value);
        } catch (NumberFormatException e) {
            length = 0;
        }
        if (length <= 0) {
            mErrorView.setVisibility(View.VISIBLE);
            return;
        }
        mErrorView.setVisibility(View.GONE);
        int checked = mUnitGroup.getCheckedRadioButtonId();
        // An unchecked group (id -1) or any other button falls through to "cm".
        String unit = checked == R.id.rb_view_unit_mm ? "mm" : checked == R.id.rb_view_unit_m ? "m" : "cm";
        // Dismisses before calling back; with no listener set, the confirm tap only closes the
        // popup.
        dismiss();
        if (mListener != null) mListener.onClickItem(value, unit);
    }
}
