/*
 * Runs one runtime-permission prompt for the PermissionRequest held by the PermissionChecker
 * singleton, over a bare window that shows only a progress spinner. onCreate picks one of three
 * paths. It can show a rationale dialog that leads to the app settings screen, show a reason
 * dialog before asking, or ask straight away. Results from the system prompt, and a return from
 * settings under request code 0x2, are passed to permissionRequest.onRequestPermissionsResult
 * before the activity finishes. A cancel button or a touch reaching this window finishes it
 * without notifying the request.
 */
package com.hk.zenvenix.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import com.hk.zenvenix.common.dialog.NoticeDialog;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.common.utils.ResourceUtil;
import com.hk.zenvenix.common.utils.Utils;

import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.M)
public class PermissionActivity extends Activity {
    private static final String TYPE = "TYPE";
    /**
     * Both fields are set in onCreate, and permissionRequest stays null when no checker exists.
     * That is why the result callbacks test it for null.
     */
    private PermissionChecker checker;
    private PermissionRequest permissionRequest;

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed so callers can launch this from a non-Activity Context such
     * as the application.
     */
    public static void start(final Context context) {
        final Intent intent = new Intent(context, PermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The flags are added before super.onCreate. FLAG_NOT_TOUCH_MODAL lets touches outside
        // this window reach the windows behind it. FLAG_WATCH_OUTSIDE_TOUCH still delivers an
        // ACTION_OUTSIDE event here, which dispatchTouchEvent turns into finish().
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        checker = PermissionChecker.getImpl();
        // super.onCreate must still run before finish(), because Android throws if an activity
        // returns from onCreate without calling it.
        if (checker == null) {
            super.onCreate(savedInstanceState);
            Log.e("PermissionActivity", "request permissions failed");
            finish();
            return;
        }
        permissionRequest = checker.getRequest();
        super.onCreate(savedInstanceState);

        final List<String> permissionsRequest = permissionRequest.getPermissionsRequest();
        // A null or empty list ends here. This also guarantees requestPermission finds an element
        // at permissions[0].
        if (permissionsRequest == null || permissionsRequest.size() == 0) {
            finish();
            return;
        }

        setContentView(initContentView());
        //如果不是第一次获取状态，执行以下判断
        if (!permissionRequest.isFirst()) {
            // The settings path is taken only for a repeat request where checkRationale finds a
            // permission with no rationale, and only if a listener is set. Without a listener,
            // control falls through to the normal request below. The listener gets a Config and
            // shows the dialog by calling rationaleDesc with its message; the return skips the
            // ordinary prompt.
            if (checkRationale(this)) {
                //询问 是否要开启设置页面
                PermissionChecker.OnRationaleListener rationaleListener = permissionRequest.getRationaleListener();
                if (rationaleListener != null) {
                    rationaleListener.rationale(new PermissionChecker.OnRationaleListener.Config() {
                        @Override
                        public void rationaleDesc(String msg) {
                            showRationaleDialog(msg);
                        }
                    });
                    return;
                }
            }
        }

        // A non-empty reason puts a dialog in front of the system prompt, and its positive button
        // is what calls requestPermission.
        if (!TextUtils.isEmpty(permissionRequest.getReason())) {
            showPermissionReasonDialog(this);
        } else {
            requestPermission();
        }
    }

    /**
     * Builds a vertical, centered LinearLayout holding one ProgressBar, which stays visible behind
     * the dialogs. The tint call is guarded because setProgressTintList exists only from Lollipop
     * on.
     */
    public View initContentView() {
        LinearLayout contentView = new LinearLayout(this);
        contentView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(layoutParams);
        ProgressBar progressBar = new ProgressBar(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#ff9900")));
        }
        contentView.addView(progressBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.setGravity(Gravity.CENTER);

        return contentView;
    }

    /**
     * Every entry of the list is requested in one call under request code 0x1, but only the first
     * entry is logged. startTime feeds the elapsed-time log in onRequestPermissionsResult.
     */
    private void requestPermission() {
        String[] permissions = permissionRequest.getPermissionsRequest().toArray(new String[0]);
        HKLogger.i("permissions " + permissions[0]);
        requestPermissions(permissions, 0x1);
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        HKLogger.w("PermissionActivity onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        HKLogger.w("PermissionActivity onPause");
    }

    private long startTime;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // requestCode, permissions and grantResults are not read here. The request is only told
        // the prompt has ended, and the activity then closes.
        HKLogger.i("PermissionActivity onRequestPermissionsResult " + (System.currentTimeMillis()-startTime));
        if (permissionRequest != null) {
            permissionRequest.onRequestPermissionsResult();
        }
        finish();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes every touch that reaches this window, so no view inside it ever
        // receives one.
        finish();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0x2, the one startSettingsActivity uses, notifies the request. Any
        // other result just finishes.
        if (requestCode == 0x2) {
            if (permissionRequest != null) {
                permissionRequest.onRequestPermissionsResult();
            }
        }
        finish();
    }


    /**
     * The dialog cannot be cancelled, so the user must pick a button. The negative button finishes
     * without calling onRequestPermissionsResult.
     */
    private void showPermissionReasonDialog(Context context) {
        new NoticeDialog.Builder(context)
                .setTitle(ResourceUtil.getString("hk_warns"))
                .setMessage(permissionRequest.getReason())
                .setPositiveButton(ResourceUtil.getString("hk_permission_request"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPermission();
                    }
                })
                .setNegativeButton(ResourceUtil.getString("hk_cancel"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setCancelable(false)
                .builder()
                .show();
    }

    /**
     * Same non-cancellable layout as the reason dialog, but the positive button opens the app
     * details settings instead of prompting again.
     */
    private void showRationaleDialog(String msg) {
        new NoticeDialog.Builder(this)
                .setTitle(ResourceUtil.getString("hk_warns"))
                .setMessage(msg)
                .setPositiveButton(ResourceUtil.getString("hk_permission_setting"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startSettingsActivity();
                    }
                })
                .setNegativeButton(ResourceUtil.getString("hk_cancel"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setCancelable(false)
                .builder()
                .show();
    }

    /**
     * 是否可以询问权限设置（任一权限不再显示授权说明时为 true）
     */
    private boolean checkRationale(Activity activity) {
        // Returns true at the first permission whose rationale flag is false. For example,
        // [CAMERA, STORAGE] with flags true and false gives true at STORAGE. The flag is also
        // false before any request has been made, which is why onCreate only calls this when the
        // request is not the first.
        boolean isRationale = false;
        final List<String> permissionsRequest = permissionRequest.getPermissionsRequest();
        for (String item : permissionsRequest) {
            boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    item);
            if (!shouldShowRationale) {
                isRationale = true;
                break;
            }
        }
        HKLogger.e("isRationale " + isRationale);
        return isRationale;
    }


    //////////////////////// open system settings ////////////////////////
    private boolean isIntentAvailable(final Intent intent) {
        // An intent counts as available when at least one activity matches it with
        // MATCH_DEFAULT_ONLY.
        return getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * Starts the settings screen from the application context with FLAG_ACTIVITY_NEW_TASK, so no
     * result comes back to onActivityResult. It returns silently when nothing resolves the intent.
     */
    private void launchAppDetailsSettings() {
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + Utils.getApp().getPackageName()));
        if (!isIntentAvailable(intent)) return;
        Utils.getApp().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * startActivityForResult with 0x2 makes the return from settings arrive in onActivityResult.
     * When the intent does not resolve, it hands off to launchAppDetailsSettings, and no result
     * code comes back on that branch.
     */
    private void startSettingsActivity() {
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + Utils.getApp().getPackageName()));
        if (!isIntentAvailable(intent)) {
            launchAppDetailsSettings();
            return;
        }
        startActivityForResult(intent, 0x2);
    }


}
