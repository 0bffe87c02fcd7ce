/*
 * Shows a draggable image in its own application-panel window and moves it by rewriting the shared
 * WindowManager.LayoutParams x and y. Touch handling drags the window. On release,
 * updateLocationType picks the nearest screen edge and startEdgeAnimator slides the ball to its
 * resting coordinate, which saveLatestPos stores through CacheUtils for init to read back. When
 * the config asks for half hiding, startHalfHiddenAnimator waits two seconds, slides half the ball
 * past that edge and dims it; a later press brings it back. liuHaiRect moves these resting and
 * hiding targets inward when it lies on the ball's edge, and position updates only reach the
 * screen between show and hide.
 */
package com.quatazo.sdk.core.widget.flo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.hk.zenvenix.common.utils.CacheUtils;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.common.utils.ResourceUtil;
import com.hk.zenvenix.common.utils.ViewUtil;
import com.quatazo.sdk.core.manager.ImageLoader;

import java.lang.reflect.Field;

/**
 * A tap on a fully visible ball hides it and hands the current config's link URL to
 * FloatEventCallback, while a tap on a half-hidden ball only brings it back.
 */
public class FloatBall extends AppCompatImageView {

    private static final String KEY_LAST_X = "last_x";
    private static final String KEY_LAST_Y = "last_y";

    /**
     * True only after addView succeeded and until hide runs; every updateViewLayout call is
     * guarded by it.
     */
    private boolean isAttachWindow;

    private int scaledTouchSlop;

    private int lastX;
    private int lastY;
    /**
     * Raw screen coordinates of the last applied pointer position, not only of ACTION_DOWN, so
     * each move adds only the delta since the previous one.
     */
    private int downX;
    private int downY;

    /**
     * Gap kept between the ball and the screen edges: 20dp in landscape and 10dp in portrait,
     * fixed at construction.
     */
    private int safeMargin;

    private boolean isMoved;
    /**
     * Set when a half-hide finishes, so the next tap restores the ball instead of counting as a
     * click.
     */
    private boolean isHalf;
    private boolean isLeft;
    private boolean isTop;
    //0/2 左右吸边 1/3 上下吸边
    private int locationType = 0;
    /**
     * Decided once in init from the resources display metrics; it selects which liuHaiRect
     * coordinate onLiuHaiRectChange compares and which axis isInLiuHaiRect checks.
     */
    private boolean isLandscape;

    private ValueAnimator halfAnimator;
    private ValueAnimator edgeAnimator;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowLayoutParams;
    /**
     * Real size of the whole display, from getRealMetrics, used for all edge and clamping math.
     */
    private DisplayMetrics mDisplayMetrics;

    private FloatEventCallback mEventCallback;

    private FloatConfig mConfig;

    /**
     * Config that was active before a state 1 config arrived; it is restored after a click, so the
     * state 1 config lasts only until the next tap.
     */
    private FloatConfig mLastConfig;

    private Handler mHandler;
    private Rect liuHaiRect;

    /**
     * Only the coordinate facing the ball's possible edge is compared, left in landscape and top
     * in portrait, so a change in any other field is ignored. The new resting coordinate is stored
     * even while the ball is detached, so the next show picks it up through lastX and lastY.
     */
    public void onLiuHaiRectChange(Rect liuHaiRect) {
        if (isLandscape) {
            if (liuHaiRect.left == this.liuHaiRect.left)
                return;
        } else {
            if (liuHaiRect.top == this.liuHaiRect.top)
                return;
        }
        this.liuHaiRect = liuHaiRect;
        HKLogger.i("FloatBall onLiuHaiRectChange " + this.liuHaiRect);
        updateLocationType();
        int resetPosition = getResetPosition();
        if (isXOrientation()) {
            mWindowLayoutParams.x = resetPosition;
        } else {
            mWindowLayoutParams.y = resetPosition;
        }
        saveLatestPos();
        if (!isShowing()) {
            return;
        }

        // Canceling edgeAnimator fires its onAnimationEnd, which may start a half-hide, so
        // halfAnimator is canceled after it; the half-hide is restarted from the new position
        // further down.
        if (edgeAnimator != null) {
            edgeAnimator.cancel();
        }
        if (halfAnimator != null) {
            halfAnimator.cancel();
        }
        reveal();

        updatePosition();
        if (mConfig.isHalfHidden()) {
            startHalfHiddenAnimator();
        }
    }

