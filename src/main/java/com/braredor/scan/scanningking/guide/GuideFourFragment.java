/*
 * Last onboarding page: overrides the four resource getters with page-four resources and hides the
 * skip button.
 */
package com.braredor.scan.scanningking.guide;

import com.braredor.scan.scanningking.R;

/**
 * 引导第四页：计数与测量，最后一页不显示跳过。
 */
public class GuideFourFragment extends GuideOneFragment {

    @Override
    protected int getIconRes() {
        return R.drawable.sup_guide_four;
    }

    @Override
    protected int getTitleRes() {
        return R.string.str_sup_guide_title_four;
    }

    @Override
    protected int getDescRes() {
        return R.string.str_sup_guide_desc_four;
    }

    @Override
    protected int getTipsRes() {
        return R.string.str_sup_guide_tips_four;
    }

    /**
     * Read once in the base onViewCreated; false sets the button INVISIBLE.
     */
    @Override
    protected boolean showJump() {
        return false;
    }
}
