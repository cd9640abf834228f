/*
 * Turns a vertical drag into a pull-to-refresh gesture. Touch events move the container's content
 * down by half the drag, and a long enough release starts a refresh through the listener, parks
 * the content 45dp down and shows the waiting hint. exitRefresh later shows success or failure for
 * about a second before a Timer animates the content back, and exitRefreshImmediate skips that
 * delay. currentState is shared by touch handling, the timer and the scroll-back runnable. deltaY,
 * the accumulated drag, becomes more negative as the finger moves down.
 */
package com.fr.android.ui.pull2refresh;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.stable.IFHelper;
import com.fr.android.ui.pull2refresh.IFPull2RefreshHintLayout.HintType;
import com.fr.android.utils.IFContextManager;

public class IFPull2RefreshInnerContainer extends FrameLayout {

    public static final int DELAY_MILLIS = 16;
    public static final float THOU_F = 1000.0F;
    public static final int ANI_DALAY = 250;
    public static final float TWO_F = 2.0F;
    public static final int COUNT_DOWN_INTERVAL = 500;
    public static final int MILLIS_IN_FUTURE = 1000;
    private float lastMotionY;
    private float deltaY;
    private ScrollToNormalRunnable scrollToNormalRunnable;
    private IFPull2RefreshHintLayout hintLayout;
    private IFPull2RefreshListener refreshListener;
    private boolean canScroll = true;
    private boolean enabled = true;
    private State currentState = State.NORMAL;

    public IFPull2RefreshInnerContainer(Context context) {
        super(context);
    }

    /**
     * 设置是否可滚动
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTopHint(IFPull2RefreshHintLayout topHint) {
        this.hintLayout = topHint;
    }

    /**
     * 设置刷新监听器
     */
    public void setRefreshListener(IFPull2RefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * 退出刷新状态
     *
     * @param success 是否刷新成功
     */
    public void exitRefresh(boolean success) {
        if (success) {
            currentState = State.REFRESHED;
        } else {
            currentState = State.FAILED;
        }

        changeHintStatus(currentState);
        //1秒后退出刷新状态
        Timer timer = new Timer(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
        timer.start();
    }

    public void exitRefreshImmediate() {
        currentState = State.REFRESHED;
        changeHintStatus(currentState);
        smoothScrollTo(deltaY);
    }

    /**
     * NORMAL has no case, so returning to NORMAL leaves the hint's last look in place; nothing
     * happens when no hint layout was set.
     */
    private void changeHintStatus(State state) {
        if (hintLayout != null) {
            switch (state) {
                case PULLING:
                    hintLayout.setHintType(HintType.NORMAL);
                    break;
                case REFRESHING:
                    hintLayout.setHintType(HintType.WAITING);
                    break;
                case REFRESHED:
                    hintLayout.setHintType(HintType.SUCCESS);
                    break;
                case FAILED:
                    hintLayout.setHintType(HintType.FAILED);
                    break;
            }
        }
    }

    /**
     * 处理滑动事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here and in the disabled branch leaves the event unconsumed, so the
        // gesture is not handled by this container.
        if (IFAppConfig.isOffLine || IFContextManager.isFromTempPage()) {
            return false;
        }

        // 正在刷新状态不处理事件
        if (currentState == State.REFRESHING) {
            // Every event is consumed and ignored, so no new pull can start until exitRefresh or
            // exitRefreshImmediate moves the state on.
            return true;
        }

        if (enabled == false) {
            return false;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = ev.getY();
                deltaY = 0;
                break;
            case MotionEvent.ACTION_UP:
                // A refresh starts only if the total drag reaches twice 45dp. At density 2 the
                // threshold is 180px: a 200px drag gives deltaY -200 and 180 - 200 = -20 ≤ 0, so
                // the content is parked 90px down, while a 150px drag animates back instead.
                if (currentState == State.PULLING && ((float) IFHelper.dip2px(getContext(), 45) * TWO_F + deltaY) <= 0) {
                    currentState = State.REFRESHING;
                    if (refreshListener != null) {
                        IFContextManager.setDoingRefresh(true);
                        refreshListener.doRefresh();
                    }
                    changeHintStatus(currentState);
                    scrollTo(0, -IFHelper.dip2px(getContext(), 45));
                } else if (currentState != State.NORMAL) {
                    smoothScrollTo(deltaY);
                    hintLayout.setVisibility(GONE);

                }
                break;
            case MotionEvent.ACTION_MOVE:
                float innerDeltaY = ev.getY() - lastMotionY;
                // Only downward moves of more than one pixel count; moving the finger back up
                // never reduces deltaY and only updates lastMotionY.
                if (innerDeltaY > 1.0f) {
                    currentState = State.PULLING;
                    changeHintStatus(currentState);
                    deltaY -= innerDeltaY;
                    pull(deltaY);
                }

                lastMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (currentState != State.NORMAL) {
                    smoothScrollTo(deltaY);
                    hintLayout.setVisibility(GONE);
                }
                break;
            default:
                break;
        }

        return true;
    }

    private void pull(float deltaY) {
        int y;
        if (canScroll) {
            // Half the drag is applied, so the content moves at half the finger's speed; a
            // negative scroll shows the area above the content, where the hint sits.
            y = Math.round(deltaY / TWO_F);
            scrollTo(0, y);
        }
        canScroll = deltaY + (float) IFHelper.dip2px(getContext(), 45) * TWO_F > 0;
    }

    /**
     * The animation starts from the content's current scroll offset, and the state is reset
     * to NORMAL at once rather than when the animation ends.
     */
    private void smoothScrollTo(float deltaY) {
        int y = getScrollY();
        scrollToNormalRunnable = new ScrollToNormalRunnable(y, 0);
        currentState = State.NORMAL;
        changeHintStatus(currentState);
        post(scrollToNormalRunnable);
    }

    class Timer extends CountDownTimer {

        public Timer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            smoothScrollTo(deltaY);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    final class ScrollToNormalRunnable implements Runnable {

        private final Interpolator interpolator;
        private int target;
        private int current;
        private long startTime = -1;

        public ScrollToNormalRunnable(int y, int target) {
            this.target = target;
            this.current = y;
            interpolator = new DecelerateInterpolator();
        }

        @Override
        public void run() {
            // The first run only records the start time; movement begins on the next frame,
            // DELAY_MILLIS later.
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else {

                // Elapsed time is scaled to 0..1000 over ANI_DALAY ms, then to 0..1 for the
                // interpolator, and each frame moves by that fraction of the remaining distance.
                // Example: from -90 at 125ms, t is 0.5, the decelerate curve gives 0.75,
                // round(-67.5) is -67, so current becomes -23. Once t reaches 1 the factor is 1
                // and current lands exactly on target, which ends the loop.
                long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / ANI_DALAY;
                normalizedTime = Math.max(Math.min(normalizedTime, IFContextManager.THOUSAND), 0);

                final int deltaY = Math.round((current - target)
                        * interpolator.getInterpolation(normalizedTime / THOU_F));
                current -= deltaY;
                scrollTo(0, current);
            }
            // Keep running until we hit the target Y, otherwise just
            // reset the state
            if (current != target) {
                postDelayed(this, DELAY_MILLIS);
            } else {
                currentState = State.NORMAL;
            }
        }
    }

    private enum State {REFRESHING, REFRESHED, FAILED, PULLING, NORMAL}
}
