/*
 * Shows a photo file inside a fragment: newInstance stores the path in the arguments, initView
 * reads it back, and every onResume decodes the file, sizes the sticker panel to the bitmap and
 * shows it. A watermark view is revealed when VipCommonUtils.isVipIntercept returns true.
 */
package com.braredor.common.ui.identificationphoto.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.braredor.common.R;
import com.braredor.common.R2;
import com.braredor.common.base.BaseCommonFragment;
import com.braredor.common.utils.VipCommonUtils;

public class ComposingFragment extends BaseCommonFragment {

    @BindView(R2.id.ivPhoto)
    ImageView ivPhoto;
    @BindView(R2.id.stickerPanel)
    FrameLayout stickerPanel;
    @BindView(R2.id.water)
    ImageView water;
    private String composingPath;
    private Bitmap bitmap;

    public static ComposingFragment newInstance(String path) {
        Bundle args = new Bundle();
        // This key must match the one read in initView.
        args.putString("file_path", path);
        ComposingFragment fragment = new ComposingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_composing;
    }

    @Override
    protected void initView(ViewGroup rootView, Bundle savedInstanceState) {
        // Assumes creation through newInstance; without arguments, getArguments returns null and
        // this throws.
        composingPath = getArguments().getString("file_path");
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        setImage();
    }

    public void setImage() {
        // A missing or undecodable file gives null, and the whole update is then skipped.
        bitmap = BitmapFactory.decodeFile(composingPath);
        if (bitmap != null && stickerPanel != null) {
            // The cast only holds while stickerPanel's parent in the layout is a RelativeLayout.
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) stickerPanel.getLayoutParams();
            // The panel is sized in raw bitmap pixels, so an 800x600 photo gives an 800x600 px
            // panel whatever the screen density.
            rlp.height = bitmap.getHeight();
            rlp.width = bitmap.getWidth();
            stickerPanel.setLayoutParams(rlp);
            ivPhoto.setImageBitmap(bitmap);
            // The watermark is only ever shown here, never hidden again.
            if (VipCommonUtils.isVipIntercept()) {
                water.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void initListener() {

    }
}
