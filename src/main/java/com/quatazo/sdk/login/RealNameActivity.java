/*
 * Collects a real name and an ID number, checks them locally and submits them through
 * RealNameViewModel. A non-empty result string completes login through LoginManager and closes the
 * screen. finishActivity reports a cancelled login before finishing, while the success path calls
 * finish directly and so skips that report. The tips text carries a link that opens the real-name
 * tips URL from SdkConfig.
 */
package com.quatazo.sdk.login;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.hk.zenvenix.common.view.HKClickableSpan;
import com.quatazo.sdk.base.BaseActivity;
import com.quatazo.sdk.base.BaseViewModel;
import com.quatazo.sdk.core.SdkConfig;
import com.quatazo.sdk.core.manager.LoginManager;
import com.quatazo.sdk.login.model.RealNameViewModel;
import com.quatazo.sdk.router.HKRouter;
import com.quatazo.sdk.utils.CheckUtil;
import com.quatazo.sdk.utils.TextViewLinker;
import com.quatazo.sdk.utils.ViewsUtil;

public class RealNameActivity extends BaseActivity {

    private RealNameViewModel viewModel;
    private EditText etName;
    private EditText etCardNum;
    private View btnDone;

    private TextViewLinker textViewLinker;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, RealNameActivity.class);
        context.startActivity(intent);
    }

    @NonNull
    @Override
    protected BaseViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected void initViewModel() {
        viewModel = getActivityViewModel(RealNameViewModel.class);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleEvent(getStringByName("hk_real_name"), false, true);
        etName = findViewByName("hkhy_et_real_name");
        View ivNameClear = findViewByName("hk_iv_name_clear");
        ViewsUtil.bindFocusVisibility(etName, ivNameClear);

        View ivNumberClear = findViewByName("hk_iv_number_clear");
        etCardNum = findViewByName("hkhy_et_card_number");
        btnDone = findViewByName("hk_btn_done");
        ViewsUtil.bindFocusVisibility(etCardNum, ivNumberClear);

        ViewsUtil.bindBtnEnable(btnDone, etName, etCardNum);

        TextView tipsView = findViewByName("hk_tv_tips_realName");

        textViewLinker = new TextViewLinker(tipsView, new HKClickableSpan.OnClickListener() {
            @Override
            public void onClick(View v, Object tag) {
                // The link tag is ignored; every click opens the same SdkConfig URL.
                HKRouter.showProtocol(RealNameActivity.this, SdkConfig.get().getRealNameTipsUrl());
            }
        });
        textViewLinker.bindRealNameLink();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable text = etName.getText();
                // Length counts characters, untrimmed: names of 2 to 10 characters pass, so 1 or
                // 11 characters get the invalid-name toast.
                if(text.length() < 2 || text.length() > 10) {
                    showToastMsg(getStringByName("hk_tips_realName_invalid"));
                    return;
                }

                Editable identityText = etCardNum.getText();
                // The ID text must pass CheckUtil before anything is sent; the name is checked
                // first, so an invalid name hides an invalid ID.
                if(!CheckUtil.isLegalId(identityText)) {
                    showToastMsg(getStringByName("hk_tips_idCard_invalid"));
                    return;
                }
                viewModel.requestRealName(text.toString(), identityText.toString());
            }
        });

        viewModel.getResult().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String result) {
                // A null or empty result is ignored and the screen stays open.
                if(TextUtils.isEmpty(result)) {
                    return;
                }
                LoginManager.inst().onLoginSuccess();
                // Calling finish() directly, not finishActivity(), keeps the cancel report from
                // following the success report.
                finish();
            }
        });
    }


    @Override
    protected boolean interceptKeyBackEvent() {
        // Always true, whereas the phone screen defers to the base class when it has a transition.
        return true;
    }

    @Override
    protected void finishActivity() {
        // The cancel is reported before the base class finishes, so every exit through this method
        // counts as a cancelled real-name step.
        LoginManager.inst().onLoginCancel("cancel real name");
        super.finishActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(textViewLinker != null) {
            textViewLinker.clear();
        }
    }

    @NonNull
    @Override
    protected String getLayoutName() {
        return "hkhy_act_real_name";
    }
}
