package com.braredor.common.ui.identificationphoto;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.braredor.common.R;
import com.braredor.common.base.BaseCommonActivity;

/**
 * 定制证件照：只显示标题和打开时带来的参数（"bundle" 里的各项）。
 */
public class MoreSizeActivity extends BaseCommonActivity {

    TextView tvBack, tvTitle, tvValues;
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
        tvValues = findViewById(R.id.tv_scr_plain_values);
        openBundle = getIntent().getBundleExtra("bundle");
        tvTitle.setText(getTitleText());
    }

    @Override
    public void initData() {
        if (openBundle == null || openBundle.isEmpty()) return;
        StringBuilder sb = new StringBuilder(getString(R.string.str_scr_opened_with));
        for (String key : openBundle.keySet()) {
            sb.append("\n").append(key).append(" = ").append(openBundle.get(key));
        }
        tvValues.setText(sb.toString());
        tvValues.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListener() {
        tvBack.setOnClickListener(v -> finish());
    }
}
