/*
 * A page with a back button and a title. Subclasses change the title through getTitleText and can
 * read openBundle to choose it.
 */
package com.braredor.common.ui.identificationphoto;

import android.os.Bundle;
import android.widget.TextView;

import com.braredor.common.R;
import com.braredor.common.base.BaseCommonActivity;

/**
 * 定制证件照：只显示标题和说明。
 */
public class MoreSizeActivity extends BaseCommonActivity {

    TextView tvBack, tvTitle;
    /** 打开时的参数，没有时为空 */
    protected Bundle openBundle;

    protected String getTitleText() {
        return getString(R.string.str_home_certificates);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_more_size;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        isImmersionBarEnabled = false;
        tvBack = findViewById(R.id.tv_scr_back);
        tvTitle = findViewById(R.id.tv_scr_title);
        // Stored before getTitleText is called on the next line, so an override can read it.
        // Swapping these two lines would make openBundle null there.
        openBundle = getIntent().getBundleExtra("bundle");
        tvTitle.setText(getTitleText());
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        tvBack.setOnClickListener(v -> finish());
    }
}
