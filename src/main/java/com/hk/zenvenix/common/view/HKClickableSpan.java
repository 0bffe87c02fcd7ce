package com.hk.zenvenix.common.view;

import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A link span that reports its tag to the listener when clicked. Set the TextView's movement
 * method (LinkMovementMethod) for clicks to arrive.
 */
public class HKClickableSpan extends ClickableSpan {

    private final Object tag;
    private final OnClickListener listener;

    public HKClickableSpan(@Nullable Object tag, OnClickListener listener) {
        this.tag = tag;
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (listener != null) {
            listener.onClick(widget, tag);
        }
    }

    public interface OnClickListener {
        void onClick(View widget, @Nullable Object tag);
    }
}
