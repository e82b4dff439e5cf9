/*
 * Fills one onboarding page from resource ids supplied by overridable getters and handles the skip
 * button. onViewCreated reads the icon, title, description, tips and showJump once, so a subclass
 * changes a page only by overriding those getters. binding exists only between onCreateView and
 * onDestroyView.
 */
package com.braredor.scan.scanningking.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.braredor.common.utils.SpUtil;
import com.braredor.common.utils.StartActivityUtil;
import com.braredor.scan.scanningking.MainActivity;
import com.braredor.scan.scanningking.R;
import com.braredor.scan.scanningking.databinding.FragmentGuideBinding;

/**
 * 引导第一页：文档扫描。也是另外三页的基类，子类只换插图和文字、决定是否显示 "跳过"。
 * 圆点、最后一页的开始按钮由 GuideActivity 自己处理；这里的 "跳过" 直接进首页。
 */
public class GuideOneFragment extends Fragment {

    protected FragmentGuideBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentGuideBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.ivGuideIcon.setImageResource(getIconRes());
        binding.tvGuideTitle.setText(getTitleRes());
        binding.tvGuideDesc.setText(getDescRes());
        binding.tvGuideTips.setText(getTipsRes());
        // 最后一页用 GuideActivity 的开始按钮，不再显示跳过（占位保留，布局不跳动）
        binding.ctJump.setVisibility(showJump() ? View.VISIBLE : View.INVISIBLE);
        // The listener is set even when the button is hidden; an INVISIBLE view does not receive
        // taps.
        binding.ctJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipGuide();
            }
        });
    }

    /** 跳过引导：记下已看过引导，进首页并关闭引导页 */
    protected void skipGuide() {
        Activity activity = getActivity();
        // A second tap after finish sees isFinishing and returns, so MainActivity is not started
        // twice.
        if (activity == null || activity.isFinishing()) return;
        // The flag is stored before leaving, so the guide is marked as seen even though this
        // activity finishes right after.
        SpUtil.saveBoolean(activity, "isGuide", true);
        StartActivityUtil.startActivity(activity, MainActivity.class);
        activity.finish();
    }

    protected int getIconRes() {
        return R.drawable.sup_guide_one;
    }

    protected int getTitleRes() {
        return R.string.str_sup_guide_title_one;
    }

    protected int getDescRes() {
        return R.string.str_sup_guide_desc_one;
    }

    protected int getTipsRes() {
        return R.string.str_sup_guide_tips_one;
    }

    protected boolean showJump() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping binding once the view is destroyed avoids holding the old view hierarchy while
        // the fragment lives on.
        binding = null;
    }
}
