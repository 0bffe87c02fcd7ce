package com.hk.zenvenix.launch;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

import com.hk.zenvenix.HKUnionSDK;
import com.hk.zenvenix.base.HKConfig;
import com.hk.zenvenix.common.dialog.NoticeDialog;
import com.hk.zenvenix.common.utils.ResourceUtil;
import com.hk.zenvenix.common.view.HKClickableSpan;
import com.quatazo.sdk.router.HKRouter;
import com.quatazo.sdk.utils.TextViewLinker;

/**
 * The user agreement step before the game starts. A user who agreed before goes straight on;
 * otherwise a NoticeDialog links the user agreement and privacy policy pages in its message.
 * Agreeing is remembered (HKConfig.userAuthSuccess); disagreeing finishes the activity. Either
 * way to go on tells the lifecycle services "privacy_agree" and then calls onAuth.
 */
public class AuthHandler {

    private Activity activity;
    private NoticeDialog dialog;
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
        dialog = new NoticeDialog.Builder(activity)
                .setTitle(ResourceUtil.getString("hk_warns"))
                .setMessage(ResourceUtil.getString("hk_privacy_tips"))
                .setCancelable(false)
                .setNegativeButton(ResourceUtil.getString("hk_cancel"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                })
                .setPositiveButton(ResourceUtil.getString("hk_sure"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HKConfig.get().userAuthSuccess();
                        onAgreed(callback);
                    }
                })
                .builder();
        linker = new TextViewLinker(dialog.getMessageView(), new HKClickableSpan.OnClickListener() {
            @Override
            public void onClick(View widget, @Nullable Object tag) {
                HKRouter.doProtocolEvent(activity, tag);
            }
        });
        linker.bindPrivacyLink();
        dialog.show();
    }

    private void onAgreed(AuthCallback callback) {
        if (activity == null) return;
        HKUnionSDK.getInstance().onLifecycle(activity, "privacy_agree");
        callback.onAuth();
    }

    /**
     * Closes the dialog and lets go of the activity.
     */
    public void clear() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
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
