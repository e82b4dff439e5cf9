/*
 * Bottom sheet with two spinners built from one string array. The target list is the array as-is;
 * the source list is the same array with the auto-detect entry in front, so source index i+1 and
 * target index i name the same language. Confirm dismisses and passes the selected strings, not
 * their indices, to the listener. Cancel only dismisses.
 */
package com.braredor.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.braredor.common.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择翻译的原语言和目标语言（底部弹出）。原语言可选"自动检测"，目标语言不能。
 * 文字翻译（isTextTranslate = true）可选的语种比拍照翻译多。
 */
public class LanguageSelectorPopup extends Dialog {

    public interface OnLanguageSelectorListener {
        void onConfirm(String fromLanguage, String targetLanguage);
    }

    private final Spinner mFromSpinner;
    private final Spinner mToSpinner;
    private final List<String> mFromList;
    private final List<String> mToList;

    public LanguageSelectorPopup(Context context, String fromLanguage, String toLanguage, boolean isTextTranslate,
                                 final OnLanguageSelectorListener listener) {
        super(context);
        CommonDialog.setupWindow(this, R.layout.dialog_view_language, 0);
        if (getWindow() != null) getWindow().setGravity(Gravity.BOTTOM);
        // Both lists come from this one array, so the two spinners offer the same languages apart
        // from auto-detect.
        String[] languages = context.getResources().getStringArray(isTextTranslate
                ? R.array.str_view_languages_text : R.array.str_view_languages_photo);
        mToList = new ArrayList<>(Arrays.asList(languages));
        mFromList = new ArrayList<>();
        mFromList.add(context.getString(R.string.str_view_lang_auto));
        mFromList.addAll(mToList);

        mFromSpinner = findViewById(R.id.sp_view_from_language);
        mToSpinner = findViewById(R.id.sp_view_to_language);
        mFromSpinner.setAdapter(adapter(context, mFromList));
        mToSpinner.setAdapter(adapter(context, mToList));
        // indexOf returns -1 for an unknown or null language, and Math.max turns that into 0. That
        // means auto-detect for the source and the first language for the target.
        mFromSpinner.setSelection(Math.max(0, mFromList.indexOf(fromLanguage)));
        mToSpinner.setSelection(Math.max(0, mToList.indexOf(toLanguage)));

        findViewById(R.id.tv_view_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_view_dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // The positions index back into the same lists the adapters show, so the
                    // strings returned match what is displayed.
                    listener.onConfirm(mFromList.get(mFromSpinner.getSelectedItemPosition()),
                            mToList.get(mToSpinner.getSelectedItemPosition()));
                }
            }
        });
    }

    /**
     * Uses the platform's simple spinner layouts for both the closed item and the drop-down rows.
     */
    private static ArrayAdapter<String> adapter(Context context, List<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }
}
