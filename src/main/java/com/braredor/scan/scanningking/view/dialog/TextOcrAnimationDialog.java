/*
 * Guide dialog for the text recognition result screen, in tap mode, so the finger fades instead of
 * sliding.
 */
package com.braredor.scan.scanningking.view.dialog;

import android.content.Context;

import com.braredor.scan.scanningking.R;

/**
 * 文字识别结果页的动画说明：点图上的文字框，下方文字定位到对应段落；编辑文字时图片跟随。
 */
public class TextOcrAnimationDialog extends GuideAnimationDialog {

    public TextOcrAnimationDialog(Context context) {
        super(context, R.string.str_view_ocr_anim_title, R.string.str_view_ocr_anim_content, false);
    }
}
