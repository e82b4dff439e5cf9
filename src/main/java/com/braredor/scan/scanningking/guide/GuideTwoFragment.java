/*
 * Second onboarding page: same layout and skip behaviour as GuideOneFragment, overriding only the
 * four resource getters with the page-two drawable and strings.
 */
package com.braredor.scan.scanningking.guide;

import com.braredor.scan.scanningking.R;

/**
 * 引导第二页：文字识别。
 */
public class GuideTwoFragment extends GuideOneFragment {

    @Override
    protected int getIconRes() {
        return R.drawable.sup_guide_two;
    }

    @Override
    protected int getTitleRes() {
        return R.string.str_sup_guide_title_two;
    }

    @Override
    protected int getDescRes() {
        return R.string.str_sup_guide_desc_two;
    }

    @Override
    protected int getTipsRes() {
        return R.string.str_sup_guide_tips_two;
    }
}