    public FloatBall(@NonNull Context context, @NonNull Rect liuHaiRect) {
        super(context);
        this.liuHaiRect = liuHaiRect;
        init(context);
    }

    private void init(Context context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        mWindowLayoutParams = new WindowManager.LayoutParams();
        // 48dp square window. Before the first layout, getWidth and getHeight return 0, so the
        // edge math at the end of init treats the ball as a point.
        mWindowLayoutParams.width = ViewUtil.dp2px(context, 48);
        mWindowLayoutParams.height = ViewUtil.dp2px(context, 48);
        // Not focusable keeps key input with the app. Not touch modal lets touches outside the
        // ball reach the windows behind it. No layout limits lets x and y go negative or past the
        // screen for the half-hidden state.
        mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
        mWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        // START|TOP gravity makes x and y offsets of the ball's top-left corner from the screen's
        // top-left.
        mWindowLayoutParams.gravity = Gravity.START | Gravity.TOP;

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        isLandscape = width > height;

        mDisplayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getRealMetrics(mDisplayMetrics);


        setScaleType(ScaleType.FIT_XY);
        scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mConfig = new FloatConfig();
        mConfig.setType("DEFAULT");

        safeMargin = ViewUtil.dp2px(context, isLandscape ? 20 : 10);

        lastX = CacheUtils.getInt(KEY_LAST_X);
        lastY = CacheUtils.getInt(KEY_LAST_Y);
        // A negative stored coordinate falls back to a default. In portrait that is the left
        // margin at half the height, e.g. x 30, y 1170 on a 1080x2340 screen at 3x density. In
        // landscape it is the right margin at a third of the height minus the margin.
        if (lastY < 0 || lastX < 0) {
            lastX = isLandscape ? mDisplayMetrics.widthPixels - safeMargin - mWindowLayoutParams.width : safeMargin;
            lastY = isLandscape ? (height / 3) - safeMargin : height / 2;
        }
        mWindowLayoutParams.x = lastX;
        mWindowLayoutParams.y = lastY;
        // Derives the snap edge from the starting point and clamps the other axis into the
        // margins.
        updateLocationType();
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are used because the view moves with its window, so view-relative
        // coordinates would shift under the finger.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                handleDownEvent();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getRawX();
                int moveY = (int) event.getRawY();
                int dx = moveX - downX;
                int dy = moveY - downY;
                // Once the slop is exceeded, the whole accumulated delta is applied; with a slop
                // of 24, a 30 px drag jumps the window 30 px. After that, isMoved makes every move
                // count.
                if (isMoved || Math.abs(dx) > scaledTouchSlop || Math.abs(dy) > scaledTouchSlop) {
                    downX = moveX;
                    downY = moveY;
                    mWindowLayoutParams.x += dx;
                    mWindowLayoutParams.y += dy;
                    handleMoveEvent();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleUpEvent();
                break;
            default:
                break;
        }
        // Consuming every event, ACTION_DOWN included, is what delivers the rest of the gesture to
        // this view.
        return true;
    }

    public void setFloatEventCallback(FloatEventCallback eventCallback) {
        mEventCallback = eventCallback;
    }

    public boolean isShowing() {
        return isAttachWindow;
    }

