/*
 * Shows a four-page first-launch guide in a ViewPager with a row of dot indicators, then opens
 * MainActivity. initData records that the guide has been seen, then builds the pages and the dots.
 * The page callback set in initListener reads the fragment list and dot array built in initData,
 * and on the last page it swaps the dots for the start button. The back key is swallowed, so the
 * guide can be left only through the start button.
 */
package com.braredor.scan.scanningking;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.braredor.common.base.BaseCommonActivity;
import com.braredor.common.utils.SpUtil;
import com.braredor.common.utils.StartActivityUtil;
import com.braredor.scan.scanningking.adapter.XFragmentAdapter;
import com.braredor.scan.scanningking.guide.GuideFourFragment;
import com.braredor.scan.scanningking.guide.GuideOneFragment;
import com.braredor.scan.scanningking.guide.GuideThreeFragment;
import com.braredor.scan.scanningking.guide.GuideTwoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 启动引导页
 */
public class GuideActivity extends BaseCommonActivity {

    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R.id.guide_tv_start)
    AppCompatTextView mTvStart;
    @BindView(R.id.guide_ll_container)
    LinearLayout mLlContainer;
    @BindView(R.id.guide_tv_open)
    AppCompatTextView tvOpen;


    private ImageView[] imageViews;
    private List<Fragment> fragmentList;


    private boolean isGetConfig = false;

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    /**
     * 设置默认已进入过应用
     */
    @Override
    public void initData() {
        // The flag is saved before any page is built, so it is stored as soon as the guide opens,
        // whether or not the user reaches the end.
        SpUtil.saveBoolean(this, "isGuide", true);

        fragmentList = new ArrayList<>();
        fragmentList.add(new GuideOneFragment());
        fragmentList.add(new GuideTwoFragment());
        fragmentList.add(new GuideThreeFragment());
        fragmentList.add(new GuideFourFragment());

        setupWithPager(fragmentList, null);
        // A limit equal to the page count (4) keeps every guide fragment alive while the user
        // swipes.
        mViewPager.setOffscreenPageLimit(fragmentList.size());

        initPointer();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }


    /**
     * fragmentList must be filled first. Each page gets one 20x20 pixel dot, every dot after the
     * first gets a 20-pixel left margin, and dot 0 starts selected to match the first page.
     */
    private void initPointer() {
        imageViews = new ImageView[fragmentList.size()];
        for (int i = 0; i < imageViews.length; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);

            if (i > 0)
                layoutParams.leftMargin = 20;

            imageView.setLayoutParams(layoutParams);

            imageViews[i] = imageView;
            if (i == 0)
                imageViews[i].setBackgroundResource(R.drawable.drawable_guide_point_selected);
            else
                imageViews[i].setBackgroundResource(R.drawable.drawable_guide_point_unselected);

            mLlContainer.addView(imageViews[i]);

        }
    }

    @Override
    public void initListener() {
        //遍历小圆点，设置选中状态

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The last index is size - 1 = 3. That page shows the start button and hides the
                // dots, and every other page hides the button and shows the dots. tvOpen is hidden
                // in both branches.
                if (position == fragmentList.size() - 1) {
                    mTvStart.setVisibility(View.VISIBLE);
                    tvOpen.setVisibility(View.GONE);
                    mLlContainer.setVisibility(View.GONE);
                } else {
                    tvOpen.setVisibility(View.GONE);
                    mTvStart.setVisibility(View.GONE);
                    mLlContainer.setVisibility(View.VISIBLE);
                }

                // Each pass marks the selected dot and clears the current one if it differs. For
                // position 2, dots 0, 1 and 3 end unselected and dot 2 ends selected.
                for (int i = 0; i < imageViews.length; i++) {
                    imageViews[position].setBackgroundResource(R.drawable.drawable_guide_point_selected);
                    if (position != i) {
                        imageViews[i].setBackgroundResource(R.drawable.drawable_guide_point_unselected);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mTvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing after starting MainActivity keeps the guide out of the back stack.
                StartActivityUtil.startActivity(GuideActivity.this, MainActivity.class);
                finish();
            }
        });
    }


    /**
     * 绑定适配器
     *
     * @param list
     * @param titles
     */
    private void setupWithPager(List<Fragment> list, String[] titles) {
        // titles is null here and is passed on to the adapter as is.
        XFragmentAdapter mAdapter = new XFragmentAdapter(getSupportFragmentManager(), list, titles);
        mViewPager.setAdapter(mAdapter);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes both the press and the release of the back key, so it never
        // reaches the default back handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


}
