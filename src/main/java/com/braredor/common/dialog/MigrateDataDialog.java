/*
 * Non-cancelable progress dialog whose views exist only after onCreate, which runs when the dialog
 * is first shown. setProgress always stores done and total, but updateView redraws only once both
 * views are found. Progress set before showing therefore appears when the dialog opens.
 */
package com.braredor.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braredor.common.R;

/**
 * 迁移/复制已保存文件时的进度框，不可取消，完成后由调用方关闭。
 */
public class MigrateDataDialog extends Dialog {

    private TextView tvMessage;
    private ProgressBar progressBar;
    private int done, total;

    public MigrateDataDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_migrate_data);
        tvMessage = findViewById(R.id.doc_tv_migrate);
        progressBar = findViewById(R.id.doc_pb_migrate);
        updateView();
    }

    /** done / total 页已完成 */
    public void setProgress(int done, int total) {
        this.done = done;
        this.total = total;
        updateView();
    }

    private void updateView() {
        if (tvMessage == null || progressBar == null) return;
        // The bar's max is at least 1, while the text receives the raw done and total. With total
        // 0, the bar shows empty.
        progressBar.setMax(Math.max(total, 1));
        progressBar.setProgress(done);
        tvMessage.setText(getContext().getString(R.string.str_doc_migrate, done, total));
    }
}
