package com.hk.zenvenix.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hk.zenvenix.common.dialog.LoadingDialog;
import com.hk.zenvenix.common.utils.ViewUtil;

/**
 * The loading spinner with a line of text under it. Empty tips hide the text.
 */
public class LoadingTipsDialog extends LoadingDialog {

    private final TextView tipsView;

    public LoadingTipsDialog(Context context) {
        super(context);
        tipsView = new TextView(context);
        tipsView.setTextColor(Color.WHITE);
        tipsView.setPadding(0, ViewUtil.dp2px(context, 10), 0, 0);
        tipsView.setVisibility(View.GONE);
        content.addView(tipsView);
    }

    /**
     * Takes effect at once, also while the dialog is showing.
     */
    public void setLoadingTips(String tips) {
        tipsView.setText(tips);
        tipsView.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
    }
}
