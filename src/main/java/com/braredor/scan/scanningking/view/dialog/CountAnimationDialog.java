/*
 * Gives GuideAnimationDialog the counting-page title and content strings plus a true flag;
 * everything else comes from the parent.
 */
package com.braredor.scan.scanningking.view.dialog;

import android.content.Context;

import com.braredor.scan.scanningking.R;

/**
 * 计数页画笔用法的动画说明：画笔涂掉不想计数的地方，橡皮擦把涂过的地方擦回来。
 */
public class CountAnimationDialog extends GuideAnimationDialog {

    public CountAnimationDialog(Context context) {
        super(context, R.string.str_view_count_anim_title, R.string.str_view_count_anim_content, true);
    }
}
