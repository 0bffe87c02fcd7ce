package com.quatazo.sdk.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Bindings between input fields and the views that depend on them.
 */
public class ViewsUtil {

    /**
     * The clear icon shows while the field has focus and text; tapping it empties the field.
     */
    public static void bindFocusVisibility(final EditText et, final View clearIcon) {
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateClearIcon(et, clearIcon);
            }
        });
        et.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon(et, clearIcon);
            }
        });
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et.setText("");
            }
        });
        updateClearIcon(et, clearIcon);
    }

    private static void updateClearIcon(EditText et, View clearIcon) {
        clearIcon.setVisibility(et.hasFocus() && et.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The button is enabled only while every field has text.
     */
    public static void bindBtnEnable(final View button, final EditText... fields) {
        TextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateBtnEnable(button, fields);
            }
        };
        for (EditText field : fields) {
            field.addTextChangedListener(watcher);
        }
        updateBtnEnable(button, fields);
    }

    private static void updateBtnEnable(View button, EditText... fields) {
        for (EditText field : fields) {
            if (field.length() == 0) {
                button.setEnabled(false);
                return;
            }
        }
        button.setEnabled(true);
    }

    public static void clearEditText(EditText... fields) {
        for (EditText field : fields) {
            field.setText("");
        }
    }

    private abstract static class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
