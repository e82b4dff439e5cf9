/*
 * A one-button tip dialog for the count result page. Its sure button dismisses it and reports the
 * state of the "don't show again" checkbox.
 */
package com.braredor.scan.scanningking.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.braredor.common.dialog.CommonDialog;
import com.braredor.scan.scanningking.R;

/**
 * 计数结果页的操作提示：点圆点删除、点空白处补点。勾选"不再提示"后确定，回调 true。
 */
public class CountTipsDialog extends Dialog {

    public interface ClickListener {
        void onClickSure(boolean isFirstCountTipsView);
    }

    private ClickListener mListener;

    public CountTipsDialog(Context context) {
        super(context);
        CommonDialog.setupWindow(this, R.layout.dialog_view_count_tips, 0.8f);
        final CheckBox noMore = findViewById(R.id.cb_view_no_more);
        findViewById(R.id.tv_view_dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Passes true only when the box is checked. Closing the dialog any other way calls
                // nothing.
                if (mListener != null) mListener.onClickSure(noMore.isChecked());
            }
        });
    }

    public void setClickListener(ClickListener listener) {
        mListener = listener;
    }
}
