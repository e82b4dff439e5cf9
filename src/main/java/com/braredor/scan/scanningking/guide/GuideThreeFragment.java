/*
 * Third onboarding page: same layout and skip behaviour as GuideOneFragment, overriding only the
 * four resource getters with the page-three drawable and strings.
 */
package com.braredor.scan.scanningking.guide;

import com.braredor.scan.scanningking.R;

/**
 * 引导第三页：证件与表格。
 */
public class GuideThreeFragment extends GuideOneFragment {

    @Override
    protected int getIconRes() {
        return R.drawable.sup_guide_three;
    }

    @Override
    protected int getTitleRes() {
        return R.string.str_sup_guide_title_three;
    }

    @Override
    protected int getDescRes() {
        return R.string.str_sup_guide_desc_three;
    }

    @Override
    protected int getTipsRes() {
        return R.string.str_sup_guide_tips_three;
    }
}
