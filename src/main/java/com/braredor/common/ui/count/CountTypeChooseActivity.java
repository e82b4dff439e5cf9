/*
 * Reuses the certificate picker with file type 9, the COUNT_CHILD range and its own title. Names
 * are not overridden, so they come from the parent's FileTypeManager lookup.
 */
package com.braredor.common.ui.count;

import com.braredor.common.R;
import com.braredor.common.ui.ChooseCertificateTypeActivity;
import com.braredor.scan.scanningking.weight.Constant;

/**
 * 选择计数类型（901..914，名称同 FileTypeManager），点一项用 file_Type 9 打开相机；
 * 相机页按子类型记统计（setCountToJi），计数页按 DateUtil.getScanCountType 取服务端类型。
 */
public class CountTypeChooseActivity extends ChooseCertificateTypeActivity {

    @Override
    protected int getFileType() {
        return 9;
    }

    @Override
    protected int getFirstChildType() {
        return Constant.COUNT_CHILD_FIRST;
    }

    @Override
    protected int getLastChildType() {
        return Constant.COUNT_CHILD_LAST;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.str_scr_choose_count);
    }
}
