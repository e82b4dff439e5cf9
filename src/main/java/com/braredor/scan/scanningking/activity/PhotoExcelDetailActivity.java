/*
 * Renders a table model's HTML in a WebView and exports the model on request. initView reads a
 * GeneralTableModel from the "filePictureList" key of the "bundle" extra and uses its file name as
 * the title when one is present. initData wraps and loads the first item's HTML or shows the empty
 * label instead. onKeyDown lets the share popup take key presses first.
 */
package com.braredor.scan.scanningking.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.braredor.common.base.BaseCommonActivity;
import com.braredor.common.utils.FileTypeSharePopupUtils;
import com.braredor.common.weight.FileTypeManager;
import com.braredor.common.weight.model.ExtensionFieldBean;
import com.braredor.common.weight.model.FileItemTableModel;
import com.braredor.common.weight.model.GeneralTableModel;
import com.braredor.scan.scanningking.R;

/**
 * 表格识别结果：第一页扩展字段里的 html 表格（originalStr）显示在 WebView 里，
 * 表格文件（targetStr）经分享弹窗导出。
 */
public class PhotoExcelDetailActivity extends BaseCommonActivity {

    TextView tvBack, tvTitle, tvEmpty, tvExport;
    WebView webView;
    GeneralTableModel generalTableModel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_excel_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        isImmersionBarEnabled = false;
        tvBack = findViewById(R.id.tv_scr_back);
        tvTitle = findViewById(R.id.tv_scr_title);
        tvEmpty = findViewById(R.id.tv_scr_excel_empty);
        tvExport = findViewById(R.id.tv_scr_excel_export);
        webView = findViewById(R.id.wv_scr_excel);
        tvTitle.setText(FileTypeManager.getFileNameType(4));
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // With no bundle, the model stays null; initData then shows the empty state, and export
        // does nothing.
        if (bundle == null) return;
        generalTableModel = (GeneralTableModel) bundle.getSerializable("filePictureList");
        if (generalTableModel != null && !TextUtils.isEmpty(generalTableModel.getFileName())) {
            tvTitle.setText(generalTableModel.getFileName());
        }
    }

    @Override
    public void initData() {
        String html = null;
        // Each step of the chain is null-checked: a null or empty item list, a null first item or
        // a null bean all leave html null.
        if (generalTableModel != null && generalTableModel.getFileItemTableModelList() != null
                && !generalTableModel.getFileItemTableModelList().isEmpty()) {
            FileItemTableModel first = generalTableModel.getFileItemTableModelList().get(0);
            ExtensionFieldBean bean = first == null ? null : first.getExtensionFieldBean();
            if (bean != null) html = bean.getOriginalStr();
        }
        // TextUtils.isEmpty treats null and "" alike, so both cases hide the WebView and show the
        // empty label.
        if (TextUtils.isEmpty(html)) {
            webView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
            return;
        }
        // Wraps the fragment in a full page with a UTF-8 charset, a device-width viewport and
        // collapsed 1px grey cell borders so the table lines show.
        String page = "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<style>table{border-collapse:collapse}td,th{border:1px solid #999;padding:4px}</style></head><body>"
                + html + "</body></html>";
        webView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }

    @Override
    public void initListener() {
        tvBack.setOnClickListener(v -> finish());
        tvExport.setOnClickListener(v -> {
            if (generalTableModel == null) return;
            if (TextUtils.isEmpty(generalTableModel.getFileName())) {
                // A model without a file name gets the default type name plus the current time in
                // milliseconds, and the name is written into the model, so later exports reuse it.
                generalTableModel.setFileName(FileTypeManager.getFileNameType(4) + System.currentTimeMillis());
            }
            FileTypeSharePopupUtils.getInstance().exportFile(this, generalTableModel);
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 分享弹窗开着时返回键先关弹窗
        if (FileTypeSharePopupUtils.getInstance().dismissDialog()) {
            // The check runs for every key code, not only back, and the key event is consumed
            // whenever dismissDialog reports true.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