    public void show() {
        if (isAttachWindow) return;
        try {
            // If addView throws, the exception is printed and isAttachWindow stays false, so later
            // position updates are skipped.
            mWindowManager.addView(this, mWindowLayoutParams);
            isAttachWindow = true;
            resetPosition();
            setDrawable();
            if(mConfig.isHalfHidden()){
                // Posted rather than run inline, so the half-hide end position is computed on a
                // later main-thread pass after attaching rather than inside addView.
                post(new Runnable() {
                    @Override
                    public void run() {
                        startHalfHiddenAnimator();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void hide() {
        if (!isAttachWindow) return;
        HKLogger.i("hide");
        // Order matters here. Canceling edgeAnimator runs its onAnimationEnd, which saves the
        // position and can start halfAnimator or a delayed Handler hide. halfAnimator and the
        // Handler are cleared afterwards, so nothing from that fires on the removed view.
        if (edgeAnimator != null) {
            HKLogger.i("edgeAnimator cancel");
            edgeAnimator.cancel();
        }

        if (halfAnimator != null) {
            HKLogger.i("halfAnimator cancel");
            halfAnimator.cancel();
        }
        // Drops any delayed half-hide still pending from startHalfHiddenDelay.
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
        try {
            mWindowManager.removeViewImmediate(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even if removal threw, so a later show tries addView again.
        isAttachWindow = false;
    }

    public void update(FloatConfig floatConfig) {
        if (floatConfig == null) return;
        // State 1 marks a temporary config: the current one is kept in mLastConfig and
        // handleOnClickEvent restores it after the next tap. Any other state drops the saved one.
        if (floatConfig.getState() == 1) {
            mLastConfig = mConfig;
        } else if (mLastConfig != null) {
            mLastConfig = null;
        }

        // A config without a link inherits the current link, and this is written into the caller's
        // object.
        if (TextUtils.isEmpty(floatConfig.getLinkUrl())) {
            floatConfig.setLinkUrl(mConfig.getLinkUrl());
        }
        mConfig = floatConfig;
        // While detached, only mConfig changes; the next show sets the drawable and starts the
        // half-hide.
        if (isShowing()) {
            resetPosition();
            setDrawable();
            if(mConfig.isHalfHidden()){
                post(new Runnable() {
                    @Override
                    public void run() {
                        startHalfHiddenAnimator();
                    }
                });
            }
        }
    }

    /**
     * The ball is already detached when onClick runs. A restored mLastConfig is not drawn here;
     * show's setDrawable applies it the next time the ball appears.
     */
    private void handleOnClickEvent() {
        hide();
        if (mEventCallback != null) {
            mEventCallback.onClick(mConfig.getLinkUrl());
        }
        if (mConfig.getState() == 1) {
            if (mLastConfig != null) {
                mConfig = mLastConfig;
            }
        }
    }

    private void handleUpEvent() {
        if (isMoved) {
            updateLocationType();
            startEdgeAnimator();
        } else {
            // handleDownEvent has already revealed the ball and moved it back to lastX/lastY, so a
            // tap on a half-hidden ball just clears the flag and restarts the two-second timer.
            if (isHalf) {
                isHalf = false;
                if(mConfig.isHalfHidden()){
                    startHalfHiddenAnimator();
                }
            } else {
                handleOnClickEvent();
            }
        }
    }

    private void handleMoveEvent() {
        isMoved = true;
        updatePosition();
    }

    /**
     * Stops any running or pending half-hide first; canceling halfAnimator sets its isCancel, so
     * halfHidden is not applied. resetPosition then undoes a half-hidden offset before any drag
     * begins.
     */
    private void handleDownEvent() {
        isMoved = false;
        if (halfAnimator != null) {
            halfAnimator.cancel();
        }
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
        resetPosition();
    }

    /**
     * Returning false tells the framework the content does not overlap, so view alpha can be drawn
     * without an offscreen layer.
     */
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }


    /**
     * Clamps the coordinate that runs along the snap edge into [safeMargin, screen size −
     * safeMargin − ball size]. For top snapping with width 1080, margin 30 and a 144 px ball, x
     * 950 becomes 906. Both bounds test the original value, so the upper one wins if the screen is
     * narrower than both margins plus the ball.
     */
    private void checkPosition() {
        if (!isXOrientation()) {
            int startX = mWindowLayoutParams.x;
            int endX = mDisplayMetrics.widthPixels - safeMargin - getWidth();
            if (startX < safeMargin) {
                mWindowLayoutParams.x = safeMargin;
            }
            if (startX > endX) {
                mWindowLayoutParams.x = endX;
            }
        } else {
            int startY = mWindowLayoutParams.y;
            int endY = mDisplayMetrics.heightPixels - safeMargin - getHeight();
            if (startY < safeMargin) {
                mWindowLayoutParams.y = safeMargin;
            }
            if (startY > endY) {
                mWindowLayoutParams.y = endY;
            }
        }
    }

    /**
     * Restores the saved resting coordinates at full opacity; it does nothing while detached.
     */
    private void resetPosition() {
        if (!isAttachWindow) return;
        reveal();
        mWindowLayoutParams.x = lastX;
        mWindowLayoutParams.y = lastY;
        mWindowManager.updateViewLayout(this, mWindowLayoutParams);
    }

    /**
     * Moves only along the snap axis; both animators and the delayed hide feed it.
     */
    private void updatePosition(int value) {
        if (!isAttachWindow)return;
        if (isXOrientation()) {
            mWindowLayoutParams.x = value;
        } else {
            mWindowLayoutParams.y = value;
        }
        mWindowManager.updateViewLayout(this, mWindowLayoutParams);
    }


    private void updatePosition() {
        if (!isAttachWindow)return;
        mWindowManager.updateViewLayout(this, mWindowLayoutParams);
    }

    private void setDrawable() {
        if (mConfig == null) return;
        // For "DEFAULT", fbUrl is passed to ResourceUtil for a drawable id. "NET_WORK" and "GIF"
        // load fbUrl through ImageLoader, and any other type keeps the current image.
        switch (mConfig.getType()) {
            case "DEFAULT":
                setImageResource(ResourceUtil.getDrawableId(getContext(), mConfig.getFbUrl()));
                break;
            case "NET_WORK":
                ImageLoader.getInstance().displayImage(getContext(), mConfig.getFbUrl(), this);
                break;
            case "GIF":
                ImageLoader.getInstance().displayGif(getContext(), mConfig.getFbUrl(), this);
                break;
            default:
                break;
        }
    }

    private void halfHidden() {
        HKLogger.e("halfHidden ");
        isHalf = true;
        // Alpha 100 out of 255, roughly 40 percent opacity.
        setImageAlpha(100);
    }

    private void reveal() {
        setImageAlpha(255);
    }

    /**
     * Returns the coordinate that leaves half the ball beyond its edge: with a 144 px ball on a
     * 1080 px width, −72 on the left and 1008 on the right. When isInLiuHaiRect holds, half sticks
     * out past the rect's inner side instead: a left rect ending at 100 gives 28, and a right rect
     * from 980 to 1080 gives 908.
     */
    private int getHalfEndPosition() {
        int startPosition;
        if (isXOrientation()) {
            startPosition = -getWidth() / 2;
            if (!isInLiuHaiRect()) {
                return !isLeft ? startPosition + mDisplayMetrics.widthPixels : startPosition;
            }
            if (isLeft) {
                return startPosition + Math.max(liuHaiRect.right, liuHaiRect.left);
            } else {
                return startPosition + (mDisplayMetrics.widthPixels + (liuHaiRect.left - liuHaiRect.right));
            }
        } else {
            startPosition = -getHeight() / 2;
            if (!isInLiuHaiRect()) {
                return !isTop ? startPosition + mDisplayMetrics.heightPixels : startPosition;
            }
            if (isTop) {
                return startPosition + liuHaiRect.bottom;
            } else {
                return startPosition + (mDisplayMetrics.heightPixels + (liuHaiRect.top - liuHaiRect.bottom));
            }
        }
    }

    private void startHalfHiddenAnimator() {
        final int currentPosition;
        if (isXOrientation()) {
            currentPosition = mWindowLayoutParams.x;
        } else {
            currentPosition = mWindowLayoutParams.y;
        }
        final int endX = getHalfEndPosition();

        // With animator durations scaled to zero, the two-second wait is done with a Handler, and
        // the ball then jumps straight to the end position.
        if (isCloseAnimator()) {
            HKLogger.i("isCloseAnimator");
            startHalfHiddenDelay(endX);

            return;
        }

        // The animator and its listeners are built once and reused with new endpoints. Both
        // endpoints are captured now, before the two-second start delay.
        if (halfAnimator == null) {
            halfAnimator = ValueAnimator.ofInt(currentPosition, endX);
            halfAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    updatePosition((int) animation.getAnimatedValue());
                }
            });
            halfAnimator.addListener(new AnimatorListenerAdapter() {

                // cancel also invokes onAnimationEnd, so this flag keeps a canceled slide from
                // dimming the ball; it is reset on each start.
                private boolean isCancel;

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isCancel = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    HKLogger.i("halfAnimator onAnimationCancel ");
                    isCancel = true;

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (isCancel)
                        return;
                    halfHidden();
                }
            });
        } else {
            halfAnimator.setIntValues(currentPosition, endX);
        }

        // Keeps the ball fully visible for two seconds before sliding; isHalf becomes true only
        // when the slide ends without being canceled.
        halfAnimator.setStartDelay(2000);
        halfAnimator.start();
        isHalf = false;
    }

    private void startHalfHiddenDelay(final int endX) {
        HKLogger.i("startHalfHiddenDelay");
        if (mHandler == null) {
            // Created lazily on the calling thread's looper; hide and handleDownEvent clear all of
            // its messages.
            mHandler = new Handler();
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                halfHidden();
                updatePosition(endX);
            }
        }, 2000);
    }


    private void startEdgeAnimator() {
        final int currentPosition;
        if (isXOrientation()) {
            currentPosition = mWindowLayoutParams.x;
        } else {
            currentPosition = mWindowLayoutParams.y;
        }
        // Built once; later drags reuse it with endpoints computed from the freshly chosen edge.
        if (edgeAnimator == null) {
            edgeAnimator = ValueAnimator.ofInt(currentPosition, getResetPosition());
            edgeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Also runs on cancel, so a hide during the slide still stores wherever the
                    // ball stopped.
                    saveLatestPos();
                    if (mConfig.isHalfHidden()) {
                        startHalfHiddenAnimator();
                    }
                }
            });
            edgeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    updatePosition((int) animation.getAnimatedValue());
                }
            });
        } else {
            edgeAnimator.setIntValues(currentPosition, getResetPosition());
        }
        edgeAnimator.start();

    }

    /**
     * Writes through CacheUtils only the coordinates that changed; init reads these keys back.
     */
    private void saveLatestPos() {
        if (mWindowLayoutParams.x != lastX) {
            lastX = mWindowLayoutParams.x;
            CacheUtils.putInt(KEY_LAST_X, lastX);
        }
        if (mWindowLayoutParams.y != lastY) {
            lastY = mWindowLayoutParams.y;
            CacheUtils.putInt(KEY_LAST_Y, lastY);
        }
    }

    /**
     * Returns y when the ball is closer to the top or bottom than to the left or right, else x,
     * using the same distances as updateLocationType.
     */
    private int getCurrentPosition() {
        int startPosition = mWindowLayoutParams.x;
        if (startPosition + getWidth() / 2 > mDisplayMetrics.widthPixels / 2) {
            startPosition = mDisplayMetrics.widthPixels - startPosition;
        }
        int startPositionY = mWindowLayoutParams.y;
        if (startPositionY + getHeight() / 2 > mDisplayMetrics.heightPixels / 2) {
            startPositionY = mDisplayMetrics.heightPixels - startPositionY;
        }
        if (startPosition > startPositionY) {
            return mWindowLayoutParams.y;
        } else {
            return mWindowLayoutParams.x;
        }

    }

    /**
     * Picks the side by the half of the screen holding the ball's centre, then compares the
     * top-left corner's distance to that side. On 1080x2340, a 144 px ball at (500,100) has centre
     * x 572, so it is on the right at distance 580 and on the top at distance 100. Since 580 >
     * 100, the type is 1 (top). Ties go to left/right.
     */
    private void updateLocationType() {
        int startPosition = mWindowLayoutParams.x;
        isLeft = startPosition + getWidth() / 2 <= mDisplayMetrics.widthPixels / 2;
        if (!isLeft) {
            startPosition = mDisplayMetrics.widthPixels - startPosition;
        }

        int startPositionY = mWindowLayoutParams.y;
        isTop = getHeight() / 2 + startPositionY <= mDisplayMetrics.heightPixels / 2;
        if (!isTop) {
            startPositionY = mDisplayMetrics.heightPixels - startPositionY;
        }
        if (startPosition > startPositionY) {
            locationType = isTop ? 1 : 3;
        } else {
            locationType = isLeft ? 0 : 2;
        }
        // Clamping right after choosing the edge keeps the ball within the margins along that edge
        // before any snap animation reads the params.
        checkPosition();
    }

    private boolean isXOrientation() {
        return locationType == 0 || locationType == 2;
    }

    /**
     * Resting coordinate on the snap axis is safeMargin from the edge, e.g. 906 for the right edge
     * of a 1080 px screen with a 144 px ball and margin 30. When isInLiuHaiRect holds, it moves
     * inward by the rect's extent: 806 with a right rect from 980 to 1080, and 130 with a left
     * rect ending at 100.
     */
    private int getResetPosition() {
        int safeMargin = this.safeMargin;
        if (isXOrientation()) {  // 0 2
            if (!isInLiuHaiRect()) {
                return !isLeft ? mDisplayMetrics.widthPixels - getWidth() - safeMargin : safeMargin;
            }
            if (isLeft) {
                return safeMargin + Math.max(liuHaiRect.right, liuHaiRect.left);
            } else {
                return mDisplayMetrics.widthPixels - getWidth() - safeMargin + (liuHaiRect.left - liuHaiRect.right);
            }
        } else {
            if (!isInLiuHaiRect()) {
                return !isTop ? mDisplayMetrics.heightPixels - getHeight() - safeMargin : safeMargin;
            }

            if (isTop) {
                return liuHaiRect.bottom + safeMargin;
            } else {
                return mDisplayMetrics.heightPixels - getHeight() - safeMargin + (liuHaiRect.top - liuHaiRect.bottom);
            }
        }
    }

    /**
     * The rect's side is judged by its left edge alone against half the real width.
     */
    private boolean isLeftLiuHai() {
        return liuHaiRect.left < mDisplayMetrics.widthPixels / 2;
    }

    private boolean isTopLiuHai() {
        return liuHaiRect.top < mDisplayMetrics.heightPixels / 2;
    }

    /**
     * Only left/right snapping in landscape, and only top/bottom snapping in portrait, is
     * affected, and only when the ball is on the rect's side. The ball's row or column is extended
     * from the screen edge, fully across for the right or bottom side, then tested against the
     * rect. In landscape, a left rect (0,400,100,600) and a 144 px ball at y 500 give the band
     * (0,500,144,644), which intersects.
     */
    private boolean isInLiuHaiRect() {
        if (liuHaiRect == null) return false;
        if (isLandscape) {
            if (!isXOrientation()) return false;
            boolean isLeftLiuHai = isLeftLiuHai();
            if (isLeftLiuHai && !isLeft) return false;
            if (isLeft && !isLeftLiuHai) return false;
            Rect rect = new Rect(0, mWindowLayoutParams.y, isLeft ? getWidth() : mDisplayMetrics.widthPixels, mWindowLayoutParams.y + getHeight());
            return rect.intersect(liuHaiRect);
        } else {
            if (isXOrientation()) return false;
            boolean isTopLiuHai = isTopLiuHai();
            if (isTop && !isTopLiuHai) return false;
            if (isTopLiuHai && !isTop) return false;
            Rect rect = new Rect(mWindowLayoutParams.x, 0, mWindowLayoutParams.x + getWidth(), isTop ? getHeight() : mDisplayMetrics.heightPixels);
            return rect.intersect(liuHaiRect);
        }
    }

    @SuppressLint("DiscouragedPrivateApi")
    private boolean isCloseAnimator() {
        // From Android O on, the global animator switch is read directly. Earlier versions read
        // the private static sDurationScale by reflection, and any reflection failure counts as
        // animations off, so the Handler path is taken.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return !ValueAnimator.areAnimatorsEnabled();
        } else {
            try {
                Field sDurationScale = ValueAnimator.class.getDeclaredField("sDurationScale");
                sDurationScale.setAccessible(true);
                return sDurationScale.getFloat(null) == 0.0f;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Receives the link URL of the config active at tap time, after the ball has been hidden.
     */
    public interface FloatEventCallback {
        void onClick(String linkUrl);
    }
}
