package com.braredor.scan.scanningking.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;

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
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_view_count_tips);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        final CheckBox noMore = findViewById(R.id.cb_view_no_more);
        findViewById(R.id.tv_view_dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) mListener.onClickSure(noMore.isChecked());
            }
        });
    }

    public void setClickListener(ClickListener listener) {
        mListener = listener;
    }
}
