/*
 * Fills the parent tool grid through addTools and handles taps through openTool. Each ToolItem
 * pairs a label and an icon with the type number that is passed on as file_Type.
 */
package com.braredor.common.ui.pdf;

import android.os.Bundle;

import com.braredor.common.R;
import com.braredor.common.ui.tool.ToolUtilsActivity;
import com.braredor.common.utils.StartActivityUtil;

import java.util.List;

/**
 * PDF 工具：列出八个 PDF 工具，和工具页一样用 file_Type 100001..100008 打开 PDFChooseImageActivity。
 */
public class PDFUtilsActivity extends ToolUtilsActivity {

    @Override
    protected String getTitleText() {
        return getString(R.string.str_pdf_tool);
    }

    @Override
    protected void addTools(List<ToolItem> list) {
        // Each type number here must be one that FileTypeManager.getFileNameType can name, because
        // PDFChooseImageActivity titles its page with that lookup. The value 0 would show the
        // generic title instead.
        list.add(new ToolItem(getString(R.string.str_pdf_extract_picture), R.mipmap.ic_pdf_extract_picture, 100001));
        list.add(new ToolItem(getString(R.string.str_pdf_long_picture), R.mipmap.ic_pdf_image, 100002));
        list.add(new ToolItem(getString(R.string.str_pdf_merge), R.mipmap.ic_pdf_merge, 100003));
        list.add(new ToolItem(getString(R.string.str_pdf_page_adjustment), R.mipmap.ic_pdf_page_adjustment, 100004));
        list.add(new ToolItem(getString(R.string.str_pdf_slimming), R.mipmap.ic_pdf_slimming, 100005));
        list.add(new ToolItem(getString(R.string.str_pdf_encryption), R.mipmap.ic_pdf_encryption, 100006));
        list.add(new ToolItem(getString(R.string.str_pdf_add_water_mark), R.mipmap.ic_pdf_add_water_mark, 100007));
        list.add(new ToolItem(getString(R.string.str_pdf_sign), R.mipmap.ic_pdf_sign, 100008));
    }

    @Override
    protected void openTool(int type) {
        Bundle bundle = new Bundle();
        // Same one-picture limit as the picker pages. The tapped type becomes file_Type, which
        // PDFChooseImageActivity reads through openBundle.
        bundle.putInt("maxSelectPictureNum", 1);
        bundle.putInt("file_Type", type);
        StartActivityUtil.startActivity(this, PDFChooseImageActivity.class, bundle);
    }
}
