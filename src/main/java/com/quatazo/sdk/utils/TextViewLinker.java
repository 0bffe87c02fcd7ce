package com.quatazo.sdk.utils;

import android.annotation.SuppressLint;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hk.zenvenix.base.HKConfig;
import com.hk.zenvenix.common.utils.ResourceUtil;
import com.hk.zenvenix.common.view.HKClickableSpan;

/**
 * Turns the agreement names inside a TextView's text into links. A tap on a link calls the
 * listener with the link's data and is consumed, so the TextView's own click does not run.
 */
public class TextViewLinker {

    private TextView mTextView;
    private HKClickableSpan.OnClickListener mListener;

    public TextViewLinker(TextView tv, HKClickableSpan.OnClickListener l) {
        mTextView = tv;
        mListener = l;
    }

    /**
     * Links the user agreement (data HKConfig.TAG_USER_AGREEMENT) and the privacy policy (data
     * HKConfig.TAG_PRIVACY).
     */
    public void bindPrivacyLink() {
        bindLinks(new String[]{"hk_user_agreement", "hk_privacy_policy"},
                new Object[]{HKConfig.TAG_USER_AGREEMENT, HKConfig.TAG_PRIVACY});
    }

    /**
     * Links the real-name protocol; its data is null.
     */
    public void bindRealNameLink() {
        bindLinks(new String[]{"hk_real_name_protocol"}, new Object[]{null});
    }

    /**
     * Each link text is the string resource of that name, found in the TextView's text. Names
     * that are missing or not in the text are skipped.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindLinks(String[] names, Object[] tags) {
        if (mTextView == null) {
            return;
        }
        String text = mTextView.getText().toString();
        SpannableString spannable = new SpannableString(text);
        for (int i = 0; i < names.length; i++) {
            String linkText = ResourceUtil.getString(names[i]);
            int start = TextUtils.isEmpty(linkText) ? -1 : text.indexOf(linkText);
            if (start < 0) {
                continue;
            }
            spannable.setSpan(new HKClickableSpan(tags[i], mListener), start, start + linkText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mTextView.setLinkTextColor(ResourceUtil.getColor("hk_theme"));
        mTextView.setText(spannable);
        mTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ClickableSpan link = findLink((TextView) v, event);
                if (link == null) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    link.onClick(v);
                }
                return true;
            }
        });
    }

    private static ClickableSpan findLink(TextView tv, MotionEvent event) {
        Layout layout = tv.getLayout();
        if (layout == null || !(tv.getText() instanceof Spanned)) {
            return null;
        }
        int x = (int) event.getX() - tv.getTotalPaddingLeft() + tv.getScrollX();
        int y = (int) event.getY() - tv.getTotalPaddingTop() + tv.getScrollY();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] links = ((Spanned) tv.getText()).getSpans(offset, offset, ClickableSpan.class);
        return links.length == 0 ? null : links[0];
    }

    public void clear() {
        if (mTextView != null) {
            mTextView.setOnTouchListener(null);
        }
        mTextView = null;
        mListener = null;
    }
}
