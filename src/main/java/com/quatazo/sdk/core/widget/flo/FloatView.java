/*
 * Hosts a FloatViewImpl panel in a full-screen, translucent application-panel window, sliding it
 * in from the bottom in portrait or from the left in landscape. show() adds the window and runs
 * the open animation. close() runs the closing animation, whose end calls hide() and then the
 * close listener. Taps outside the panel close it or dismiss the keyboard, and back presses the
 * panel does not consume close it. Keyboard changes reach updateWindowVisibleDisplayFrame through
 * onGlobalLayout below Android R, or through updateWindowInsets on R and later, and lift the panel
 * by translation; mFloatWinLocation, recorded after each animation, gates those lifts.
 */
package com.quatazo.sdk.core.widget.flo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.hk.zenvenix.common.utils.HKLogger;
import com.quatazo.sdk.core.widget.FloatViewImpl;

public class FloatView extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener, IFloatViewEvent, FloatViewImpl.InputElementRectEvent {
    /**
     * The hosted panel: its layout-param margin drives the slide animation, and its translationY
     * drives the keyboard lift.
     */
    final private FloatViewImpl floatView;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowLayoutParams;
    private DisplayMetrics mDisplayMetrics;
    private OnCloseListener onCloseListener; // 监听关闭
    // 动画启动
    private boolean isAnimaStart;
    /**
     * Starts at 0 and is refreshed 50 ms after each slide or lift animation ends.
     */
    private int mFloatWinLocation; // 保存悬浮窗口的位置，系统调整窗口位置时会与此值不一致，用来判断系统是否调整完成
    private Rect inputRect; // 输入框的位置
    private Rect clickRect; // 点击的位置
    /**
     * Cutout rectangle used to size the panel; onLiuHaiRectChange replaces it when the edge that
     * matters for the current orientation moves.
     */
    private Rect rect;
    private final View decorView; // 最外面的视图
    private boolean isLandscape;                // 是否横屏
    private boolean isAttachWindow;             //是否添加到window
    private float clickHeight = -1;
    /**
     * The Activity supplies the decor view whose visible frame and insets are used for keyboard
     * detection.
     */
    public FloatView(@NonNull Activity context, FloatViewImpl floatView, @NonNull final Rect rect) {
        super(context);
        decorView = context.getWindow().getDecorView();
        this.rect = rect;
        this.floatView = floatView;
        init(context);
    }

    // 初始化
    private void init(Context context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        mWindowLayoutParams = new WindowManager.LayoutParams();
        mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS; // 不限制窗口出现的区域
        mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
        mWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        mWindowLayoutParams.gravity = Gravity.TOP | Gravity.START; // 左上角开始

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        mDisplayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);

        mWindowLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mWindowLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        int layoutWidth, layoutHeight;
        // Orientation is fixed here from resource metrics and is not re-evaluated later.
        isLandscape = screenWidth > screenHeight; // 是否是横屏

