/*
 * Requests camera permission, plus storage permissions below Android 10, in two stages. If any
 * permission is missing, an explanation dialog appears first. Confirming it attaches a headless
 * fragment that makes the system request and receives the result. Success is judged by re-checking
 * every required permission afterwards, so onSuccess runs only when none are still missing;
 * otherwise a toast is shown. Cancelling the explanation dialog calls nothing, and each
 * getInstance returns a new wrapper bound to one Activity.
 */
package com.braredor.common.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.braredor.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机和存储权限：已全部授予直接 onSuccess；否则先弹说明，同意后向系统申请，全部通过才 onSuccess。
 * Android 10 起图片都存在应用自己的目录，只需相机权限。
 */
public class RequestPermissionDialogUtils {

    /**
     * The fixed tag lets a later request find and replace a fragment left over from an earlier
     * one.
     */
    private static final String FRAGMENT_TAG = "core_permission_request";
    /**
     * Results arriving with any other code are ignored in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 10086;

    private final AppCompatActivity activity;

    public interface OnResultListener {
        void onSuccess();
    }

    private RequestPermissionDialogUtils(AppCompatActivity activity) {
        this.activity = activity;
    }

    public static RequestPermissionDialogUtils getInstance(AppCompatActivity activity) {
        return new RequestPermissionDialogUtils(activity);
    }

    /**
     * From API 29 (Q) only CAMERA is required; below that the two external-storage permissions are
     * added, so the array holds one or three entries.
     */
    static String[] requiredPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{Manifest.permission.CAMERA};
        }
        return new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Keeps only permissions not yet granted, in the order of requiredPermissions; an empty list
     * means all are granted.
     */
    static List<String> missingPermissions(Context context) {
        List<String> missing = new ArrayList<>();
        for (String permission : requiredPermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public void requestCameraAndStoragePermissionDialog(final OnResultListener listener) {
        // A null or finishing Activity gets no dialog and no callback.
        if (activity == null || activity.isFinishing()) return;
        final List<String> missing = missingPermissions(activity);
        // When everything is already granted, onSuccess runs synchronously without any dialog.
        if (missing.isEmpty()) {
            if (listener != null) listener.onSuccess();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.str_core_permission_title)
                .setMessage(R.string.str_core_permission_tips)
                .setNegativeButton(R.string.str_core_cancel, null)
                .setPositiveButton(R.string.str_core_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only the permissions that were missing when the dialog was built are
                        // requested.
                        request(missing.toArray(new String[0]), listener);
                    }
                })
                .show();
    }

    private void request(String[] permissions, OnResultListener listener) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // After the state is saved, the request is dropped silently and the listener never fires.
        if (fm.isStateSaved()) return;
        Fragment old = fm.findFragmentByTag(FRAGMENT_TAG);
        if (old != null) {
            // Removing a stale fragment first leaves at most one pending request.
            // commitNowAllowingStateLoss runs synchronously, so the add below sees the removal
            // already done.
            fm.beginTransaction().remove(old).commitNowAllowingStateLoss();
        }
        PermissionFragment fragment = new PermissionFragment();
        // These are plain fields, not fragment arguments, so a fragment the system recreates comes
        // back with both of them null.
        fragment.permissions = permissions;
        fragment.listener = listener;
        // Added synchronously; the system request itself starts from the fragment's onStart.
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
    }

    /**
     * 无界面的 Fragment，代为申请权限并接收结果
     */
    public static class PermissionFragment extends Fragment {
        /**
         * Permissions still to request; cleared once asked so that a later onStart does not ask
         * again.
         */
        String[] permissions;
        OnResultListener listener;

        @Override
        public void onStart() {
            super.onStart();
            if (permissions != null) {
                String[] toRequest = permissions;
                // Clearing before the call keeps a second onStart, such as the one after the
                // system dialog closes, from requesting again.
                permissions = null;
                requestPermissions(toRequest, REQUEST_CODE);
            } else if (listener == null) {
                // 重建后没有回调可用，直接移除
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, perms, grantResults);
            if (requestCode != REQUEST_CODE) return;
            Context context = getContext();
            // The listener is taken and nulled first, so it fires at most once even if another
            // result arrives.
            OnResultListener callback = listener;
            listener = null;
            if (isAdded()) {
                // The fragment removes itself once the result is in; isAdded skips this for a
                // fragment that is already detached.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (context == null) return;
            // Re-checks every required permission instead of reading grantResults, so a permission
            // granted earlier by other means also counts.
            if (missingPermissions(context).isEmpty()) {
                if (callback != null) callback.onSuccess();
            } else {
                // Any permission still missing, including a plain denial, shows a short toast
                // instead of calling back.
                Toast.makeText(context, R.string.str_core_permission_denied, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
