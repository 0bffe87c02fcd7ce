/*
 * Builder collects texts, listeners and two flags, and builder() passes it to the private
 * constructor. The constructor builds every view once, so later Builder changes do not touch a
 * dialog that is already built. The card stacks an optional title, the message and a row of
 * buttons, with negative on the left and positive on the right, inside a 280 dp wide rounded white
 * box.
 */
package com.hk.zenvenix.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk.zenvenix.common.utils.ViewUtil;

/**
 * A title and message with one or two buttons; its views are built in code. A button click
 * dismisses the dialog and then calls the button's listener.
 */
public class NoticeDialog extends Dialog {

    private final TextView messageView;

    /**
     * Private, so dialogs come only from Builder.builder, and the Builder's settings are turned
     * into views here.
     */
    private NoticeDialog(Builder builder) {
        super(builder.context);
        Context context = builder.context;
        // Requested before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // One flag drives both the back key and outside taps, so the two cannot be set apart here.
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = ViewUtil.dp2px(context, 20);
        content.setPadding(padding, padding, padding, ViewUtil.dp2px(context, 12));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(ViewUtil.dp2px(context, 10));
        content.setBackground(background);

        // A null or empty title leaves the title out; the message view is always added, even with
        // no text.
        if (!TextUtils.isEmpty(builder.title)) {
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setTextColor(Color.parseColor("#333333"));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setGravity(Gravity.CENTER);
            content.addView(title, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        TextView message = new TextView(context);
        // Kept so that getMessageView can hand out this exact view.
        messageView = message;
        message.setText(builder.message);
        message.setTextColor(Color.parseColor("#666666"));
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = ViewUtil.dp2px(context, 12);
        messageParams.bottomMargin = ViewUtil.dp2px(context, 16);
        content.addView(message, messageParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Both buttons get width 0 and weight 1, so two buttons split the row in half and a single
        // positive button fills it; with singleBtn false and no negative text set, the left button
        // shows empty.
        if (!builder.singleBtn) {
            buttons.addView(createButton(context, builder.negativeText, Color.parseColor("#999999"), builder.negativeListener),
                    new LinearLayout.LayoutParams(0, ViewUtil.dp2px(context, 40), 1));
        }
        buttons.addView(createButton(context, builder.positiveText, Color.parseColor("#FF9900"), builder.positiveListener),
                new LinearLayout.LayoutParams(0, ViewUtil.dp2px(context, 40), 1));
        content.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The 280 dp width is set here through the content's layout params; the height follows the
        // content.
        setContentView(content, new ViewGroup.LayoutParams(
                ViewUtil.dp2px(context, 280), ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            // Transparent so that only the rounded white card is visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * The message view, for callers that put links into the message.
     */
    public TextView getMessageView() {
        return messageView;
    }

    /**
     * Every button is plain text with a click handler; the color passed in is the only styling
     * difference between them.
     */
    private TextView createButton(Context context, String text, int color, final View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener runs with the dialog already closed, so it
                // may finish the activity or open another dialog; a null listener just closes it,
                // as the cancel button of HKApi.showExitDialog does.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return button;
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;
        /**
         * The defaults give a cancelable dialog with two buttons.
         */
        private boolean cancelable = true;
        private boolean singleBtn;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * False keeps back and outside taps from closing the dialog.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * True shows the positive button only.
         */
        public Builder isSingleBtn(boolean singleBtn) {
            this.singleBtn = singleBtn;
            return this;
        }

        /**
         * Each call builds a new dialog that is not shown yet; the caller still has to call show.
         */
        public NoticeDialog builder() {
            return new NoticeDialog(this);
        }
    }
}
