// Stand-in for the maker's camera SDK (com.jk.camera): the level tool (水平仪). Tilt from the
// accelerometer.
package com.jk.camera.utilview.activity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.view.View;

import java.util.Locale;

public class LevelsActivity extends ToolBaseActivity {

    @Override
    protected String toolName() {
        return "水平仪";
    }

    @Override
    protected View createToolView() {
        return null;
    }

    @Override
    protected int[] sensorTypes() {
        return new int[]{Sensor.TYPE_ACCELEROMETER};
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        double pitch = Math.toDegrees(Math.atan2(y, Math.hypot(x, z)));
        double roll = Math.toDegrees(Math.atan2(x, Math.hypot(y, z)));
        boolean level = Math.abs(pitch) < 1 && Math.abs(roll) < 1;
        tvValue.setText(String.format(Locale.CHINA, "前后 %.1f°  左右 %.1f°%s", pitch, roll, level ? "\n已水平" : ""));
    }
}
