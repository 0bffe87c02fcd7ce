package com.hk.zenvenix.common.notch;

import android.graphics.Rect;

import java.util.List;

/**
 * Receives the display cutout rectangles of a window.
 */
public interface NotchSizeCallback {
    /**
     * @param rects the cutout bounds in window coordinates; null or empty when there is no notch
     */
    void onResult(List<Rect> rects);
}
