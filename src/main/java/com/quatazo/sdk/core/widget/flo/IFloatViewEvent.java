/*
 * Callbacks a float window accepts: cutout changes and content clearing.
 */
package com.quatazo.sdk.core.widget.flo;

import android.graphics.Rect;

public interface IFloatViewEvent {
    void onLiuHaiRectChange(Rect liuHaiRect, int migrationLeft, int migrationBottom);

    void clear();
}
