/*
 * A guide overlay for the camera screen. The constructor inflates its layout into itself and wires
 * the OK button. setFileType swaps the title and body text for the current feature. onTouchEvent
 * swallows touches so the views underneath do not react while the overlay is visible. When a
 * listener is set, hiding the overlay is left to it.
 */
package com.braredor.scan.scanningking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braredor.scan.scanningking.R;

/**
 * 拍照页首次进入某种功能时的引导层：按文件类型说明怎么拍，"我知道了"回调 onClickOK。
 * 显示期间挡住下面的取景框，不让点击穿透。
 */
public class CertificatesView extends FrameLayout {

    public interface ClickListener {
        void onClickOK();
    }

    private final TextView mTitleView;
    private final TextView mContentView;
    private ClickListener mListener;

    public CertificatesView(Context context) {
        this(context, null);
    }

    public CertificatesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_certificates, this, true);
        mTitleView = findViewById(R.id.tv_view_cert_title);
        mContentView = findViewById(R.id.tv_view_cert_content);
        findViewById(R.id.tv_view_cert_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the overlay stays visible until the listener hides it;
                // without one, it hides itself.
                if (mListener != null) mListener.onClickOK();
                else setVisibility(GONE);
            }
        });
    }

    public void setClickListener(ClickListener listener) {
        mListener = listener;
    }

    /** 按文件类型换引导文字：1 文件扫描，2 文字识别，3 证件，4 表格，7 试卷，8 照片修复 */
    public void setFileType(Context context, int fileType) {
        int title, content;
        // Type 1 and any unlisted type fall to the default scan guide. Types 2, 3, 4, 7 and 8 have
        // their own title and body.
        switch (fileType) {
            case 2:
                title = R.string.str_view_guide_text_title;
                content = R.string.str_view_guide_text;
                break;
            case 3:
                title = R.string.str_view_guide_cert_title;
                content = R.string.str_view_guide_cert;
                break;
            case 4:
                title = R.string.str_view_guide_excel_title;
                content = R.string.str_view_guide_excel;
                break;
            case 7:
                title = R.string.str_view_guide_paper_title;
                content = R.string.str_view_guide_paper;
                break;
            case 8:
                title = R.string.str_view_guide_repair_title;
                content = R.string.str_view_guide_repair;
                break;
            default:
                title = R.string.str_view_guide_scan_title;
                content = R.string.str_view_guide_scan;
                break;
        }
        // The strings are resolved through the passed context, not the view's own.
        mTitleView.setText(context.getString(title));
        mContentView.setText(context.getString(content));
    }

    /**
     * Returning true marks every touch that reaches the overlay as handled, so it is not passed on
     * to the views beneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 引导层显示时吃掉点击
        return true;
    }
}