        LayoutParams layParams;
        if (isLandscape) {
            // 横屏时，刘海区域在左半边则加上其右边界的宽度
            layoutWidth = mDisplayMetrics.widthPixels / 2 + (rect.left < mDisplayMetrics.widthPixels / 2 ? rect.right : 0);
            layParams = new LayoutParams(layoutWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            // Example with height 1000: the base is 600; a cutout with top 0 leaves 600; a cutout
            // with top 700 and bottom 800 gives 600 + 100 = 700.
            layoutHeight = (int) (mDisplayMetrics.heightPixels * 0.6) + (rect.top < (int) (mDisplayMetrics.heightPixels * 0.6) ? 0 : (rect.bottom - rect.top));
            layParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight);
            layParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);  // 利用相对布局底部对齐
        }
        floatView.setLayoutParams(layParams);
        this.addView(floatView);
        // From here on, the panel reports input-box rectangles to onInputRectChange.
        floatView.setInputElementRectEvent(this);
    }

    @Override
    public void onInputRectChange(Rect rect) {
        // A null rect keeps the previously stored input rectangle.
        if (rect == null) return;
        // 保存输入框的位置
        this.inputRect = rect;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the down event of back is intercepted, and it is consumed whether or not the panel
        // handled it.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            if (!floatView.dispatchKeyEvent(event)) {
                close(); // 内容未处理返回键时关闭窗口
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //触摸到View
            if (floatView.getVisibility() == View.VISIBLE) {
                float eventY = ev.getY();
                float eventX = ev.getX();
                // Zero-size rectangle at the touch point, recorded on every down while the panel
                // is visible and later used to decide how far to lift.
                clickRect = new Rect((int) eventX, (int) eventY, (int) eventX, (int) eventY);
                // In landscape the panel sits at the left, so x beyond its width is outside; in
                // portrait it is bottom-aligned, so with parent 2000 and panel 1200, any y below
                // 800 is outside.
                boolean isOutsidePanel = isLandscape ? eventX > floatView.getWidth() : eventY < getHeight() - floatView.getHeight();

                if (isOutsidePanel) {
                    // 没有键盘时关闭窗口，键盘显示时先收起键盘
                    if (!isKeyboardVisible()) {
                        close();
                        return true;
                    } else {
                        HKLogger.w("Keyboard is show");
                        hideKeyboard();
                    }
                }
                // When the keyboard was only being dismissed, the touch still goes on to the
                // children.
                return super.dispatchTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onLiuHaiRectChange(Rect liuHaiRect, int migrationLeft, int migrationBottom) {
        if (isLandscape) {
            // Landscape resizes only when the left edge moved and portrait only when the top
            // moved, but the panel is notified and a layout requested in every case.
            if (liuHaiRect.left != rect.left) {
                rect = liuHaiRect;
                // 横屏与防遮罩 高度和左右边的位置与屏幕高度有关系的，需要重新设置
                int layoutWidth = mDisplayMetrics.widthPixels / 2 + (rect.left < mDisplayMetrics.widthPixels / 2 ? rect.right : 0);
                floatView.getLayoutParams().width = layoutWidth;
                HKLogger.i("onLiuHaiRectChange new width " + floatView.getLayoutParams().width);
            }
        } else {
            if (liuHaiRect.top != rect.top) {
                rect = liuHaiRect;
                int layoutHeight = (int) (mDisplayMetrics.heightPixels * 0.6) + (rect.top < (int) (mDisplayMetrics.heightPixels * 0.6) ? 0 : (rect.bottom - rect.top));
                floatView.getLayoutParams().height = layoutHeight;
                HKLogger.i("onLiuHaiRectChange new height " + floatView.getLayoutParams().height);
            }
        }
        floatView.onLiuHaiRectChange(rect, migrationLeft, migrationBottom);
        this.requestLayout();
    }

    private void updateWindowVisibleDisplayFrame(int bottom) {
        // 可见区域到达屏幕底部时视为键盘已收起，恢复原位置
        if (bottom >= mDisplayMetrics.heightPixels) {
            startKeyboardAnimator(floatView, 0);
        } else if (this.clickRect != null) { // Without a touch on the panel there is nothing to lift.
            int inputElementBottom = 0;
            // 点击点是否位于输入框位置
            if (!floatView.isUCPage() && this.inputRect != null && this.inputRect.contains(this.clickRect)) {
                inputElementBottom = this.inputRect.bottom;
            } else {
                inputElementBottom = this.clickRect.bottom;
            }
            // Example: visible bottom 1400 and input bottom 1420 give -20, which is under 50, so
            // the animation targets -70 and leaves 50 px between the input and the keyboard; an
            // input bottom of 1300 gives 100 and no lift.
            float translationY = bottom - inputElementBottom;
            // 与键盘顶部距离不足 50 时才向上顶起
            if (translationY < 50) {
                startKeyboardAnimator(floatView, translationY - 50); // 通过位移动画顶起来
            }
        }
    }

    /**
     * 通用处理
     */
    public void updateWindowInsets(WindowInsetsCompat insets) {
        if (insets == null) return;

        // Below R, the global layout listener registered in show() handles this path instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Rect visibleFrame = new Rect();
            decorView.getWindowVisibleDisplayFrame(visibleFrame);
            updateWindowVisibleDisplayFrame(visibleFrame.bottom);
        }
    }

    /**
     * 通过动画关闭窗口
     */
    public void close() {
        if (floatView == null) return;
        // The flag is also set by show(), so close() is ignored until the open animation has
        // finished.
        if (isAnimaStart) return;
        isAnimaStart = true;
        this.startAnimator(false);
    }

    public boolean isShowing() {
        return isAttachWindow;
    }

    public void show() {
        // Repeated calls do nothing while attached.
        if (isAttachWindow) {
            return;
        }
        isAttachWindow = true;
        // The window is added before animating, and startAnimator reads the sizes that init
        // already set, since no layout has happened yet.
        mWindowManager.addView(this, mWindowLayoutParams);
        isAnimaStart = true;
        this.startAnimator(true);
        // The listener is registered only below R, matching the early return in
        // removeGlobalLayoutListener.
        if (this.decorView != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            HKLogger.e("addOnGlobalLayoutListener");
            this.decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public void hide() {
        if (!isAttachWindow) {
            return;
        }
        // Removal is immediate, with no animation and no close callback.
        mWindowManager.removeView(this);
        isAttachWindow = false;
        removeGlobalLayoutListener();
    }

    @Override
    public void clear() {
        if (isShowing()) {
            hide();
        }
        // The panel is cleared even when the window was not showing.
        floatView.clear();
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        IBinder windowToken = getWindowToken();
        if (windowToken != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 判断是否有键盘弹出
     *
     * @return 键盘显示返回true
     */
    private boolean isKeyboardVisible() {
        // Missing insets count as no keyboard, so an outside tap then closes the window.
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(this.decorView);
        if (insets == null) return false;
        return insets.isVisible(WindowInsetsCompat.Type.ime());
    }

    /**
     * 判断点击的地方是否在输入点位
     *
     * @return 相交返回true 不相交返回false
     */
    private boolean inClickInputElementRect() {
        if (this.inputRect == null || this.clickRect == null) {
            return false;
        }
        boolean intersect = Rect.intersects(this.clickRect, this.inputRect);
        HKLogger.i("intersect " + intersect);
        return intersect;
    }

    /**
     * 获取悬浮窗口的位置
     */
    private void updateLocationHeight() {
        // 延时获取，等动画完成
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (floatView == null) {
                    mFloatWinLocation = 0;
                    return;
                }
                int[] location = new int[2];
                floatView.getLocationInWindow(location);
                mFloatWinLocation = location[1];
            }
        }, 50);
    }

    /**
     * 顶起UI
     */
    private void startKeyboardAnimator(View view, float translationY) {
        if (view == null) return;
        float from = view.getTranslationY();
        // Nothing is animated when the panel is already at the target translation.
        if (from == translationY) return;
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // A y that no longer matches the recorded one means the system has moved the window, so
        // the lift is skipped.
        if (mFloatWinLocation != location[1]) {
            HKLogger.e("startKeyboardAnimator fail: system has do ");
            return;
        }
        ValueAnimator anima = ValueAnimator.ofFloat(from, translationY);
        anima.setDuration(200); // 时间 200ms

        anima.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator value) {
                view.setTranslationY((float) (value.getAnimatedValue()));
            }
        });

        anima.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Re-recording after a lift keeps later lifts passing the position check.
                updateLocationHeight();
            }
        });

        anima.start();
    }

    /**
     * 顶点窗口动画
     *
     * @param isAnimaOpen 是否是打开动画 true打开动画  false关闭动画
     */
    private void startAnimator(final boolean isAnimaOpen) {
        // A negative margin equal to the panel size puts it fully off-screen. Example: height 1200
        // animates the margin from -1200 to 0 on open, and the reverse on close. The size comes
        // from the layout params, which init sets, as show() opens before the first layout.
        int from = -(isLandscape ? floatView.getLayoutParams().width : floatView.getLayoutParams().height);
        int to = 0;
        // Closing animates the same range in reverse, from 0 back to minus the panel size.
        if (!isAnimaOpen) {
            int temp = from;
            from = to;
            to = temp;
        }

        ValueAnimator anima = ValueAnimator.ofInt(from, to);
        anima.setDuration(isAnimaOpen ? 300 : 100); // 打开300ms，关闭100ms

        anima.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator value) {
                int translation = (int) value.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) floatView.getLayoutParams();
                // The start margin moves the panel horizontally in landscape; the bottom margin
                // moves it vertically in portrait.
                if (isLandscape) {
                    layoutParams.setMarginStart(translation);
                } else {
                    layoutParams.setMargins(0, 0, 0, translation);
                }
                floatView.setLayoutParams(layoutParams);
            }
        });

        anima.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // A closing animation detaches the window before notifying the listener; an
                // opening one records the settled position. Either way the busy flag is cleared.
                if (!isAnimaOpen) {
                    hide();
                    // 回调关闭
                    if (onCloseListener != null) {
                        onCloseListener.onClose();
                    }
                } else {
                    updateLocationHeight();
                }
                isAnimaStart = false;
            }
        });
        // 开始动画
        anima.start();
    }

    /**
     * 关闭监听
     */
    public interface OnCloseListener {
        void onClose();
    }

    /**
     * 设置关闭监听
     */
    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    @Override
    public void onGlobalLayout() {
        // Layout changes are ignored while the window is detached.
        if (!isShowing()) return;
        if(this.decorView == null) {
            HKLogger.e("decorView==null in onGlobalLayout");
            return;
        }
        Rect visibleFrame = new Rect();
        decorView.getWindowVisibleDisplayFrame(visibleFrame);
        updateWindowVisibleDisplayFrame(visibleFrame.bottom);
    }

    private void removeGlobalLayoutListener() {
        if(this.decorView == null) {
            HKLogger.e("decorView==null in removeGlobalLayoutListener");
            return;
        }
        // On R and later the listener was never added, so there is nothing to remove.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return;
        }
        HKLogger.e("removeGlobalLayoutListener");
        this.decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
