// Stand-in for the maker's camera SDK (com.jk.camera): shared frame of its small device tools
// (ruler/protractor, compass, level, torch): a title naming the tool over the tool's view, and
// sensor listening while the screen is in front. UI is built in code.
package com.jk.camera.utilview.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

abstract class ToolBaseActivity extends Activity implements SensorEventListener {
    protected TextView tvValue;
    private SensorManager sensorManager;

    /** Name shown at the top. */
    protected abstract String toolName();

    /** The tool's own view, or null when the value line is enough. */
    protected abstract View createToolView();

    /** Sensor types read while in front (none by default). */
    protected int[] sensorTypes() {
        return new int[0];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView tvTitle = new TextView(this);
        tvTitle.setText(toolName());
        tvTitle.setTextSize(20);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setPadding(0, 32, 0, 16);
        root.addView(tvTitle);
        tvValue = new TextView(this);
        tvValue.setTextSize(18);
        tvValue.setGravity(Gravity.CENTER);
        root.addView(tvValue);
        View tool = createToolView();
        if (tool != null) {
            root.addView(tool, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        setContentView(root);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean any = sensorTypes().length == 0;
        for (int type : sensorTypes()) {
            Sensor s = sensorManager == null ? null : sensorManager.getDefaultSensor(type);
            if (s != null) any |= sensorManager.registerListener(this, s, SensorManager.SENSOR_DELAY_UI);
        }
        if (!any) tvValue.setText("设备没有所需的传感器");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sensorManager != null) sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
