/*
 * Builds a share menu for one document from what its pages actually have on disk, and sends the
 * chosen content to other apps. exportFile walks the pages once, taking one image per page through
 * getPageImage and text and attachment files through appendPageText, then offers only the options
 * that have content, each label paired with a Runnable at the same index. The text and PDF options
 * first write a file under the cache export folder, and writePdf builds the PDF by hand from JPEG
 * data. The singleton tracks the open menu in one field, so only the latest menu is known to
 * dismissDialog.
 */
package com.braredor.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.braredor.common.R;
import com.braredor.common.file.FileCommonUtils;
import com.braredor.common.weight.model.ExtensionFieldBean;
import com.braredor.common.weight.model.FileItemTableModel;
import com.braredor.common.weight.model.GeneralTableModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 导出/分享文件：弹出选项（图片、文字、PDF、附件），选中后用系统分享 Intent 发出文件。
 * 文字和 PDF 先写到 cache/export/ 下。
 */
public class FileTypeSharePopupUtils {

    private static volatile FileTypeSharePopupUtils instance;
    /**
     * The menu currently shown. It is cleared when an option is chosen, when that same menu is
     * dismissed, and by dismissDialog.
     */
    private Dialog dialog;

    public static FileTypeSharePopupUtils getInstance() {
        if (instance == null) {
            synchronized (FileTypeSharePopupUtils.class) {
                if (instance == null) instance = new FileTypeSharePopupUtils();
            }
        }
        return instance;
    }

    /** 关闭分享弹窗；弹窗正在显示时返回 true */
    public boolean dismissDialog() {
        Dialog d = dialog;
        dialog = null;
        // 弹窗所在页面已销毁时只丢弃引用，不再 dismiss
        if (d != null && d.isShowing() && (d.getOwnerActivity() == null || !d.getOwnerActivity().isDestroyed())) {
            d.dismiss();
            return true;
        }
        return false;
    }

    public void exportFile(Context context, GeneralTableModel model) {
        // Any earlier menu is closed before a new one is built.
        dismissDialog();
        if (context == null) return;
        List<File> images = new ArrayList<>();
        List<File> attachments = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        if (model != null && model.getFileItemTableModelList() != null) {
            for (FileItemTableModel item : model.getFileItemTableModelList()) {
                if (item == null) continue;
                // Each page adds at most one image; a page with no file on disk adds none.
                File image = getPageImage(model.getFileType(), item);
                if (image != null) images.add(image);
                appendPageText(item, text, attachments);
            }
        }
        String name = model == null || TextUtils.isEmpty(model.getFileName())
                ? String.valueOf(System.currentTimeMillis()) : model.getFileName();
        List<String> labels = new ArrayList<>();
        List<Runnable> actions = new ArrayList<>();
        // labels and actions always grow together, so the "which" index from the menu picks the
        // matching action.
        if (!images.isEmpty()) {
            labels.add(context.getString(R.string.str_doc_share_image));
            actions.add(() -> share(context, images, "image/*"));
        }
        if (text.length() > 0) {
            labels.add(context.getString(R.string.str_doc_share_text));
            actions.add(() -> shareText(context, name, text.toString()));
        }
        // PDF is offered only for file type 5 and only when at least one page image exists.
        if (model != null && model.getFileType() == 5 && !images.isEmpty()) {
            labels.add(context.getString(R.string.str_doc_share_pdf));
            actions.add(() -> sharePdf(context, name, images));
        }
        if (!attachments.isEmpty()) {
            labels.add(context.getString(R.string.str_doc_share_file));
            actions.add(() -> share(context, attachments, "*/*"));
        }
        if (labels.isEmpty()) {
            Toast.makeText(context, R.string.str_doc_no_file, Toast.LENGTH_SHORT).show();
            return;
        }
        // For a finishing activity nothing is shown and nothing is shared.
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        AlertDialog popup = new AlertDialog.Builder(context)
                .setTitle(R.string.str_doc_share_title)
                .setItems(labels.toArray(new String[0]), (d, which) -> {
                    // Cleared before the action runs, so a dismissDialog call during sharing finds
                    // no menu to close.
                    dialog = null;
                    actions.get(which).run();
                })
                .setNegativeButton(R.string.str_doc_cancel, null)
                .create();
        popup.setOnDismissListener(d -> {
            // Clears the field only if it still points at this popup; a newer menu may already
            // have replaced it.
            if (dialog == d) dialog = null;
        });
        dialog = popup;
        popup.show();
    }

