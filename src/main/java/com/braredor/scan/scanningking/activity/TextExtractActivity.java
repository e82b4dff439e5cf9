/*
 * Shows the text extracted from scanned pages in a ViewPager2, with one TextExtractFragment per
 * page or only the selected page, and lets the user copy, translate, share or save that text.
 * initView reads the serialized GeneralTableModel, the selected position and the source from the
 * intent bundle. initData then builds the pages and the bottom bar, and initListener wires up the
 * buttons. Share and save first pass a VIP check; when it intercepts, dealVipLogin runs, and
 * onVipState later resumes whichever action clickType recorded. Saving writes the current page's
 * text to a txt file and its OCR word coordinates to JSON, then updates that item's database row.
 * finish() is overridden so that leaving without saving asks first.
 */
package com.braredor.scan.scanningking.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.braredor.common.base.BaseCommonActivity;
import com.braredor.common.dialog.CommonDialog;
import com.braredor.common.dialog.LanguageSelectorPopup;
import com.braredor.common.event.EvenBusUtil;
import com.braredor.common.file.FileCommonUtils;
import com.braredor.common.http.bean.ReadReportBean;
import com.braredor.common.utils.AppManager;
import com.braredor.common.utils.CommonDialogUtil;
import com.braredor.common.utils.FileTypeSharePopupUtils;
import com.braredor.common.utils.JsonUtil;
import com.braredor.common.utils.SpUtil;
import com.braredor.common.utils.StartActivityUtil;
import com.braredor.common.utils.TextToTxtUtil;
import com.braredor.common.utils.ToastUtil;
import com.braredor.common.weight.FileTypeManager;
import com.braredor.common.weight.manager.FileOperationController;
import com.braredor.common.weight.model.ExtensionFieldBean;
import com.braredor.common.weight.model.FileItemTableModel;
import com.braredor.common.weight.model.GeneralTableModel;
import com.braredor.scan.scanningking.MainActivity;
import com.braredor.scan.scanningking.R;
import com.braredor.scan.scanningking.UsersSeversManage;
import com.braredor.scan.scanningking.adapter.ViewPageAdapter;
import com.braredor.scan.scanningking.fragment.TextExtractFragment;
import com.braredor.scan.scanningking.utils.StatisticsUtils;
import com.braredor.scan.scanningking.utils.UiUtils;
import com.braredor.scan.scanningking.view.dialog.TextOcrAnimationDialog;
import com.braredor.scan.scanningking.weight.Constant;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 提取文字
 */
