/*
 * Builds small AlertDialog-based prompts and reports each user choice through a listener, without
 * acting on it further. The rename prompt validates input in its own positive-button handler. The
 * insert-position picker maps four fixed choices to page indexes. The count-type picker lists
 * names from FileTypeManager between two Constant bounds and preselects the current one. The
 * language picker only shows a LanguageSelectorPopup. Apart from its lazily created singleton, the
 * class holds no state.
 */
package com.braredor.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braredor.common.R;
import com.braredor.common.dialog.LanguageSelectorPopup;
import com.braredor.common.weight.FileTypeManager;
import com.braredor.scan.scanningking.weight.Constant;

import java.util.List;

/**
 * 常用对话框：改文件名、插入页位置、计数类型、翻译语言
 */
public class CommonDialogUtil {

    /** 文件名里不能出现的字符 */
    private static final String ILLEGAL_NAME_CHARS = "\\/:*?\"<>|";

    /**
     * volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a half-built instance.
     */
    private static volatile CommonDialogUtil instance;

    public interface onChangeFileNameListener {
        void onChangeFileNameSuccess(String name);
    }

    public interface onItemClickListener {
        /** @param position 新页插入的下标，0..当前页数 */
        void onAddImagePosition(int position);
    }

    public interface OnChooseCountTypeListener {
        /** @param model 类型名称 @param position 在计数类型列表中的下标（0 对应第一个子类型） */
        void onSelected(String model, int position);
    }

    private CommonDialogUtil() {
    }

    public static CommonDialogUtil getInstance() {
        if (instance == null) {
            synchronized (CommonDialogUtil.class) {
                if (instance == null) {
                    instance = new CommonDialogUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 修改文件名：去掉首尾空格后不能为空、不能含非法字符，否则提示并保留对话框；
     * 与原名相同时直接关闭不回调。
     */
    public void editFileName(final Context context, final String fileName, final onChangeFileNameListener listener) {
        // The old name is filled in with the cursor after its last character, so the user can edit
        // its end straight away.
        final EditText editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setHint(R.string.str_core_file_name_hint);
        if (fileName != null) {
            editText.setText(fileName);
            editText.setSelection(fileName.length());
        }
        FrameLayout container = new FrameLayout(context);
        // Gives the field 20dp padding on the left and right, 10dp on top and none below.
        int padding = DisplayUtil.dip2px(context, 20);
        container.setPadding(padding, padding / 2, padding, 0);
        container.addView(editText);

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.str_core_edit_file_name)
                .setView(container)
                .setNegativeButton(R.string.str_core_cancel, null)
                .setPositiveButton(R.string.str_core_sure, null)
                .create();
        // getButton returns the button only after the dialog has been shown, so show() must come
        // before the positive listener is replaced.
        dialog.show();
        // 自己处理确定按钮，输入不合法时对话框不关闭
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed, so "  a.pdf " is checked and reported as "a.pdf"; input
                // made only of spaces counts as empty.
                String name = editText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(context, R.string.str_core_file_name_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each character is checked against backslash, slash, colon, asterisk, question
                // mark, double quote, angle brackets and pipe; "a/b" is rejected at the slash.
                for (int i = 0; i < name.length(); i++) {
                    if (ILLEGAL_NAME_CHARS.indexOf(name.charAt(i)) >= 0) {
                        Toast.makeText(context, R.string.str_core_file_name_illegal, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                dialog.dismiss();
                // The dialog closes for any valid name, but the listener hears only of a change.
                // The comparison is with the untrimmed original, so an original " a" with input
                // "a" counts as changed, and a null original reports every valid name.
                if (!name.equals(fileName) && listener != null) {
                    listener.onChangeFileNameSuccess(name);
                }
            }
        });
    }

    /**
     * 添加页面时选择插入位置。当前页为 currentPosition（0 起），共 size 页：
     * 第一页之前 -> 0，当前页之前 -> currentPosition，当前页之后 -> currentPosition + 1，最后 -> size。
     */
    public void addImagePosition(Context context, int currentPosition, int size, final onItemClickListener listener) {
        // Clamps the current page into 0..size-1: currentPosition 7 with size 5 becomes 4, and
        // size 0 gives 0.
        int current = Math.max(0, Math.min(currentPosition, Math.max(0, size - 1)));
        // The order must match the items array, because the click's "which" indexes this array.
        // With current 2 and size 5 it is {0, 2, 3, 5}; with size 0 every choice gives 0.
        final int[] positions = {0, current, Math.min(current + 1, size), size};
        String[] items = {
                context.getString(R.string.str_core_insert_first),
                context.getString(R.string.str_core_insert_before),
                context.getString(R.string.str_core_insert_after),
                context.getString(R.string.str_core_insert_last)};
        new AlertDialog.Builder(context)
                .setTitle(R.string.str_core_insert_position)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onAddImagePosition(positions[which]);
                        }
                    }
                })
                .setNegativeButton(R.string.str_core_cancel, null)
                .show();
    }

    /**
     * 计数类型选择：列出全部计数子类型（901 起），当前类型打勾；
     * 选中后回调名称和下标，标题栏 titleView 随之显示新名称由调用方处理。
     */
    public void chooseSteelTubeTypeDialog(Context context, TextView titleView, int fileChildType, final OnChooseCountTypeListener listener) {
        // The position passed to the listener is the index in this list.
        final List<String> names = FileTypeManager.getFileNameTypes(Constant.COUNT_CHILD_FIRST, Constant.COUNT_CHILD_LAST);
        final String[] items = names.toArray(new String[0]);
        // The check mark is the subtype's offset from the first count subtype, so 903 gives index
        // 2 when the list starts at 901.
        int checked = fileChildType - Constant.COUNT_CHILD_FIRST;
        if (checked < 0 || checked >= items.length) {
            // 子类型不在范围内时按标题上的名字找
            checked = titleView == null ? -1 : names.indexOf(titleView.getText().toString());
        }
        // If neither the subtype nor the title text matches a name, checked is -1 and no row is
        // marked.
        new AlertDialog.Builder(context)
                .setTitle(R.string.str_core_count_type)
                .setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            // "which" indexes items, which has the same order as names, so the
                            // name and the position always belong to the same row.
                            listener.onSelected(items[which], which);
                        }
                    }
                })
                .setNegativeButton(R.string.str_core_cancel, null)
                .show();
    }

    /**
     * 翻译语言选择弹窗
     *
     * @param isTextTranslate true 文字翻译页，false 拍照翻译
     */
    public void onShowChooseLanguagePopup(Context context, String fromLanguage, String toLanguage, boolean isTextTranslate,
                                          LanguageSelectorPopup.OnLanguageSelectorListener listener) {
        // Shown on every call; this class keeps no reference to the popup.
        new LanguageSelectorPopup(context, fromLanguage, toLanguage, isTextTranslate, listener).show();
    }
}
