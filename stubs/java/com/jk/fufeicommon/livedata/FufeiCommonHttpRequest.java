// Stand-in for the maker's billing and sign-in SDK (com.jk.fufeicommon): its request ViewModel.
// Config and plans come from the server stand-in (manifest meta-data "API_HOST" + "config" /
// "plans"), fetched on a background thread and posted to LiveData; failures post an ErrorEvent.
package com.jk.fufeicommon.livedata;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jk.fufeicommon.bean.FufeiCommonPlanBean;
import com.jk.fufeicommon.event.FufeiCommonEventMessage;
import com.jk.fufeicommon.utils.FufeiCommonDataUtil;
import com.jk.fufeicommon.utils.FufeiCommonJwt;
import com.jk.fufeicommon.utils.FufeiCommonLogUtil;
import com.jk.fufeicommon.utils.FufeiCommonUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FufeiCommonHttpRequest extends ViewModel {

    /** A failed request: which method and why. */
    public static class ErrorEvent {
        private final String methodName;
        private final String error;

        public ErrorEvent(String methodName, String error) {
            this.methodName = methodName;
            this.error = error;
        }

        public String getMethodName() {
            return methodName;
        }

        public String getError() {
            return error;
        }
    }

    private final MutableLiveData<String> configData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> checkLoginData = new MutableLiveData<>();
    private final MutableLiveData<List<FufeiCommonPlanBean.PlanData>> planListData = new MutableLiveData<>();
    private final MutableLiveData<ErrorEvent> errorEvent = new MutableLiveData<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public MutableLiveData<String> getConfigData() {
        return configData;
    }

    /** Posts whether a user is still signed in after the check. */
    public MutableLiveData<Boolean> getCheckLoginData() {
        return checkLoginData;
    }

    public MutableLiveData<List<FufeiCommonPlanBean.PlanData>> getPlanListData() {
        return planListData;
    }

    public MutableLiveData<ErrorEvent> getErrorEvent() {
        return errorEvent;
    }

    public void getConfig(Context context) {
        final Context app = context.getApplicationContext();
        executor.execute(() -> {
            try {
                String body = get(FufeiCommonUtil.getApiHost(app) + "config");
                JSONObject json = new JSONObject(body);
                FufeiCommonDataUtil.saveConfig(app, body, json.optBoolean("new_pay", false),
                        json.optBoolean("time_limit_index_pay", false));
                configData.postValue(body);
            } catch (Exception e) {
                FufeiCommonLogUtil.e("getConfig failed: " + e);
                errorEvent.postValue(new ErrorEvent("getConfig", String.valueOf(e.getMessage())));
            }
        });
    }

    /**
     * Checks the stored sign-in: an expired token signs the user out (sticky LOGIN_OVERDUE); a
     * passed VIP end date clears the VIP flag (sticky VIP_EXPIRED).
     */
    public void checkLogin(Context context) {
        final Context app = context.getApplicationContext();
        executor.execute(() -> {
            String jwt = FufeiCommonDataUtil.getJWT(app);
            boolean login = !TextUtils.isEmpty(jwt);
            long now = System.currentTimeMillis();
            long exp = FufeiCommonJwt.expiry(jwt);
            if (login && exp > 0 && exp < now) {
                FufeiCommonDataUtil.clearUser(app);
                login = false;
                FufeiCommonEventMessage.postSticky(FufeiCommonEventMessage.EventCode.LOGIN_OVERDUE);
            } else if (FufeiCommonDataUtil.isVip(app)) {
                long end = parseDate(FufeiCommonDataUtil.getUserVIPEndDate(app));
                if (end > 0 && end < now) {
                    FufeiCommonDataUtil.clearVip(app);
                    FufeiCommonEventMessage.postSticky(FufeiCommonEventMessage.EventCode.VIP_EXPIRED);
                }
            }
            checkLoginData.postValue(login);
        });
    }

    public void getPlanList(Context context) {
        final Context app = context.getApplicationContext();
        executor.execute(() -> {
            try {
                String body = get(FufeiCommonUtil.getApiHost(app) + "plans");
                List<FufeiCommonPlanBean.PlanData> list = new Gson().fromJson(body,
                        new TypeToken<List<FufeiCommonPlanBean.PlanData>>() {}.getType());
                if (list == null) throw new IOException("empty plan list");
                FufeiCommonDataUtil.savePlanList(app, body);
                planListData.postValue(list);
            } catch (Exception e) {
                FufeiCommonLogUtil.e("getPlanList failed: " + e);
                errorEvent.postValue(new ErrorEvent("getPlanList", String.valueOf(e.getMessage())));
            }
        });
    }

    static long parseDate(String date) {
        if (TextUtils.isEmpty(date)) return 0;
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                Date d = new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
                if (d != null) return d.getTime();
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return 0;
    }

    private static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(8000);
        conn.setReadTimeout(8000);
        try {
            int code = conn.getResponseCode();
            if (code != 200) throw new IOException("HTTP " + code + " " + url);
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            conn.disconnect();
        }
    }

    @Override
    protected void onCleared() {
        executor.shutdown();
    }
}
