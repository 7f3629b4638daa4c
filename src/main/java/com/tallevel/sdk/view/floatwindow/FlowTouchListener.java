/*
 * Drags the float bar's window and turns gestures on its icon frame into FloatAnimator actions.
 * The constructor needs the bar already added to the window manager, because it reads the manager
 * from the bar's tag and the window params from the bar's layout params; it then moves the window
 * to WindowPosition's start point. onTouch tracks each gesture from ACTION_DOWN. Small horizontal
 * pushes against an edge, or pulls away from one, choose a stickWhichPosition state; other moves
 * drag the window within WindowPosition's bounds; ACTION_UP reports a tap or the end of the drag
 * to FloatAnimator.
 */
package com.tallevel.sdk.view.floatwindow;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

class FlowTouchListener implements View.OnTouchListener {
    private WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private float mTouchX;
    private float mTouchY;
    private float mLastX;
    private float mLastY;
    private final int touchSlop;
    private FloatBarLayout barLayout;
    /**
     * Offset from the window's top-left corner to the finger at ACTION_DOWN, which keeps the grab
     * point under the finger while dragging.
     */
    private float delayX = 0, delayY = 0;
    private boolean isMoving;//标记是否拖动状态
    private boolean canMove;//拖动距离超过touchSlop后置为true
    /**
     * -100 means the current gesture has no edge state; ACTION_MOVE sets 0, 1, -1 or -2 in the
     * edge cases below.
     */
    private int stickWhichPosition = -100;
    private final WindowPosition windowPosition;
    private final FloatAnimator floatAnimator;

    public FlowTouchListener(FloatBarLayout barLayout) {
        windowManager = (WindowManager) barLayout.getTag();
        this.barLayout = barLayout;
        params = (WindowManager.LayoutParams) barLayout.getLayoutParams();
        windowPosition = new WindowPosition(barLayout);
        params.y = windowPosition.getStartY();
        params.x = windowPosition.getStartX();
        windowManager.updateViewLayout(barLayout, params);
        floatAnimator = new FloatAnimator(barLayout, windowPosition);
        final ViewConfiguration configuration = ViewConfiguration.get(barLayout.getContext());
        // Movement shorter than this system distance still counts as a tap.
        touchSlop = configuration.getScaledTouchSlop();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                canMove = false;
                isMoving = false;
                mTouchX = mLastX = rawX;
                mTouchY = mLastY = rawY;
                // Example: a window at x 100 touched at raw x 130 gives delayX 30, so a move to
                // 180 then places the window at 150.
                delayX = mLastX - params.x;
                delayY = mLastY - params.y;
                // A gesture that starts while the animator is busy keeps the previous state.
                if (floatAnimator.isIdle()) stickWhichPosition = -100;
                break;
            case MotionEvent.ACTION_UP:
                isMoving = false;
                // After an eject has been triggered, the release is ignored.
                if (stickWhichPosition == -1 || stickWhichPosition == -2) break;
                // Compares against the down point, not the last move, so a drag that returns to
                // where it started still counts as a tap.
                if (Math.abs(rawX - mTouchX) < touchSlop && Math.abs(rawY - mTouchY) < touchSlop)
                    floatAnimator.iconClick();
                else floatAnimator.actionUp(stickWhichPosition, rawX);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once an edge state has been chosen, later moves in the gesture do not drag the
                // window.
                if (stickWhichPosition != -100) break;
                int newX = (int) (rawX - delayX);
                int newY = (int) (rawY - delayY);
                // mLastX holds the previous event, so these checks look at a single step: moving
                // from 200 to 194 is a step of -6, which passes the -5 test.
                if (!isMoving && rawX - mLastX < -5 && windowPosition.getCurrentX() <= (windowPosition.getStartX())
                        && Math.abs(rawY - mLastY) < 8) {//拖动超过一定距离
                    stickWhichPosition = 0;
                } else if (!isMoving && rawX > mLastX && Math.abs(rawY - mLastY) < 8//拖动超过一定距离
                        && windowPosition.getCurrentX() >= (windowPosition.getEndX())) {
                    stickWhichPosition = 1;
                } else if (!isMoving && windowPosition.getCurrentX() < 0 && rawX > mLastX//拖动方向向右
                        && floatAnimator.isIdle()) {//从左边开始拖动触发右移操作
                    stickWhichPosition = -1;
                    floatAnimator.ejectFromEdge(true);
                } else if (!isMoving && windowPosition.getCurrentX() == windowPosition.getStickRightX() && rawX < mLastX
                        && floatAnimator.isIdle()) {//从右边拖动触发左移操作
                    stickWhichPosition = -2;
                    floatAnimator.ejectFromEdge(false);
                } else {//move
                    stickWhichPosition = -100;
                    //移动距离是否大于最小滑动距离
                    if (!canMove) canMove = Math.abs(rawX - mTouchX) > touchSlop
                            || Math.abs(rawY - mTouchY) > touchSlop;
                    // Dragging also needs the animator's permission; once the slop is passed,
                    // canMove stays true for the rest of the gesture.
                    isMoving = floatAnimator.canMove() && canMove;
                    if (isMoving) {
                        // Each drag step cancels the animator's pending runnable and applies its
                        // rotate image before the window moves.
                        floatAnimator.removeRunnable();
                        floatAnimator.rotateImage();
                        int[] position = correctPosition(newX, newY);
                        newX = position[0];
                        newY = position[1];
                        params.x = newX;
                        params.y = newY;
                        windowManager.updateViewLayout(barLayout, params);
                        // WindowPosition is kept in step with the window, so the edge checks above
                        // see the dragged position.
                        windowPosition.setCurrentX(newX);
                        windowPosition.setCurrentY(newY);
                    }
                }
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                break;
        }
        // Consuming every event keeps the whole gesture, including ACTION_UP, coming to this
        // listener.
        return true;
    }

    //x、y轴边界检测
    private int[] correctPosition(int newX, int newY) {
        // y is raised by a third of the icon height (42px for a 126px icon, for example) and then
        // clamped into startY..endY; x is clamped into startX..endX with no shift.
        int y = newY - barLayout.getFlowIcon().getHeight() / 3;
        if (newX <= windowPosition.getStartX()) {
            newX = windowPosition.getStartX();
        } else if (newX >= windowPosition.getEndX()) {
            newX = windowPosition.getEndX();
        }
        int startY = windowPosition.getStartY();
        if (y <= startY) {
            y = startY;
        } else if (y >= windowPosition.getEndY()) {
            y = windowPosition.getEndY();
        }
        return new int[]{newX, y};
    }

    void onDestroy() {
        floatAnimator.onDestroy();
    }

    boolean floatIsIdle() {
        return floatAnimator.isIdle();
    }

    void closeWindow() {
        // Called after a button tap has been forwarded to the host.
        floatAnimator.shrinkWindow();
    }
}
