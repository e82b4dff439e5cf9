// Stand-in for the maker's camera SDK (com.jk.camera): the "recent photos" bubble over the
// gallery button. It shows the newest pictures of the input folder (see InputPictures); tapping
// a thumbnail hands that picture on, tapping the label hands on all of them.
package com.jk.camera;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewestPhotoPopupwindow extends PopupWindow {
    /** How many of the newest pictures are offered. */
    public static final int MAX_PHOTOS = 3;

    public interface NewestPhotoClickListener {
        void onClick(List<? extends GetImgUtils.ImgBean> list);
    }

    private final Activity activity;
    private final int itemSize;
    private final LinearLayout content;
    private NewestPhotoClickListener listener;

    public NewestPhotoPopupwindow(Activity activity, int itemSize) {
        super(activity);
        this.activity = activity;
        this.itemSize = Math.max(48, itemSize);
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setBackgroundColor(0xCC000000);
        int pad = this.itemSize / 10;
        content.setPadding(pad, pad, pad, pad);
        setContentView(content);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(false);
    }

    public void setOnNewestPhotoClickListener(NewestPhotoClickListener listener) {
        this.listener = listener;
    }

    /** Shows the bubble above the anchor when the input folder holds pictures. */
    public void show(View anchor) {
        if (activity.isFinishing() || anchor == null || anchor.getWindowToken() == null) return;
        final List<GetImgUtils.ImgBean> photos = GetImgUtils.getLatestPhotos(activity, MAX_PHOTOS);
        if (photos.isEmpty()) return;
        content.removeAllViews();
        TextView label = new TextView(activity);
        label.setText("最近照片\n全部(" + photos.size() + ")");
        label.setTextColor(Color.WHITE);
        label.setOnClickListener(v -> handOn(photos));
        content.addView(label);
        for (final GetImgUtils.ImgBean bean : photos) {
            ImageView iv = new ImageView(activity);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setImageBitmap(BitmapUtils.INSTANCE.decodeSampledBitmapFromResource(bean.imgUrl, itemSize, itemSize));
            iv.setOnClickListener(v -> handOn(Collections.singletonList(bean)));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemSize, itemSize);
            lp.leftMargin = itemSize / 10;
            content.addView(iv, lp);
        }
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        showAsDropDown(anchor, 0, -(anchor.getHeight() + content.getMeasuredHeight()));
    }

    private void handOn(List<GetImgUtils.ImgBean> list) {
        dismiss();
        if (listener != null) listener.onClick(new ArrayList<>(list));
    }
}
