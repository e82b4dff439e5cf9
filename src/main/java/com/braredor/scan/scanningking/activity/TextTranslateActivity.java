/*
 * Translates text passed in the "bundle" extra from one language to another and shows the original
 * above the result. initView reads the text and both languages, and initData shows them and starts
 * GetOkhttpRequestUtil.getTextTranslate. The listener writes the result into translatedText and
 * the result view. The copy button reads translatedText, so it does nothing until a non-empty
 * translation has arrived.
 */
package com.braredor.scan.scanningking.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.braredor.common.base.BaseCommonActivity;
import com.braredor.scan.scanningking.R;
import com.braredor.scan.scanningking.interfaces.OnResultListener;
import com.braredor.scan.scanningking.utils.GetOkhttpRequestUtil;
import com.braredor.scan.scanningking.utils.ToastUtil;
import com.braredor.scan.scanningking.weight.Constant;

/**
 * 文字翻译：把提取页传来的文字经服务端从源语言译成目标语言，原文和译文上下对照显示。
 */
public class TextTranslateActivity extends BaseCommonActivity {

    TextView tvBack, tvTitle, tvLanguage, tvOriginal, tvResult, tvCopy;
    String originalText, fromLanguage, toLanguage;
    /** 译文，翻译成功前为空 */
    String translatedText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_text_translate;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        isImmersionBarEnabled = false;
        tvBack = findViewById(R.id.tv_scr_back);
        tvTitle = findViewById(R.id.tv_scr_title);
        tvLanguage = findViewById(R.id.tv_scr_translate_lang);
        tvOriginal = findViewById(R.id.tv_scr_translate_original);
        tvResult = findViewById(R.id.tv_scr_translate_result);
        tvCopy = findViewById(R.id.tv_scr_translate_copy);
        tvTitle.setText(getString(R.string.str_scr_translate_title));
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null) return;
        originalText = bundle.getString(Constant.FILE_TRANSLATED_TEXT);
        fromLanguage = bundle.getString(Constant.TRANSLATED_FROM_LANGUAGE);
        toLanguage = bundle.getString(Constant.TRANSLATED_TO_LANGUAGE);
    }

    @Override
    public void initData() {
        // Missing language names appear as empty strings in the label.
        tvLanguage.setText(String.format(getString(R.string.str_scr_translate_lang),
                fromLanguage == null ? "" : fromLanguage, toLanguage == null ? "" : toLanguage));
        // With no source text, no request is sent and the result view stays as laid out.
        if (TextUtils.isEmpty(originalText)) {
            tvOriginal.setText(getString(R.string.str_scr_no_data));
            return;
        }
        tvOriginal.setText(originalText);
        // A placeholder is shown until the listener replaces it.
        tvResult.setText(getString(R.string.str_scr_translating));
        new GetOkhttpRequestUtil(this, okHttpApi, new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                // Results arriving after the screen started closing are ignored.
                if (isFinishing()) return;
                // A null result becomes an empty string, which keeps copy disabled.
                translatedText = data == null ? "" : data.toString();
                tvResult.setText(translatedText);
            }

            @Override
            public void onException() {
                // An exception is handled exactly like a failure: the fail message is shown and
                // translatedText stays unset.
                onFail();
            }

            @Override
            public void onFail() {
                if (isFinishing()) return;
                tvResult.setText(getString(R.string.str_scr_translate_fail));
                ToastUtil.toast(getString(R.string.str_scr_translate_fail));
            }

            @Override
            public void onProgress(int progress) {
            }
        }).getTextTranslate(originalText, fromLanguage, toLanguage);
    }

    @Override
    public void initListener() {
        tvBack.setOnClickListener(v -> finish());
        tvCopy.setOnClickListener(v -> {
            // Copy is disabled while translatedText is null or empty, that is before success,
            // after a failure, or after an empty result.
            if (TextUtils.isEmpty(translatedText)) return;
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, translatedText));
            ToastUtil.toast(getString(R.string.str_scr_copied));
        });
    }
}
