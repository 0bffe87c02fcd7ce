package com.hk.zenvenix.launch;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hk.zenvenix.HKUnionSDK;
import com.hk.zenvenix.base.HKConfig;
import com.hk.zenvenix.common.utils.ResourceUtil;
import com.hk.zenvenix.common.utils.ViewUtil;
import com.hk.zenvenix.common.view.HKClickableSpan;
import com.quatazo.sdk.router.HKRouter;
import com.quatazo.sdk.utils.TextViewLinker;

/**
 * The user agreement step before the game starts. A user who agreed before goes straight on;
 * otherwise a dialog (views built in code) links the user agreement and privacy policy pages.
 * Agreeing is remembered (HKConfig.userAuthSuccess); disagreeing finishes the activity. Either
 * way to go on tells the lifecycle services "privacy_agree" and then calls onAuth.
 */
public class AuthHandler {

    private Activity activity;
    private Dialog dialog;
    private TextViewLinker linker;

    public AuthHandler(Activity activity) {
        this.activity = activity;
    }

    public void showUserAuthDialog(final AuthCallback callback) {
        if (activity == null) return;
        if (HKConfig.get().hasUserAuth()) {
            onAgreed(callback);
            return;
        }
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = ViewUtil.dp2px(activity, 20);
        content.setPadding(padding, padding, padding, ViewUtil.dp2px(activity, 12));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(ViewUtil.dp2px(activity, 10));
        content.setBackground(background);

        TextView title = new TextView(activity);
        title.setText(ResourceUtil.getString("hk_warns"));
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        content.addView(title);

        TextView message = new TextView(activity);
        message.setText(ResourceUtil.getString("hk_privacy_tips"));
        message.setTextColor(Color.parseColor("#666666"));
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = ViewUtil.dp2px(activity, 12);
        messageParams.bottomMargin = ViewUtil.dp2px(activity, 16);
        content.addView(message, messageParams);
        linker = new TextViewLinker(message, new HKClickableSpan.OnClickListener() {
            @Override
            public void onClick(View widget, @Nullable Object tag) {
                HKRouter.doProtocolEvent(activity, tag);
            }
        });
        linker.bindPrivacyLink();

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.addView(createButton(ResourceUtil.getString("hk_cancel"), Color.parseColor("#999999"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (activity != null) {
                    activity.finish();
                }
            }
        }), new LinearLayout.LayoutParams(0, ViewUtil.dp2px(activity, 40), 1));
        buttons.addView(createButton(ResourceUtil.getString("hk_sure"), Color.parseColor("#FF9900"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                HKConfig.get().userAuthSuccess();
                onAgreed(callback);
            }
        }), new LinearLayout.LayoutParams(0, ViewUtil.dp2px(activity, 40), 1));
        content.addView(buttons);

        dialog.setContentView(content, new ViewGroup.LayoutParams(
                ViewUtil.dp2px(activity, 280), ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }

    private TextView createButton(String text, int color, View.OnClickListener listener) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(listener);
        return button;
    }

    private void onAgreed(AuthCallback callback) {
        if (activity == null) return;
        HKUnionSDK.getInstance().onLifecycle(activity, "privacy_agree");
        callback.onAuth();
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Closes the dialog and lets go of the activity.
     */
    public void clear() {
        dismiss();
        dialog = null;
        if (linker != null) {
            linker.clear();
            linker = null;
        }
        activity = null;
    }

    public interface AuthCallback {
        void onAuth();
    }
}
