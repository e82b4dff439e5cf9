/*
 * A dialog for editing a count's details. setContNum fills in the count text and the current
 * values before the dialog is shown. The sure button parses the fields, dismisses the dialog and
 * hands the length, unit name and remark to the listener. Cancel only dismisses.
 */
package com.braredor.scan.scanningking.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braredor.common.dialog.CommonDialog;
import com.braredor.scan.scanningking.R;

import java.math.BigDecimal;

/**
 * 计数详情：显示数量，填写单个长度、单位名称和备注。确定时回调 onClickSure；
 * 长度留空或不是数字按 0 处理（调用方据此清除图上的详情文字）。
 */
public class CountDetailDialog extends Dialog {

    public interface ClickListener {
        void onClickSure(double countLength, String companyName, String countRemake);
    }

    private final TextView mNumView;
    private final EditText mLengthView;
    private final EditText mCompanyView;
    private final EditText mRemarkView;
    private ClickListener mListener;

    public CountDetailDialog(Context context) {
        super(context);
        CommonDialog.setupWindow(this, R.layout.dialog_view_count_detail, 0.85f);
        mNumView = findViewById(R.id.tv_view_count_num);
        mLengthView = findViewById(R.id.et_view_count_length);
        mCompanyView = findViewById(R.id.et_view_count_company);
        mRemarkView = findViewById(R.id.et_view_count_remark);
        findViewById(R.id.tv_view_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_view_dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double length = 0;
                try {
                    // Blank or non-numeric input keeps length at 0. For example, "abc" or "" give
                    // 0, and "1.50" gives 1.5.
                    length = Double.parseDouble(mLengthView.getText().toString().trim());
                } catch (NumberFormatException ignored) {
                }
                // The dialog is dismissed before the callback, so the listener sees it already
                // closed.
                dismiss();
                if (mListener != null) {
                    // Negative input is clamped to 0, for example "-3" gives 0. The unit and
                    // remark are trimmed.
                    mListener.onClickSure(Math.max(0, length), mCompanyView.getText().toString().trim(),
                            mRemarkView.getText().toString().trim());
                }
            }
        });
    }

    public void setClickListener(ClickListener listener) {
        mListener = listener;
    }

    /** 打开前填入当前数量和已有的详情 */
    public void setContNum(int num, double countLength, String companyName, String countRemake) {
        mNumView.setText(getContext().getString(R.string.str_view_count_num, num));
        // Going through String.valueOf keeps the short decimal form of the double before trailing
        // zeros are dropped, so 2.0 shows as "2" and 1.50 as "1.5". A value of 0 or below leaves
        // the field empty.
        mLengthView.setText(countLength > 0 ? new BigDecimal(String.valueOf(countLength)).stripTrailingZeros().toPlainString() : "");
        // Null strings show as empty fields.
        mCompanyView.setText(companyName == null ? "" : companyName);
        mRemarkView.setText(countRemake == null ? "" : countRemake);
    }
}
