// Stand-in for the maker's billing and sign-in SDK (com.jk.fufeicommon): the user agreement and
// privacy policy dialog shown on first start. "同意" calls yes(), "不同意" calls exit().
package com.jk.fufeicommon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class FufeiCommonXYDialog extends Dialog {

    public interface XYDialogCallback {
        void exit();

        void yes();
    }

    private XYDialogCallback callBack;

    public FufeiCommonXYDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public FufeiCommonXYDialog setCallBack(XYDialogCallback callBack) {
        this.callBack = callBack;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context ctx = getContext();
        int pad = (int) (20 * ctx.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(ctx);
        title.setText("用户协议和隐私政策");
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        TextView body = new TextView(ctx);
        body.setText("欢迎使用！在使用前请阅读《用户协议》和《隐私政策》。我们会使用相机和存储权限来拍摄、"
                + "保存和处理您的文档图片。点击“同意”即表示您已阅读并同意上述协议。");
        body.setPadding(0, pad / 2, 0, pad / 2);
        ScrollView scroll = new ScrollView(ctx);
        scroll.addView(body);
        root.addView(scroll);
        Button yes = new Button(ctx);
        yes.setText("同意");
        yes.setOnClickListener(v -> {
            dismiss();
            if (callBack != null) callBack.yes();
        });
        root.addView(yes);
        Button exit = new Button(ctx);
        exit.setText("不同意");
        exit.setOnClickListener(v -> {
            dismiss();
            if (callBack != null) callBack.exit();
        });
        root.addView(exit);
        setContentView(root);
    }
}
