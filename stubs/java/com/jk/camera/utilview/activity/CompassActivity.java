// Stand-in for the maker's camera SDK (com.jk.camera): the compass tool (指南针). Heading from the
// accelerometer and magnetometer.
package com.jk.camera.utilview.activity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.View;

import java.util.Locale;

public class CompassActivity extends ToolBaseActivity {
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    private boolean hasGravity, hasMagnet;

    @Override
    protected String toolName() {
        return "指南针";
    }

    @Override
    protected View createToolView() {
        return null;
    }

    @Override
    protected int[] sensorTypes() {
        return new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD};
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasMagnet = true;
        }
        float[] r = new float[9];
        if (hasGravity && hasMagnet && SensorManager.getRotationMatrix(r, null, gravity, geomagnetic)) {
            float[] o = new float[3];
            SensorManager.getOrientation(r, o);
            int deg = (int) ((Math.toDegrees(o[0]) + 360) % 360);
            String[] dirs = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
            tvValue.setText(String.format(Locale.CHINA, "%s %d°", dirs[((deg + 22) % 360) / 45], deg));
        }
    }
}