    /**
     * 一页要显示/导出的图片：扫描和 PDF 类用所选滤镜的图，试卷优先处理后的图（2），
     * 其余依次取结果图（0）、原图（-1），最后是 resultPath / originalPath 本身。
     */
    public static File getPageImage(int fileType, FileItemTableModel item) {
        if (item == null) return null;
        List<String> candidates = new ArrayList<>();
        String resultPath = item.getResultPath();
        // Derived candidates are tried only when resultPath is set and is not itself a file, that
        // is, when it names a page folder. For file type 7 the order is image 2, image 0, image
        // -1, then resultPath and originalPath; the first path that is an existing file wins.
        if (!TextUtils.isEmpty(resultPath) && !new File(resultPath).isFile()) {
            String dir = FileCommonUtils.getAbsolutePath(item);
            if (fileType == 1 || fileType == 5) {
                candidates.add(dir + FileCommonUtils.getFileName(item.getExtensionFieldBean().getFilterSelectedPos()));
            } else if (fileType == 7) {
                candidates.add(dir + FileCommonUtils.getFileName(2));
            }
            candidates.add(dir + FileCommonUtils.getFileName(0));
            candidates.add(dir + FileCommonUtils.getFileName(-1));
        }
        candidates.add(resultPath);
        candidates.add(item.getOriginalPath());
        for (String path : candidates) {
            if (!TextUtils.isEmpty(path) && new File(path).isFile()) return new File(path);
        }
        return null;
    }

