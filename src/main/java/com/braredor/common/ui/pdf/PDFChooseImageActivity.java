/*
 * Tool page whose title depends on the file type passed in the opening bundle.
 */
package com.braredor.common.ui.pdf;

import com.braredor.common.R;
import com.braredor.common.ui.identificationphoto.MoreSizeActivity;
import com.braredor.common.weight.FileTypeManager;

/**
 * PDF 工具页：file_Type（100001..100008）说明是哪个工具，标题用它的名称。
 */
public class PDFChooseImageActivity extends MoreSizeActivity {

    @Override
    protected String getTitleText() {
        // getInt returns 0 for a missing key. So a missing bundle and a bundle without file_Type
        // both fall back to the generic PDF tool title.
        int fileType = openBundle == null ? 0 : openBundle.getInt("file_Type");
        if (fileType == 0) return getString(R.string.str_pdf_tool);
        return FileTypeManager.getFileNameType(fileType);
    }
}
