/*
 * Deprecated web view screen: its static starter puts the URL under the "webUrl" extra and
 * launches UserCenterActivity, while its own overrides give no layout name, no view model and load
 * no page.
 */
package com.quatazo.sdk.usercenter;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.quatazo.sdk.base.BaseViewModel;
import com.quatazo.sdk.base.BaseWebViewActivity;

/**
 * 已弃用
 */
@Deprecated
public class CommonWebViewActivity extends BaseWebViewActivity {


    public static void actionStart(Activity activity,String webUrl){
        // The intent targets UserCenterActivity, so this method never starts CommonWebViewActivity
        // itself.
        Intent intent = new Intent(activity, UserCenterActivity.class);
        intent.putExtra("webUrl",webUrl);
        activity.startActivity(intent);
    }
    @Override
    protected void initEvent() {
        super.initEvent();
        String webUrl = getIntent().getStringExtra("webUrl");

    }

    @NonNull
    @Override
    protected String getLayoutName() {
        return null;
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    @Override
    protected void initViewModel() {

    }
}