    /** 页面的文字：识别/翻译的 txt，测面积的结果；表格等服务端文件作为附件 */
    private static void appendPageText(FileItemTableModel item, StringBuilder text, List<File> attachments) {
        ExtensionFieldBean bean = item.getExtensionFieldBean();
        // When the page has no stored text, the area result stands in for it.
        String pageText = FileCommonUtils.reader(bean.getTxtString());
        if (TextUtils.isEmpty(pageText) && !TextUtils.isEmpty(bean.getArea())) {
            pageText = bean.getArea();
        }
        if (!TextUtils.isEmpty(pageText)) {
            // Pages are separated by one blank line, so "A" and "B" give "A\n\nB".
            if (text.length() > 0) text.append("\n\n");
            text.append(pageText.trim());
        }
        String target = bean.getTargetStr();
        // A target file is attached only if it exists and does not end in ".json".
        if (!TextUtils.isEmpty(target) && !target.endsWith(".json") && new File(target).isFile()) {
            attachments.add(new File(target));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /**
     * All exports share this folder, and a file with the same name overwrites an earlier export.
     */
    private static File exportDir(Context context) {
        File dir = new File(context.getCacheDir(), "export");
        dir.mkdirs();
        return dir;
    }

    private static String safeName(String name) {
        // Each backslash, slash, colon, asterisk, question mark, quote, angle bracket, pipe or
        // whitespace character becomes "_", so "my doc/1" becomes "my_doc_1".
        return name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
    }

    private void shareText(Context context, String name, String text) {
        File file = new File(exportDir(context), safeName(name) + ".txt");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // If the file cannot be written, the text is still shared through EXTRA_TEXT, only
            // without an attached file.
            file = null;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (file != null) {
            intent.putExtra(Intent.EXTRA_STREAM, toUri(context, file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        start(context, intent);
    }

    private void sharePdf(Context context, String name, List<File> images) {
        File pdf = new File(exportDir(context), safeName(name) + ".pdf");
        try {
            writePdf(images, pdf);
        } catch (IOException e) {
            // Reached when no image could be read or decoded or the file could not be written;
            // nothing is shared.
            Toast.makeText(context, R.string.str_doc_no_file, Toast.LENGTH_SHORT).show();
            return;
        }
        List<File> files = new ArrayList<>();
        files.add(pdf);
        share(context, files, "application/pdf");
    }

    private void share(Context context, List<File> files, String type) {
        Intent intent;
        // One file uses ACTION_SEND with a single stream; two or more use ACTION_SEND_MULTIPLE
        // with a list of URIs.
        if (files.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, toUri(context, files.get(0)));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            ArrayList<Uri> uris = new ArrayList<>();
            for (File f : files) uris.add(toUri(context, f));
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.str_doc_no_app, Toast.LENGTH_SHORT).show();
        }
    }

    /** 有 FileProvider（authority：包名 + ".fileprovider"）时用 content://，否则用 file:// */
    private static Uri toUri(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (RuntimeException e) {
            return Uri.fromFile(file);
        }
    }

    /** 每张图一页的 PDF（图片以 JPEG/DCTDecode 嵌入，页面大小等于图片像素） */
    static void writePdf(List<File> images, File out) throws IOException {
        List<byte[]> jpegs = new ArrayList<>();
        List<int[]> sizes = new ArrayList<>();
        for (File image : images) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // This first decode reads only the dimensions, without allocating pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(image.getPath(), opts);
            byte[] data;
            try (InputStream in = new FileInputStream(image)) {
                data = readAll(in);
            }
            // JPEG data starts with the bytes FF D8; anything else, a PNG for example, is decoded
            // and re-encoded below.
            boolean isJpeg = data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8;
            // A file that cannot be decoded at all is skipped and adds no page.
            if (!isJpeg || opts.outWidth <= 0) {
                Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
                if (bitmap == null) continue;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                data = bos.toByteArray();
                opts.outWidth = bitmap.getWidth();
                opts.outHeight = bitmap.getHeight();
            }
            jpegs.add(data);
            // Sizes are clamped to at least 1 so the page box and image dictionary never get a
            // zero dimension.
            sizes.add(new int[]{Math.max(opts.outWidth, 1), Math.max(opts.outHeight, 1)});
        }
        // Throwing here when every image was skipped means sharePdf shows its toast instead of
        // sharing an empty PDF.
        if (jpegs.isEmpty()) throw new IOException("no image");
        int n = jpegs.size();
        // 对象：1 目录，2 页面树，之后每页 3 个（页、内容、图片）
        List<Integer> offsets = new ArrayList<>();
        // The PDF is built in memory so that pdf.size() gives each object's byte offset for the
        // xref table.
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        write(pdf, "%PDF-1.4\n");
        // An offset is recorded just before each object, in object-number order, so entry i holds
        // object i+1 as the xref table requires.
        offsets.add(pdf.size());
        write(pdf, "1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
        StringBuilder kids = new StringBuilder();
        // For two pages the list is "3 0 R 6 0 R ".
        for (int i = 0; i < n; i++) kids.append(3 + i * 3).append(" 0 R ");
        offsets.add(pdf.size());
        write(pdf, "2 0 obj\n<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>\nendobj\n");
        for (int i = 0; i < n; i++) {
            // Page i uses objects 3+3i (page), 3+3i+1 (content) and 3+3i+2 (image); for i = 1 that
            // is 6, 7 and 8.
            int page = 3 + i * 3, w = sizes.get(i)[0], h = sizes.get(i)[1];
            // The matrix scales the unit-square image to w by h at the origin, so the image fills
            // the MediaBox exactly, one point per pixel.
            String content = "q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q";
            offsets.add(pdf.size());
            write(pdf, page + " 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h
                    + "] /Resources << /XObject << /Im0 " + (page + 2) + " 0 R >> >> /Contents "
                    + (page + 1) + " 0 R >>\nendobj\n");
            offsets.add(pdf.size());
            // content.length() is the byte length only because the content is ASCII and is written
            // as ISO-8859-1.
            write(pdf, (page + 1) + " 0 obj\n<< /Length " + content.length() + " >>\nstream\n"
                    + content + "\nendstream\nendobj\n");
            offsets.add(pdf.size());
            write(pdf, (page + 2) + " 0 obj\n<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length "
                    + jpegs.get(i).length + " >>\nstream\n");
            // The raw JPEG bytes are written unchanged, which the DCTDecode filter declared above
            // allows.
            pdf.write(jpegs.get(i));
            write(pdf, "\nendstream\nendobj\n");
        }
        int xref = pdf.size();
        // The table starts with the free entry for object 0, then one 20-byte line per object,
        // each holding its offset as ten zero-padded digits.
        StringBuilder sb = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) sb.append(String.format(java.util.Locale.US, "%010d 00000 n \n", offset));
        // Size counts the objects plus object 0, and startxref gives the byte offset where "xref"
        // begins.
        sb.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        write(pdf, sb.toString());
        try (OutputStream os = new FileOutputStream(out)) {
            pdf.writeTo(os);
        }
    }

    private static void write(ByteArrayOutputStream out, String s) {
        // ISO-8859-1 writes each char as exactly one byte, which keeps every recorded offset equal
        // to a real byte position.
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }
}