public class TextExtractActivity extends BaseCommonActivity implements UsersSeversManage.setUserStateLister {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_center_text)
    TextView tvCenterText;
    @BindView(R.id.mViewPager)
    ViewPager2 mViewPager;
    @BindView(R.id.tv_text_one)
    TextView tvTextOne;
    @BindView(R.id.tv_text_two)
    TextView tvTextTwo;
    @BindView(R.id.tv_text_three)
    TextView tvTextThree;
    @BindView(R.id.tv_finish)
    TextView tvFinish;

    /**
     * Holds the document being shown. For OCR sharing it is replaced by a new model that wraps the
     * same item list.
     */
    private GeneralTableModel generalTableModel;
    List<Fragment> fragmentList = new ArrayList<>();
    /**
     * The items come from generalTableModel. They are indexed by pager position, or by
     * selectPosition when only one page is shown.
     */
    List<FileItemTableModel> fileItemTableModelList;

    ViewPageAdapter mAdapter;
    /**
     * The values branched on here are 1 (OCR recognition), 2 (statistics events, and save returns
     * to MainActivity) and 5 (shares the Finish label with 1).
     */
    int fileType;
    //默认是 1 页
    int defaultPageSize = 1;
    /**
     * Updated on every page change but not read in this class.
     */
    int currentPosition = 0;
    /**
     * Assigned only in onPageSelected, and only when the page's fragment is visible. Copy,
     * translate and save all read the text from it.
     */
    TextExtractFragment mCurrentFragment;
    /**
     * -1 means every item gets a page. Any other value is the index of the single item shown, and
     * it is used as the list index because the pager then holds only item 0.
     */
    int selectPosition;
    int fromActivity;
    boolean isFinish = false;//为 true 时直接关闭页面，否则先弹窗询问是否保存
    UsersSeversManage usersSeversManage;

    /**
     * 判断用户点击类型 1 标识分享
     * 2 标识保存
     */
    int clickType;
    @Override
    public void initView(Bundle savedInstanceState) {
        usersSeversManage = UsersSeversManage.getInstance();
        usersSeversManage.setUserStateLister(this);
        // Without the bundle, initView returns early and leaves generalTableModel and the item
        // list unset.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null) {
            return;
        }
        generalTableModel = (GeneralTableModel) bundle.getSerializable("filePictureList");
        selectPosition = bundle.getInt(Constant.SELECTED_PICTURE_POSITION, -1);
        fromActivity = bundle.getInt("from_activity");
        fileItemTableModelList = generalTableModel.getFileItemTableModelList();
        fileType = generalTableModel.getFileType();
        isImmersionBarEnabled = false;
        setPageTongJiClick();
        if (fileType == 1) {//OCR提示文字识别
            tvCenterText.setText(getResources().getString(R.string.str_text_extract_title));
            tvCenterText.setTextSize(18);
            UiUtils.setRightImg(this, tvCenterText, R.color.transparent);
        } else {
            //文本框文件提取文字
            showFirstAniView();
            if (!TextUtils.isEmpty(generalTableModel.getFileName())) {
                tvCenterText.setText(generalTableModel.getFileName());
            }
        }

        //移除边界阴影
        try {
            // Reads ViewPager2's private mRecyclerView field by reflection. Any failure is
            // swallowed, so the page still works with the default over-scroll effect.
            Field field = mViewPager.getClass().getDeclaredField("mRecyclerView");
            field.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) field.get(mViewPager);
            recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        } catch (Exception ignored) {
        }
    }

    private void showFirstAniView() {
        // A flag kept through SpUtil makes the animation dialog show only the first time a non-OCR
        // file is opened.
        boolean isAnimationShown = SpUtil.getBoolean(this, "isShowTextOCRAnimation");
        if (!isAnimationShown) {
            new TextOcrAnimationDialog(this).show();
            SpUtil.saveBoolean(this, "isShowTextOCRAnimation", true);
        }
    }

    //页面统计点击
    private void setPageTongJiClick() {
        if (fileType == 2) {
            // Page statistics are sent only for fileType 2.
            StatisticsUtils.getInstance(TextExtractActivity.this).onPageStatistics("10055", "0");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_extract;
    }

    @Override
    public void initData() {
        initViewPage();
        initBottomView();
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;
                //默认显示的fragment
                if (fragmentList.get(position) != null && fragmentList.get(position).isVisible()) {
                    mCurrentFragment = (TextExtractFragment) fragmentList.get(position);
                }

            }
        });
        tvTextOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileType == 2) {
                    StatisticsUtils.getInstance(TextExtractActivity.this).onClickStatistics("20005", "0");
                }
                // Copying is skipped silently when the current page has no text.
                if (!TextUtils.isEmpty(mCurrentFragment.getTextCopy())) {
                    ClipboardManager clipboard = (ClipboardManager) getBaseContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(null, mCurrentFragment.getTextCopy());
                    clipboard.setPrimaryClip(clip);
                    ToastUtil.toast("已复制到粘贴板");
                }
            }
        });
        tvTextTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileType == 2) {
                    StatisticsUtils.getInstance(TextExtractActivity.this).onClickStatistics("20006", "0");
                }
                CommonDialogUtil.getInstance().onShowChooseLanguagePopup(mContext, "自动检测", "中文", true, new LanguageSelectorPopup.OnLanguageSelectorListener() {
                    @Override
                    public void onConfirm(String originalLanguage, String targetLanguage) {
                        // Picks the item the same way onUpdateDate does, so the chosen languages
                        // land on the page being translated.
                        int index = selectPosition == -1 ? mViewPager.getCurrentItem() : selectPosition;
                        fileItemTableModelList.get(index).getExtensionFieldBean().setOriginalLanguage(originalLanguage);//原语
                        fileItemTableModelList.get(index).getExtensionFieldBean().setTargetLanguage(targetLanguage);//翻译的目标语言

                        // The language choice is saved to the database before
                        // TextTranslateActivity opens with the current page's text.
                        FileOperationController.getInstance().updateFileModelTable(fileItemTableModelList.get(index));
                        //跳转 TextTranslateActivity
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("filePictureList", generalTableModel);
                        bundle.putString(Constant.FILE_TRANSLATED_TEXT, mCurrentFragment.getTextCopy());
                        bundle.putString(Constant.TRANSLATED_FROM_LANGUAGE, originalLanguage);
                        bundle.putString(Constant.TRANSLATED_TO_LANGUAGE, targetLanguage);
                        bundle.putInt(Constant.SELECTED_PICTURE_POSITION, index);
                        StartActivityUtil.startActivity(TextExtractActivity.this, TextTranslateActivity.class, bundle);
                    }
                });

            }
        });
        tvTextThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickType is set before the VIP check so that onVipState can resume sharing
                // after the login flow.
                clickType=1;
                if (!usersSeversManage.isVipIntercept()) {
                    onShareData();
                }else {
                    usersSeversManage.dealVipLogin(TextExtractActivity.this);
                }
            }
        });
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the pending action as save, which is also what onVipState does for any
                // value other than 1.
                clickType=2;
                if (!usersSeversManage.isVipIntercept()) {
                    onSaveData();
                }else {
                    usersSeversManage.dealVipLogin(TextExtractActivity.this);
                }
            }
        });

    }

    //保存文件信息到数据库中，更新内容
    private void onSaveData() {
        // Only fileType 2 persists on save; other types just close through finish with isFinish
        // set.
        if (fileType == 2) {
            onUpdateDate();
        }
        // Setting isFinish before finish() skips the unsaved-changes dialog.
        isFinish = true;
        finish();
    }

    private void onShareData() {
        if (fileType == 2) {
            StatisticsUtils.getInstance(TextExtractActivity.this).onClickStatistics("20007", "0");
        }
        // Both branches first persist the current page. OCR then exports a new model of type 2
        // holding the same items, while other types rename and export the existing model.
        if (fileType == 1) {//OCR
            onUpdateDate();
            generalTableModel = new GeneralTableModel();
            generalTableModel.setFileItemTableModelList(fileItemTableModelList);
            // The name is the type's name prefix followed by the current time in milliseconds, so
            // each share gets a fresh name.
            generalTableModel.setFileName(FileTypeManager.getFileNameType(fileType) + System.currentTimeMillis());
            generalTableModel.setFileType(2);
            FileTypeSharePopupUtils.getInstance().exportFile(mContext, generalTableModel);
        } else {//文本框文件提取文字
            onUpdateDate();
            generalTableModel.setFileName(FileTypeManager.getFileNameType(fileType) + System.currentTimeMillis());
            FileTypeSharePopupUtils.getInstance().exportFile(mContext, generalTableModel);
        }
    }

    /**
     * 更新文件信息
     */
    private void onUpdateDate() {
        // Only the page under the pager's current item is persisted: the item at that position,
        // or the one selected item when only it is shown. Its text goes to a txt file at the
        // item's result path, and that path is stored in the extension bean.
        int index = selectPosition == -1 ? mViewPager.getCurrentItem() : selectPosition;
        ExtensionFieldBean bean = fileItemTableModelList.get(index).getExtensionFieldBean();
        //保存txt文件文件
        String txtFilePath = TextToTxtUtil.writeTextFile(mCurrentFragment.getTextCopy(), fileItemTableModelList.get(index).getResultPath());
        bean.setTxtString(txtFilePath);

        //保存OCR识别的坐标
        List<ReadReportBean.WordsResultDTO> wordsResultList = mCurrentFragment.getTextPoint();
        // Coordinates are written only when the fragment returns a non-empty list; otherwise
        // originalStr keeps any earlier path.
        if (wordsResultList != null && wordsResultList.size() > 0) {
            //保存对应的json字符串
            String simplePath = fileItemTableModelList.get(index).getResultPath();
            // No separator is added, so a resultPath of "/scan/p1" gives root + "/scan/p1" +
            // "1.json", that is root + "/scan/p11.json".
            String jsonPath = FileCommonUtils.getRootFilePath() + simplePath + "1.json";
            FileCommonUtils.saveDataToFile(jsonPath, JsonUtil.toJson(wordsResultList));
            bean.setOriginalStr(jsonPath);
        }
        //转json字符串，保存数据库
        fileItemTableModelList.get(index).setExt(JsonUtil.toJson(bean));
        FileOperationController.getInstance().updateFileModelTable(fileItemTableModelList.get(index));
    }

    private void initViewPage() {
        // Clearing first stops a second call from appending duplicate fragments.
        fragmentList.clear();
        if (selectPosition == -1) {
            for (int i = 0; i < fileItemTableModelList.size(); i++) {
                TextExtractFragment fragment = TextExtractFragment.getInstance(fileItemTableModelList.get(i), fileType);
                fragmentList.add(fragment);
            }
        } else {
            TextExtractFragment fragment = TextExtractFragment.getInstance(fileItemTableModelList.get(selectPosition), fileType);
            fragmentList.add(fragment);
        }
        if (fragmentList != null && fragmentList.size() > 0) {
            mAdapter = new ViewPageAdapter(getSupportFragmentManager(), getLifecycle(), fragmentList);
            mViewPager.setAdapter(mAdapter);
            //设置缓存多少页
            mViewPager.setOffscreenPageLimit(fragmentList.size());
            // Always opens on the first page, without animation.
            mViewPager.setCurrentItem(0, false);
        }
    }

    private void initBottomView() {
        tvTextOne.setText(getResources().getString(R.string.str_extract_copy));
        UiUtils.setTopImg(this, tvTextOne, R.mipmap.ic_text_copy);
        tvTextTwo.setText(getResources().getString(R.string.str_extract_translate));
        UiUtils.setTopImg(this, tvTextTwo, R.mipmap.ic_text_translate);
        tvTextThree.setText(getResources().getString(R.string.str_extract_input));
        UiUtils.setTopImg(this, tvTextThree, R.mipmap.ic_text_input);
        // Types 1 and 5 label the button Finish; every other type labels it Save.
        if (fileType == 1 || fileType == 5) {
            tvFinish.setText(getResources().getString(R.string.str_finish));
        } else {
            tvFinish.setText(getResources().getString(R.string.str_save));
        }
    }


    @Override
    public void finish() {
        // The back arrow also calls finish(), so it reaches this same check.
        if (isFinish) {
            // For type 2, closes CameraActivity, posts the back-to-main event and starts
            // MainActivity before this page finishes.
            if (fileType == 2) {
                AppManager.getAppManager().finishActivity(CameraActivity.class);
                EvenBusUtil.instance().postEventMesage(Constant.EVENT_GO_BACK_MAIN);
                StartActivityUtil.startActivity(this, MainActivity.class);
            }
            super.finish();
        } else {
            // Cancelling the dialog leaves the page open with nothing saved.
            CommonDialog commonDialog = new CommonDialog(TextExtractActivity.this, getResources().getString(R.string.str_save_change), new CommonDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        // Saves as the Save button does. While the VIP check holds saving back,
                        // the page only closes.
                        if (!usersSeversManage.isVipIntercept()) {
                            onSaveData();
                            return;
                        }
                        isFinish = true;
                        finish();
                    }
                }
            });
            commonDialog.setTitle(getResources().getString(R.string.str_common_dialog_tips));
            commonDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first closes an open share popup and consumes the key; only when no popup
        // was dismissed does normal back handling run.
        if (FileTypeSharePopupUtils.getInstance().dismissDialog()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onVipState() {
        // Called after the VIP flow. A clickType of 1 resumes sharing; anything else, including
        // the initial 0, saves and closes.
        if (clickType==1){
            onShareData();
        }else {
            onSaveData();
        }

    }
}
