package com.hk.zenvenix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hk.zenvenix.common.utils.ViewUtil;

/**
 * A spinner with a line of text under it; its views are built in code. Empty tips hide the text.
 */
public class LoadingTipsDialog extends Dialog {

    private final TextView tipsView;

    public LoadingTipsDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = ViewUtil.dp2px(context, 20);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#B3000000"));
        background.setCornerRadius(ViewUtil.dp2px(context, 8));
        content.setBackground(background);
        content.addView(new ProgressBar(context));
        tipsView = new TextView(context);
        tipsView.setTextColor(Color.WHITE);
        tipsView.setPadding(0, ViewUtil.dp2px(context, 10), 0, 0);
        tipsView.setVisibility(View.GONE);
        content.addView(tipsView);
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
    }

    /**
     * Takes effect at once, also while the dialog is showing.
     */
    public void setLoadingTips(String tips) {
        tipsView.setText(tips);
        tipsView.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
    }
}
