/*
 * Saves a document model synchronously inside the constructor. saveFile fills in a missing name,
 * copies each page folder, writes the model through FileOperationController, and removes the
 * folders of pages the edit dropped. The constructor then shows a failure toast when it has a
 * context. It reports either the Boolean result or the model (null on failure) to the listener.
 */
package com.braredor.scan.scanningking.utils;

import android.content.Context;
import android.text.TextUtils;

import com.braredor.common.utils.FileCopyManager;
import com.braredor.common.weight.FileTypeManager;
import com.braredor.common.weight.manager.FileOperationController;
import com.braredor.common.weight.model.FileItemTableModel;
import com.braredor.common.weight.model.GeneralTableModel;
import com.braredor.scan.scanningking.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 保存文件：补文件名，把各页图片文件夹移到保存目录，写入数据库（新文件插入，已保存的更新并替换页面），
 * 删除被移除页面不再使用的文件夹，然后回调 onSaveFileSuccess。
 * 回调参数：默认是 Boolean（是否成功）；isResultBoolean 为 false 时是保存后的 GeneralTableModel（失败为 null）。
 * 传入的模型会被写回 id 和文件名，调用方之后可直接使用它。
 */
public class SaveFileCommonUtils {

    public interface onSaveFileListen {
        void onSaveFileSuccess(Object object);
    }

    public SaveFileCommonUtils(Context context, GeneralTableModel generalTableModel, onSaveFileListen listen) {
        this(context, generalTableModel, true, listen);
    }

    public SaveFileCommonUtils(Context context, GeneralTableModel generalTableModel, boolean isResultBoolean, onSaveFileListen listen) {
        // Runs on the calling thread, and the listener is called before the constructor returns.
        boolean success = saveFile(generalTableModel);
        if (!success && context != null) {
            ToastUtil.toast(context.getString(R.string.str_doc_save_fail));
        }
        if (listen != null) {
            if (isResultBoolean) {
                listen.onSaveFileSuccess(success);
            } else {
                listen.onSaveFileSuccess(success ? generalTableModel : null);
            }
        }
    }

    private boolean saveFile(GeneralTableModel model) {
        if (model == null || model.getFileItemTableModelList() == null
                || model.getFileItemTableModelList().isEmpty()) {
            return false;
        }
        if (TextUtils.isEmpty(model.getFileName())) {
            // Type 9 with a positive child type names the file after the child type. For example,
            // type 9 with child 3 gives the type-3 prefix followed by the current milliseconds.
            int nameType = model.getFileType() == 9 && model.getFileChildType() > 0
                    ? model.getFileChildType() : model.getFileType();
            model.setFileName(FileTypeManager.getFileNameType(nameType) + System.currentTimeMillis());
        }
        FileOperationController controller = FileOperationController.getInstance();
        // Old pages are read before the save, while the stored rows still describe the previous
        // page set. A model without a positive id is new and has none.
        List<FileItemTableModel> oldItems = model.getId() > 0
                ? controller.queryFileItemList(model.getId()) : new ArrayList<>();
        for (FileItemTableModel item : model.getFileItemTableModelList()) {
            FileCopyManager.copyPageFolder(item);
        }
        // A negative result fails the save after the page folders were copied and before any old
        // folder is removed.
        if (controller.saveGeneralTable(model) < 0) {
            return false;
        }
        // 编辑时删掉或替换的页面：其文件夹不再被任何页面引用时删除
        Set<String> kept = new HashSet<>();
        for (FileItemTableModel item : model.getFileItemTableModelList()) {
            if (item != null && item.getResultPath() != null) kept.add(item.getResultPath());
        }
        // A folder is deleted only when its result path is missing from every current page, so a
        // page kept across the edit keeps its folder.
        for (FileItemTableModel old : oldItems) {
            if (old.getResultPath() != null && !kept.contains(old.getResultPath())) {
                FileCopyManager.deleteSavedFolder(old);
            }
        }
        return true;
    }
}
