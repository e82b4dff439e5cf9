/*
 * Reuses the certificate picker and changes only its hooks: file type 11, the CLASSIFY_CHILD range
 * from Constant, names from DateUtil.getArticleText, and its own title. The grid, click handling
 * and camera launch all come from the parent.
 */
package com.braredor.common.ui;

import com.braredor.common.R;
import com.braredor.scan.scanningking.utils.DateUtil;
import com.braredor.scan.scanningking.weight.Constant;

/**
 * 选择图片识别类型（1101..1108，名称同 DateUtil.getArticleText），点一项用 file_Type 11 打开相机。
 */
public class ChooseImageClassifyTypeActivity extends ChooseCertificateTypeActivity {

    @Override
    protected int getFileType() {
        return 11;
    }

    @Override
    protected int getFirstChildType() {
        return Constant.CLASSIFY_CHILD_FIRST;
    }

    @Override
    protected int getLastChildType() {
        return Constant.CLASSIFY_CHILD_LAST;
    }

    @Override
    protected String getChildTypeName(int childType) {
        return DateUtil.getArticleText(childType);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.str_scr_choose_classify);
    }
}
