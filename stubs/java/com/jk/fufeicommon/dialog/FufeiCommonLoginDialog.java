// Stand-in for the maker's billing and sign-in SDK (com.jk.fufeicommon): the sign-in screen. It
// signs a user in on this device (account id from the phone number, a local token valid 30 days)
// and posts LOGIN_SUCCESS over EventBus. It never touches the VIP state.
package com.jk.fufeicommon.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.fufeicommon.event.FufeiCommonEventMessage;
import com.jk.fufeicommon.utils.FufeiCommonDataUtil;
import com.jk.fufeicommon.utils.FufeiCommonJwt;
import com.jk.fufeicommon.utils.FufeiCommonLogUtil;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FufeiCommonLoginDialog extends Activity {
    public static final long TOKEN_VALID_MILLIS = 30L * 24 * 3600 * 1000;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public void launchActivity(Context context) {
            Intent intent = new Intent(context, FufeiCommonLoginDialog.class);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private EditText etPhone;
    private CheckBox cbAgree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(this);
        title.setText("手机号登录");
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        etPhone = new EditText(this);
        etPhone.setHint("请输入手机号");
        etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        root.addView(etPhone);
        cbAgree = new CheckBox(this);
        cbAgree.setText("我已阅读并同意《用户协议》和《隐私政策》");
        root.addView(cbAgree);
        Button login = new Button(this);
        login.setText("登录");
        login.setOnClickListener(v -> login());
        root.addView(login);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> finish());
        root.addView(cancel);
        setContentView(root);
    }

    private void login() {
        String phone = etPhone.getText().toString().trim();
        if (!phone.matches("1\\d{10}")) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!cbAgree.isChecked()) {
            Toast.makeText(this, "请先同意用户协议和隐私政策", Toast.LENGTH_SHORT).show();
            return;
        }
        signIn(this, phone);
        finish();
    }

    /** Signs the phone's account in on this device and announces it. */
    public static void signIn(Context context, String phone) {
        String userId = UUID.nameUUIDFromBytes(phone.getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "").substring(0, 10);
        String name = phone.substring(0, 3) + "****" + phone.substring(7);
        FufeiCommonDataUtil.saveUser(context, userId, name, "", FufeiCommonJwt.make(userId, TOKEN_VALID_MILLIS));
        FufeiCommonLogUtil.d("signed in " + userId);
        // data false: no purchase was made during sign-in.
        FufeiCommonEventMessage.post(FufeiCommonEventMessage.EventCode.LOGIN_SUCCESS, false);
    }
}
