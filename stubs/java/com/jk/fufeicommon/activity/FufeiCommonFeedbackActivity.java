// Stand-in for the maker's billing and sign-in SDK (com.jk.fufeicommon): the feedback screen.
// Feedback is kept on the device, appended to files/fufei_feedback.txt. UI is built in code.
package com.jk.fufeicommon.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.fufeicommon.utils.FufeiCommonDataUtil;
import com.jk.fufeicommon.utils.FufeiCommonLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FufeiCommonFeedbackActivity extends Activity {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public void launchActivity(Context context) {
            Intent intent = new Intent(context, FufeiCommonFeedbackActivity.class);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private EditText etContent;
    private EditText etContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("意见反馈");
        title.setTextSize(20);
        root.addView(title);
        etContent = new EditText(this);
        etContent.setHint("请描述您遇到的问题或建议");
        etContent.setMinLines(4);
        root.addView(etContent);
        etContact = new EditText(this);
        etContact.setHint("联系方式（选填）");
        root.addView(etContact);
        Button submit = new Button(this);
        submit.setText("提交");
        submit.setOnClickListener(v -> submit());
        root.addView(submit);
        setContentView(root);
    }

    private void submit() {
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())
                + "\t" + FufeiCommonDataUtil.getUserId(this) + "\t" + etContact.getText().toString().trim()
                + "\t" + content.replace('\n', ' ') + "\n";
        try (FileOutputStream out = new FileOutputStream(new File(getFilesDir(), "fufei_feedback.txt"), true)) {
            out.write(line.getBytes(StandardCharsets.UTF_8));
            Toast.makeText(this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
            finish();
        } catch (IOException e) {
            FufeiCommonLogUtil.e("feedback not saved: " + e);
            Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
        }
    }
}
