/*
 * Shows a scanned page beside its OCR text and keeps the two in step. initData loads the word
 * boxes, the page bitmap and the saved text from paths in the model's ext JSON. The image view
 * draws the boxes, and the edit text holds one line per box, with lines joined by "\r\n". Tapping
 * a box moves the cursor to its line, and while the keyboard is up, moving the cursor pans the
 * image to the matching box. A window layout listener detects the keyboard from changes in visible
 * height: it hashes the words when the keyboard opens and offers to save edits when it closes,
 * with the field pos carrying the current line index between these paths.
 */
package com.braredor.scan.scanningking.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.braredor.common.base.BaseCommonFragment;
import com.braredor.common.dialog.CommonDialog;
import com.braredor.common.file.FileCommonUtils;
import com.braredor.common.http.bean.ReadReportBean;
import com.braredor.common.utils.JsonUtil;
import com.braredor.common.utils.MD5ToolsUtil;
import com.braredor.common.utils.TextToTxtUtil;
import com.braredor.common.utils.ToastUtil;
import com.braredor.common.view.ExtractTextImageView;
import com.braredor.common.view.LineDividerEditText;
import com.braredor.common.weight.model.ExtensionFieldBean;
import com.braredor.common.weight.model.FileItemTableModel;
import com.braredor.scan.scanningking.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TextExtractFragment extends BaseCommonFragment {

    @BindView(R.id.image)
    ExtractTextImageView ivImage;
    @BindView(R.id.mEditText)
    LineDividerEditText mEditText;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.checkbox)
    CheckBox checkBox;
    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    FileItemTableModel fileItemTableModel;
    /**
     * Picks which stored image is shown: types 1 and 5 use the filter position from the model, and
     * any other value uses the first file.
     */
    int fileType;
    String ocrText;
    /**
     * True between the keyboard-shown and keyboard-hidden branches of the layout listener. It
     * decides whether a box tap moves the cursor or rebuilds the text, and whether cursor moves
     * pan the image.
     */
    private boolean isShowSoftInput = false;
    /**
     * MD5 of the box words, each followed by "\r\n", taken when the keyboard opens and compared
     * with the editor's text when it closes.
     */
    private String originalMd5;
    private Vibrator mVibrator;
    /**
     * Last non-zero cursor offset seen by the selection listener; dealTextAndSetText puts the
     * cursor back here.
     */
    private int etSelectionPos = 0;
    /**
     * Visible window height at the last recorded keyboard state; 0 means not yet measured, so the
     * first layout pass only records it.
     */
    private int rootViewVisibleHeight = 0;
    /**
     * Set before a cursor move made by code (a box tap or setText) so the selection listener skips
     * that one change and clears the flag.
     */
    private boolean isImageClickText = false;
    /**
     * Index of the current line and box, written by the selection listener and read when the
     * keyboard opens and when an edit is saved.
     */
    private int pos=0;
    private String translateText;
    /**
     * Word boxes with their text in line order, so index i matches line i of the editor. It is
     * replaced by the image view's list whenever the text is rebuilt or the keyboard opens.
     */
    private List<ReadReportBean.WordsResultDTO> originalStrTextList = new ArrayList<>();

    /**
     * The model goes in as a Serializable under "filePictureList" and the type under "file_Type";
     * initView reads both keys back, so the keys must stay matched.
     */
    public static TextExtractFragment getInstance(FileItemTableModel fileItemTableModel, int fileType) {
        Bundle bundle = new Bundle();
        TextExtractFragment fragment = new TextExtractFragment();
        bundle.putSerializable("filePictureList", fileItemTableModel);
        bundle.putInt("file_Type", fileType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_extract;
    }

    String imgPath;

    @Override
    protected void initView(ViewGroup rootView, Bundle savedInstanceState) {
        // Only unpacks the arguments; initData loads the page from these fields.
        fileItemTableModel = (FileItemTableModel) getArguments().getSerializable("filePictureList");
        fileType = getArguments().getInt("file_Type");
    }

    @Override
    protected void initData() {
        mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        onSoftInput();
        // With no model or an empty ext string nothing is loaded and no message is shown; the
        // toast below covers only ext that yields no bean.
        if (fileItemTableModel != null && !TextUtils.isEmpty(fileItemTableModel.getExt())) {
            ExtensionFieldBean jsonBean = JsonUtil.parseJsonToBean(fileItemTableModel.getExt(), ExtensionFieldBean.class);
            if (jsonBean != null) {
                if (!TextUtils.isEmpty(jsonBean.getOriginalStr())) {
                    // originalStr holds a file path, and the JSON array of word boxes in that file
                    // replaces the empty default list.
                    String wordsJson = FileCommonUtils.reader(jsonBean.getOriginalStr());
                    if (!TextUtils.isEmpty(wordsJson)) {
                        originalStrTextList = JSON.parseArray(wordsJson, ReadReportBean.WordsResultDTO.class);
                    }
                }
                if (originalStrTextList != null) {
                    ivImage.setPoints(originalStrTextList);
                }

                // Types 1 and 5 show the variant at the model's filter position; every other type
                // shows file 0 of the page directory.
                if (fileType == 1 || fileType == 5) {
                    int pos = fileItemTableModel.getExtensionFieldBean().getFilterSelectedPos();
                    imgPath = FileCommonUtils.getAbsolutePath(fileItemTableModel) + FileCommonUtils.getFileName(pos);

                } else {
                    imgPath = FileCommonUtils.getAbsolutePath(fileItemTableModel) + FileCommonUtils.getFileName(0);
                }
                if (!TextUtils.isEmpty(imgPath)) {
                    Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                    if (bitmap != null) {
                        ivImage.setImageBitmap(bitmap);
                        ivImage.setZoomEnabled(true);
                        // Portrait or square pages get read mode and are zoomed to the fill scale;
                        // landscape pages keep the default zoom.
                        if (bitmap.getHeight() >= bitmap.getWidth()) {
                            ivImage.getZoomer().setReadMode(true);
                            ivImage.getZoomer().zoom(ivImage.getZoomer().getFillZoomScale(), true);
                        }
                    }
                }

                // txtString is the path of the saved text file; its content becomes the initial
                // editor text when it is not empty.
                if (!TextUtils.isEmpty(jsonBean.getTxtString())) {
                    ocrText = TextToTxtUtil.getFileContent(new File(jsonBean.getTxtString()));
                    if (!TextUtils.isEmpty(ocrText)) {
                        mEditText.setText(ocrText);
                    }
                }
            } else {
                ToastUtil.toast(mActivity.getResources().getString(R.string.str_no_data));
            }
        }


    }

    @Override
    protected void initListener() {
        mEditText.setLongClickable(true);
        // When checked, the image is hidden and the divider line is shown, and the label then
        // offers to open the image again.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    checkBox.setText(getString(R.string.str_open_image));
                    setImageIsShow(false);
                } else {
                    checkBox.setText(getString(R.string.str_close_image));
                    setImageIsShow(true);
                }
            }
        });


        ivImage.setOnPointClickListener(new ExtractTextImageView.OnPointClickListener() {
            @Override
            public void onClick() {
                // With the keyboard up, the tapped box's index is turned into the start offset of
                // the same line in the editor, and the flag stops the selection listener from
                // sending that cursor move back to the image.
                if (isShowSoftInput) {
                    if (originalStrTextList.get(ivImage.getSelectPos()) != null) {
                        String[] split = getSplit();
                        if (split != null) {
                            // Each earlier line adds its length plus 2 for "\r\n". Example: for
                            // the text "ab\r\ncde\r\nf" with box 2 selected, pos goes 0+2+2=4,
                            // then 4+3+2=9, the offset of "f". An index past the last line moves
                            // nothing.
                            int pos = 0;
                            for (int i = 0; i < split.length; i++) {
                                if (i == ivImage.getSelectPos()) {
                                    mVibrator.vibrate(50);//这里是设置系统震动
                                    isImageClickText = true;
                                    mEditText.setSelection(pos);
                                    break;
                                }
                                if (ivImage.getSelectPos() != 0) {
                                    pos = pos + split[i].length() + 2;
                                }
                            }
                        }
                    }
                } else {
                    // With the keyboard hidden, a tap instead rebuilds the whole text from the
                    // boxes, replacing whatever the editor held.
                    mVibrator.vibrate(50);//这里是设置系统震动
                    dealTextAndSetText();
                }

            }
        });


    }

    /**
     * 文本分段处理
     */
    private String[] getSplit() {
        // Line offsets elsewhere assume that every separator is the two characters "\r\n", as
        // written by dealTextAndSetText.
        return mEditText.getText().toString().split("\r\n");
    }


    /**
     * Only one of the image and the divider line is visible at a time.
     */
    private void setImageIsShow(boolean isShow) {
        if (isShow) {
            ivImage.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);
        } else {
            ivImage.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty or null text leaves the editor unchanged.
     */
    public void setOcrText(String ocrText) {
        if (!TextUtils.isEmpty(ocrText)) {
            mEditText.setText(ocrText);
        }
    }

    /**
     * Returns the editor text with outer whitespace trimmed, or an empty string when nothing else
     * remains.
     */
    public String getTextCopy() {
        if (!TextUtils.isEmpty(mEditText.getText().toString().trim())) {
            return mEditText.getText().toString().trim();
        } else {
            return "";
        }
    }

    public List<ReadReportBean.WordsResultDTO> getTextPoint(){
        return ivImage.getOriPoints();
    }


    /**
     * 监听键盘高度
     */


    private void onSoftInput() {

        // Maps a cursor move to its line and, while the keyboard is up, pans the image to that
        // line's box. It does nothing until boxes are loaded.
        mEditText.setOnSelectionChangeListener(new LineDividerEditText.OnSelectionChangeListener() {
            @Override
            public void onChange(int selStart) {
                if (originalStrTextList.size() == 0) {
                    return;
                }
                // A repeat of the stored offset, or the one change that follows a move made by
                // code, only clears the flag.
                if (selStart != etSelectionPos && !isImageClickText) {
                    isImageClickText = false;
                    // An offset of 0 is not recorded, so dealTextAndSetText restores the last
                    // non-zero cursor position, or the end of a rebuilt text that is shorter.
                    if (selStart != 0) {
                        etSelectionPos = selStart;
                    }

                    int selectionStart = mEditText.getSelectionStart();//获取到相对于文本的位置
                    String[] split = getSplit();
                    if (split != null) {
                        int zifu = 0;
                        for (int i = 0; i < split.length; i++) {
                            if (zifu <= selectionStart && (zifu + split[i].length()) >= selectionStart) {//找到对应位置

                                TextExtractFragment.this.pos = i;
                                if (isShowSoftInput) {//键盘的关联
                                    ivImage.translateImage(originalStrTextList.get(TextExtractFragment.this.pos));
                                }
                                break;

                            }
                            zifu = zifu + split[i].length() + 2;
                        }
                    }
                } else {
                    isImageClickText = false;
                }


            }
        });

        // Registered on the window, so it fires on every global layout. Only height jumps over 200
        // px count as the keyboard opening or closing, and smaller changes leave the stored height
        // as it was.
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        rootView.getWindowVisibleDisplayFrame(r);
                        int visibleHeight = r.height();
                        if (rootViewVisibleHeight == 0) {
                            rootViewVisibleHeight = visibleHeight;
                            return;
                        }
                        //根视图显示高度没有变化，可以看作软键盘显示／隐藏状态没有改变
                        if (rootViewVisibleHeight == visibleHeight) {
                            return;
                        }
                        LinearLayout.LayoutParams heightParams = (LinearLayout.LayoutParams) nestedScrollView.getLayoutParams();
                        // On keyboard open, the boxes are reloaded and their words hashed as the
                        // baseline, the scroll area's bottom margin becomes the lost height minus
                        // 190 px, and the new height is recorded.
                        if (rootViewVisibleHeight - visibleHeight > 200) {
                            //根视图显示高度变小超过200，可以看作软键盘显示了
                            originalStrTextList = ivImage.getPoints();
                            StringBuffer stringBuffer = new StringBuffer();
                            for (int i = 0; i < originalStrTextList.size(); i++) {
                                if (originalStrTextList.get(i) != null) {
                                    stringBuffer.append(originalStrTextList.get(i).getWords() + "\r\n");
                                }
                            }
                            originalMd5 = MD5ToolsUtil.getStrMD5(stringBuffer.toString());
                            ivImage.isSoftInputShow(true);
                            isShowSoftInput = true;
                            // Example: a visible height of 1800 px before and 1000 px after gives
                            // a bottom margin of 800-190 = 610 px.
                            heightParams.bottomMargin = rootViewVisibleHeight - visibleHeight-190;
                            rootViewVisibleHeight = visibleHeight;
                            nestedScrollView.setLayoutParams(heightParams);

                            // Posted so the pan runs in a later message, after this layout
                            // callback has returned.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (originalStrTextList != null && originalStrTextList.size() > 0) {
                                        ivImage.translateImage(originalStrTextList.get(TextExtractFragment.this.pos));
                                    }
                                }
                            });

                            return;
                        }
                        if (visibleHeight - rootViewVisibleHeight > 200) {
                            //根视图显示高度变大超过200，可以看作软键盘隐藏了
                            String newMd5 = MD5ToolsUtil.getStrMD5(mEditText.getText().toString());
                            // originalMd5 is assigned only in the keyboard-shown branch above. Until
                            // that branch has run there is nothing to compare, so no prompt shows.
                            if (originalMd5 != null && !originalMd5.equals(newMd5) && !TextUtils.isEmpty(newMd5)) {//提醒保存
                                // Confirm writes only line pos of the editor into box pos, so
                                // edits on other lines are not stored in the boxes. Cancel
                                // rebuilds the editor text from the boxes.
                                CommonDialog commonDialog = new CommonDialog(mActivity, getResources().getString(R.string.str_save_change), new CommonDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm) {//保存到相应的bean
                                            String[] split = getSplit();
                                            if (split != null && originalStrTextList != null && originalStrTextList.size() > 0) {
                                                ivImage.getPoints().get(TextExtractFragment.this.pos).setWords(split[TextExtractFragment.this.pos]);
                                            }
                                        } else {
                                            dealTextAndSetText();
                                        }

                                    }
                                });

                                commonDialog.setTitle(getResources().getString(R.string.str_common_dialog_tips));
                                commonDialog.show();

                            }

                            // Runs whether or not the dialog was shown: the keyboard state flips
                            // back and the margin returns to 10 px.
                            isShowSoftInput = false;
                            ivImage.isSoftInputShow(false);
                            heightParams.bottomMargin = 10;
                            rootViewVisibleHeight = visibleHeight;
                            nestedScrollView.setLayoutParams(heightParams);
                            return;
                        }
                    }


                });
    }



    /**
     * 处理完后设置文本
     */
    public void dealTextAndSetText() {
        // Rebuilds the editor text from the image view's boxes, each non-null word followed by
        // "\r\n". Null boxes and null words are skipped, so after a skip the later lines no longer
        // share their box's index.
        originalStrTextList = ivImage.getPoints();//重新获取bean
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < originalStrTextList.size(); i++) {
            if (originalStrTextList.get(i) != null && originalStrTextList.get(i).getWords() != null) {
                stringBuffer.append(originalStrTextList.get(i).getWords() + "\r\n");
            }
        }
        // With no boxes the editor keeps its text. Otherwise the cursor goes back to the last
        // recorded offset, capped at the new length: offset 15 in a 10-character text becomes 10.
        if (ivImage.getPoints() != null && ivImage.getPoints().size() > 0) {
            setText(stringBuffer.toString());
            mEditText.setSelection(Math.min(etSelectionPos, mEditText.length()));
        }
    }

    public void setText(String textString) {
        // translateText keeps the text as given, before the U+3000 ideographic spaces are removed
        // for display.
        translateText = textString;
        if (mEditText != null) {
            if(!TextUtils.isEmpty(textString)&&textString.contains("　")){
                textString=textString.replaceAll("\\u3000", "");
            }
            // Set before setText so the selection change it triggers is not read as a user move.
            isImageClickText=true;
            mEditText.setText(textString);
        }

    }

}
