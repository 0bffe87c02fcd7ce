package com.quatazo.sdk.core.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.quatazo.sdk.core.widget.flo.IFloatViewEvent;
import com.quatazo.sdk.usercenter.UserCenterView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Content of the user-centre panel: the UC page view, which also reports the window rect of the
 * tapped input element and keeps its content out of the notch.
 */
public class FloatViewImpl extends UserCenterView implements IFloatViewEvent {

    private InputElementRectEvent mInputElementRectEvent;

    public FloatViewImpl(@NonNull Context context) {
        super(context);
    }

    public void setInputElementRectEvent(InputElementRectEvent event) {
        mInputElementRectEvent = event;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mInputElementRectEvent != null) {
            requestInputElementRect(ev.getX() - webView.getLeft(), ev.getY() - webView.getTop());
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Asks the page for the bounds of the input element under the touch point (CSS pixels) and
     * reports them in window pixels. Nothing is reported when the point is not on an input.
     */
    private void requestInputElementRect(float x, float y) {
        final float density = getResources().getDisplayMetrics().density;
        String script = "(function(){var e=document.elementFromPoint(" + (x / density) + "," + (y / density) + ");"
                + "if(!e||!/^(INPUT|TEXTAREA)$/.test(e.tagName))return null;"
                + "var r=e.getBoundingClientRect();return [r.left,r.top,r.right,r.bottom];})()";
        webView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (mInputElementRectEvent == null || value == null || !value.startsWith("[")) {
                    return;
                }
                try {
                    JSONArray bounds = new JSONArray(value);
                    int[] location = new int[2];
                    webView.getLocationInWindow(location);
                    Rect rect = new Rect(
                            location[0] + (int) (bounds.getDouble(0) * density),
                            location[1] + (int) (bounds.getDouble(1) * density),
                            location[0] + (int) (bounds.getDouble(2) * density),
                            location[1] + (int) (bounds.getDouble(3) * density));
                    mInputElementRectEvent.onInputRectChange(rect);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Pads the content by the part of the panel that lies under the notch: on the left in
     * landscape, at the bottom in portrait.
     */
    @Override
    public void onLiuHaiRectChange(Rect rect, int migrationLeft, int migrationBottom) {
        setPadding(migrationLeft, 0, 0, migrationBottom);
    }

    /**
     * Receives the window rect of the focused input element.
     */
    public interface InputElementRectEvent {
        void onInputRectChange(Rect rect);
    }
}
