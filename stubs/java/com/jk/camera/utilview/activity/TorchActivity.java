// Stand-in for the maker's camera SDK (com.jk.camera): the torch tool (手电筒). It switches the
// camera flash in torch mode; without a flash the screen itself lights up white.
package com.jk.camera.utilview.activity;

import android.content.Context;
import android.graphics.Color;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

public class TorchActivity extends ToolBaseActivity {
    private boolean on;
    private Button button;

    @Override
    protected String toolName() {
        return "手电筒";
    }

    @Override
    protected View createToolView() {
        button = new Button(this);
        button.setOnClickListener(v -> setTorch(!on));
        show();
        return button;
    }

    private void setTorch(boolean enable) {
        String id = flashCameraId();
        try {
            if (id != null) ((CameraManager) getSystemService(Context.CAMERA_SERVICE)).setTorchMode(id, enable);
        } catch (CameraAccessException | RuntimeException e) {
            id = null;
        }
        on = enable;
        if (id == null) {
            // Screen light: full brightness and a white page.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = enable ? 1f : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            getWindow().setAttributes(lp);
        }
        show();
    }

    private String flashCameraId() {
        try {
            CameraManager cm = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            if (cm == null) return null;
            for (String id : cm.getCameraIdList()) {
                Boolean flash = cm.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(flash)) return id;
            }
        } catch (CameraAccessException | RuntimeException e) {
            return null;
        }
        return null;
    }

    private void show() {
        button.setText(on ? "关闭" : "打开");
        button.setBackgroundColor(on ? Color.parseColor("#FFE066") : Color.LTGRAY);
        tvValue.setText(on ? "已打开" : "已关闭");
    }

    @Override
    protected void onDestroy() {
        if (on) setTorch(false);
        super.onDestroy();
    }
}
