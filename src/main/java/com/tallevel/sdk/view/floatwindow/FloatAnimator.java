/*
 * Animates a floating bar window: it expands and collapses the content panel, slides the window
 * sideways through the WindowManager, snaps it to a screen edge with a bounce, ejects it from an
 * edge, and spins a loading image. Two flags hold the state: isShow says the content is expanded,
 * and tempShow acts as a busy lock that is false while a transition runs. Callers drive it through
 * actionUp after a drag, iconClick on a tap, rotateImage and shrinkWindow, and they check isIdle
 * or canMove before acting. After the panel opens, a close is queued for 10 s later. After it
 * closes, a snap to the nearest edge is queued for 2 s later. onDestroy drops both of these
 * pending tasks.
 */
package com.tallevel.sdk.view.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

import com.tallevel.sdk.utils.ViewUtil;

class FloatAnimator {

    private FloatBarLayout barLayout;

    /**
     * Created on first use by autoStickToEdge; every later call reposts this same instance.
     */
    private Runnable autoStickRunnable;

    /**
     * Created on first use by afterOpen; afterClose and removeRunnable cancel it.
     */
    private Runnable autoCloseRunnable;

    private final WindowManager windowManager;
    /**
     * Shared position model; updateWindowX writes the current x back into it so the next animation
     * starts from where the window is.
     */
    private WindowPosition windowPosition;

    /**
     * Flips only in the scale animation's end callback, so it keeps its old value for the whole
     * transition.
     */
    private boolean isShow = true;

    /**
     * Set to false when a transition starts and back to true when it ends; most entry points do
     * nothing while it is false.
     */
    private boolean tempShow = true;

    /**
     * Window width and height captured at construction; stopRotateImage restores them. It is null
     * if the bar was not attached to a window at that point.
     */
    private final int[] windowSize;

    private ObjectAnimator rotationAnimator;

    FloatAnimator(FloatBarLayout layout, WindowPosition windowPosition) {
        barLayout = layout;
        // The bar's tag must already hold the WindowManager, otherwise this cast fails.
        windowManager = (WindowManager) barLayout.getTag();

        this.windowPosition = windowPosition;
        // With isShow and tempShow both true, this ends in shrinkWindow, so the bar starts
        // collapsing as soon as it is built.
        stickToLeft();
        // Read right after the collapse starts, so it holds the window size as it was before the
        // collapse.
        windowSize = getWindowSize();
    }

    void rotateImage() {
        View rotateImage = barLayout.findViewById(FR.rotateImage);
        // Runs only once per showing; a second call while the image is visible keeps the current
        // animator. Example: width 40 with padding 10 gives a 60-wide window.
        if (rotateImage.getVisibility() != View.VISIBLE) {
            int width = rotateImage.getLayoutParams().width + barLayout.getPaddingLeft() * 2;
            int height = rotateImage.getLayoutParams().height + barLayout.getPaddingTop() * 2;
            // 刷新悬浮窗大小
            updateWindowSize(width, height);

            rotateImage.setVisibility(View.VISIBLE);
            rotationAnimator = ObjectAnimator.ofFloat(rotateImage, View.ROTATION, 0f, 360f);
            rotationAnimator.setInterpolator(new LinearInterpolator());
            // Spins without end, one turn per second, until stopRotateImage cancels it.
            rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotationAnimator.setDuration(1000);
            rotationAnimator.start();
        }
    }

    private void stopRotateImage() {
        View rotateImage = barLayout.findViewById(FR.rotateImage);
        rotateImage.clearAnimation();
        if (rotationAnimator != null) rotationAnimator.cancel();
        // Hiding the image with GONE and restoring the stored size together undo the resize done
        // in rotateImage.
        rotateImage.setVisibility(View.GONE);
        // 刷新悬浮窗大小
        updateWindowSize(windowSize[0], windowSize[1]);
    }

    /**
     * Chooses by isShow only; the requested toggle does nothing if a transition already holds
     * tempShow.
     */
    private void toggleWindowVisibility() {
        if (isShow) {
            shrinkWindow();
        } else {
            openWindow();
        }
    }

    private void openWindow() {
        toggleWindowVisibility(true);
    }

    void shrinkWindow() {
        // At the right edge, the window slides right by the content width while the content
        // shrinks, so the icon stays put. Example: x 700 with content 300 slides to 1000.
        if (isShow && windowPosition.getIsAtRight() && tempShow) {
            ValueAnimator animator = createAnimator(windowPosition.getCurrentX(),
                    windowPosition.getCurrentX() + barLayout.getContentWidth(), 300, new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            updateWindowX(animation);
                        }
                    });
            animator.start();
        }
        // Collapse is requested in every case; it is ignored if the panel is already collapsed and
        // busy.
        toggleWindowVisibility(false);
    }

    /**
     * Runs only when idle, and takes the lock before animating. The lock is released in
     * animateContent's scale end callback.
     */
    private synchronized void toggleWindowVisibility(boolean reOpened) {
        if (this.tempShow) {
            if (reOpened) {
                // Must run before tempShow is cleared, because ifAtRight only slides when tempShow
                // is still true.
                ifAtRight();
            }
            final View linearContent = barLayout.findViewById(FR.linearContent);

            this.tempShow = false;
            // Cancels a pending auto-stick so the window does not jump to an edge mid-transition.
            barLayout.removeCallbacks(autoStickRunnable);

            animateContent(reOpened, linearContent);

            int startValue = 0;
            int endValue = 0;
            final ValueAnimator valueAnimator = ValueAnimator.ofInt();
            if (reOpened) {
                endValue = barLayout.getContentWidth();
            } else {
                startValue = barLayout.getContentWidth();
                // When closing, the anticipate curve first pulls the width slightly above the
                // content width, then drops it to 0.
                valueAnimator.setInterpolator(new AnticipateInterpolator());
            }
            valueAnimator.setIntValues(startValue, endValue);
            valueAnimator.removeAllUpdateListeners();
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = linearContent.getLayoutParams();
                    layoutParams.width = value;
                    linearContent.requestLayout();
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // isShow is still false while opening, so the window widens to content, icon
                    // and both paddings before the content grows, and nothing is clipped. A total
                    // of 0, for example before measurement, leaves the size unchanged.
                    if (!isShow) {
                        int windowWidth = barLayout.getContentWidth()
                                + barLayout.getRotateIconLayout().getWidth()
                                + barLayout.getPaddingRight();
                        windowWidth += barLayout.getPaddingLeft();
                        if (windowWidth != 0) {
                            updateWindowSize(windowWidth);
                        }
                    }
                }
            });
            valueAnimator.setTarget(linearContent);
            valueAnimator.setDuration(300);
            valueAnimator.start();
        }
    }

    private void ifAtRight() {
        // When reopening at the right edge, the layout is reversed so the content sits left of the
        // icon, and the window slides left by the content width. Example: x 1000 with content 300
        // goes to 700. In other cases a reversed layout is restored to normal.
        if (!isShow && windowPosition.getIsAtRight() && tempShow) {
            if (!barLayout.isAtRight()) {
                barLayout.reverseLayout();
            }
            ValueAnimator animator = createAnimator(windowPosition.getCurrentX(),
                    windowPosition.getCurrentX() - barLayout.getContentWidth(), 300, new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            updateWindowX(animation);
                        }
                    });
            animator.start();
        } else if (barLayout.isAtRight()) {
            barLayout.reverseLayout();
        }
    }

    private void animateContent(boolean reOpened, View linearContent) {
        float scaleStart = 0, scaleEnd = 1;
        float childSlideDistance = -400, linearSlideDistance = 0;
        int duration = 500;
        // Opening scales X from 0 to 1 over 600 ms and slides from -400 to 0 over 500 ms. Closing
        // scales from 1 to 0 over 500 ms and slides from 0 to -400 over 400 ms.
        if (!reOpened) {
            scaleStart = 1;
            scaleEnd = 0;
            duration = 400;
            childSlideDistance = 0;
            linearSlideDistance = -400;
        }
        ScaleAnimation scaleAni = new ScaleAnimation(scaleStart, scaleEnd, 1f, 1f);
        scaleAni.cancel();
        // The scale lasts 100 ms longer than the slide, so the state change in its end callback
        // happens after the slide has finished.
        scaleAni.setDuration(duration + 100);
        scaleAni.setRepeatCount(0);
        scaleAni.setFillAfter(true);
        scaleAni.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This is the single place where isShow changes and the transition lock is
                // released.
                isShow = !isShow;
                tempShow = true;
                if (!isShow) {
                    afterClose();
                    // A collapsed window is reduced to the logo plus left padding on both sides.
                    updateWindowSize(barLayout.getLogoWidth() + barLayout.getPaddingLeft() * 2);
                } else {
                    afterOpen();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        ObjectAnimator linearTranslate = ObjectAnimator
                .ofFloat(linearContent, View.TRANSLATION_X, childSlideDistance, linearSlideDistance);
        linearTranslate.setDuration(duration);
        linearTranslate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example: a translation of -200 gives 0.5, then 0.35 after scaling, so alpha is
                // 0.35, about 89 out of 255. At -400 the alpha becomes 0.
                float value = (float) animation.getAnimatedValue() / 400f;
                // 背景透明度随位移在0.7与0之间变化
                value = 0.7f * Math.abs(value);
                double alpha = 0.7 - value;
                barLayout.getBackground().setAlpha((int) (alpha * 255));
            }
        });
        linearTranslate.start();
        linearContent.startAnimation(scaleAni);
    }

    private void autoStickToEdge() {
        if (autoStickRunnable == null) {
            autoStickRunnable = new Runnable() {
                @Override
                public void run() {
                    // Chooses the nearer edge by comparing the current x with half the screen
                    // width.
                    if (windowPosition.getCurrentX() < windowPosition.getScreenWidth() / 2) {
                        stickToLeft();
                    } else {
                        stickToRight();
                    }
                }
            };
        }
        // Removes any earlier post first, so at most one snap is pending. It reposts only while
        // collapsed.
        barLayout.removeCallbacks(autoStickRunnable);
        if (!isShow) {
            barLayout.postDelayed(autoStickRunnable, 2000);
        }
    }

    private void moveToEdge(boolean stickToLeft) {
        // The side is recorded before animating, so shrinkWindow and ifAtRight see the new edge at
        // once.
        windowPosition.setIsAtRight(!stickToLeft);
        float end = windowPosition.getStartX();
        if (!stickToLeft) {
            end = windowPosition.getEndX();
        }
        ValueAnimator animator = createAnimator(windowPosition.getCurrentX(), end, 300, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateWindowX(animation);
            }
        });
        animator.start();
    }

    private void stickToRight() {
        if (tempShow) {
            // An expanded bar is only collapsed here; it snaps on a later call, such as the
            // auto-stick 2 s after closing.
            if (isShow) {
                shrinkWindow();
            } else {
                this.tempShow = false;

                // The bounce goes out to endX+200 past the edge, back to stickRightX-20, and then
                // finally to stickRightX.
                float startRadius = windowPosition.getEndX() + 200;
                float endRadius = windowPosition.getStickRightX() - 20;

                ValueAnimator animatorRtoL = createAnimator(windowPosition.getCurrentX(), startRadius, 500, new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        updateWindowX(animation);
                    }
                });
                ValueAnimator animatorLtoR = createAnimator(startRadius, endRadius, 200, new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        updateWindowX(animation);
                    }
                });
                animatorLtoR.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        createAnimator(windowPosition.getStickRightX() - 20, windowPosition.getStickRightX(), 100, new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                updateWindowX(animation);
                            }
                        }).start();
                    }
                });
                ObjectAnimator rotation = ObjectAnimator.ofFloat(barLayout, View.ROTATION, 0f, 360f);
                rotation.setDuration(400);

                AnimatorSet set = new AnimatorSet();
                // The overshoot runs together with a 400 ms spin of the whole bar, and the return
                // runs after both have finished.
                set.play(animatorRtoL).with(rotation).before(animatorLtoR);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The lock is released when the 200 ms return ends. The final 100 ms
                        // nudge, started by the return's own end listener, runs after the lock is
                        // released.
                        tempShow = true;
                    }
                });
                set.setTarget(barLayout);
                set.start();
            }
        }
    }

    private void stickToLeft() {
        if (this.tempShow) {
            if (isShow) {
                shrinkWindow();
            } else {
                this.tempShow = false;
                float startRadius = -200;
                // Example: with stickLeftX -60 the bar overshoots to -200, returns to -30
                // (-60/1.2+20), then settles at -50.
                final float endRadius = windowPosition.getStickLeftX() / 1.2f + 20;

                // Unlike stickToRight, this starts from startX rather than the current x.
                ValueAnimator animatorRtoL = createAnimator(windowPosition.getStartX(), startRadius, 500, new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        updateWindowX(animation);
                    }
                });
                ValueAnimator animatorLtoR = createAnimator(startRadius, endRadius, 200, new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        updateWindowX(animation);
                    }
                });
                animatorLtoR.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ValueAnimator animator = createAnimator(windowPosition.getStickLeftX() / 1.2f + 20,
                                windowPosition.getStickLeftX() / 1.2f, 100, new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                updateWindowX(animation);
                            }
                        });
                        animator.start();
                    }
                });

                // Only the flow icon spins here, in reverse from 360 to 0, instead of the whole
                // bar.
                ObjectAnimator rotation = ObjectAnimator.ofFloat(barLayout.getFlowIcon(), View.ROTATION, 360f, 0f);
                rotation.setDuration(400);

                AnimatorSet set = new AnimatorSet();
                set.play(animatorRtoL).with(rotation).before(animatorLtoR);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        tempShow = true;
                    }
                });
                set.setTarget(barLayout);
                set.start();
            }
        }
    }

    private void updateWindowX(ValueAnimator animation) {
        // Skipped once the bar is detached, so animations still running after removal do not
        // update a missing window.
        if (barLayout.getParent() != null) {
            // The cast holds because createAnimator always builds float animators.
            float x = (float) animation.getAnimatedValue();
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) barLayout.getLayoutParams();
            p.x = (int) x;
            windowPosition.setCurrentX(x);
            windowManager.updateViewLayout(barLayout, p);
        }
    }

    /**
     * Needs at least one value: the first is the width, and an optional second is the height.
     */
    private void updateWindowSize(int... lengths) {
        if (barLayout.getParent() != null) {
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) barLayout.getLayoutParams();
            p.width = lengths[0];
            if (lengths.length > 1) {
                p.height = lengths[1];
            }
            windowManager.updateViewLayout(barLayout, p);
        }
    }

    private int[] getWindowSize() {
        // A detached bar has no window layout params to read.
        if (barLayout.getParent() == null) {
            return null;
        }
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) barLayout.getLayoutParams();
        return new int[]{p.width, p.height};
    }

    void ejectFromEdge(boolean stickToLeft) {
        // Takes the lock directly; iconClick calls this only while idle.
        tempShow = false;

        int start = 360, end = 0;
        float startRadius = windowPosition.getCurrentX();
        // From the right edge the bar moves to endX-30 and then settles at endX. From the left
        // edge it moves to startX+30 and then settles at startX.
        float endRadius = windowPosition.getEndX() - 30;
        float endRadius2 = endRadius + 30;
        if (stickToLeft) {
            start = 0;
            end = 360;
            endRadius = windowPosition.getStartX() + 30;
            endRadius2 = endRadius - 30;
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(barLayout, View.ROTATION, start, end);
        animator.setDuration(500);
        animator.start();

        // The move lasts 400 ms with a speeding-up curve; the 400 ms start delay on the next
        // animator chains the settle after it.
        ValueAnimator animatorRtoL = createAnimator(startRadius, endRadius, 400, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateWindowX(animation);
            }
        });
        animatorRtoL.setInterpolator(new FastOutLinearInInterpolator());
        animatorRtoL.start();

        ValueAnimator animatorLtoR = createAnimator(endRadius , endRadius2, 200, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateWindowX(animation);
            }
        });
        animatorLtoR.setStartDelay(400);
        animatorLtoR.start();
        animatorLtoR.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The lock must be released first, otherwise openWindow's toggle would do nothing.
                tempShow = true;
                openWindow();
            }
        });
    }

    private void afterOpen() {
        if (autoCloseRunnable == null) {
            autoCloseRunnable = new Runnable() {
                @Override
                public void run() {
                    shrinkWindow();
                }
            };
        }
        barLayout.removeCallbacks(autoCloseRunnable);
        // Each time the panel opens, the 10 s auto-close timer starts again.
        barLayout.postDelayed(autoCloseRunnable, 10000);
    }

    private void afterClose() {
        autoStickToEdge();
        // A closed panel must not be closed again by a pending auto-close task.
        barLayout.removeCallbacks(autoCloseRunnable);
    }

    void actionUp(int stickWhichPosition, float x) {
        barLayout.removeCallbacks(autoStickRunnable);
        // Every release of a drag stops the spinning image and restores the stored window size.
        stopRotateImage();
        // 0 snaps to the left edge and 1 to the right edge. Any other value moves a collapsed bar
        // to the nearer edge by finger x. Example: on a 1080-wide screen, x 400 is below 540, so
        // the bar goes left.
        if (stickWhichPosition == 0) {
            stickToLeft();
        } else if (stickWhichPosition == 1) {
            stickToRight();
        } else {
            if (!isShow) {
                // 将布局粘贴至离自己较近的边缘
                moveToEdge(x < ViewUtil.getScreenWidth(barLayout.getContext()) / 2);
                autoStickToEdge();
            }
        }
    }

    private ValueAnimator createAnimator(float from, float to, int duration, ValueAnimator.AnimatorUpdateListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        // The listener is optional; without one the animator only runs its timing.
        if (listener != null) {
            animator.addUpdateListener(listener);
        }
        return animator;
    }

    /**
     * True when no transition holds the lock.
     */
    boolean isIdle() {
        return this.tempShow;
    }

    boolean canMove() {
        // Dragging is allowed only while collapsed and idle.
        return !isShow && this.tempShow;
    }

    void iconClick() {
        // Taps during a transition are ignored. A bar stuck to an edge is ejected, which also
        // opens it; otherwise it toggles.
        if (this.tempShow) {
            if (windowPosition.isStickLeft()) {
                ejectFromEdge(true);
            } else if (windowPosition.isStickRight()) {
                ejectFromEdge(false);
            } else {
                this.toggleWindowVisibility();
            }
        }
    }

    void onDestroy() {
        removeRunnable();
    }

    /**
     * Cancels both the pending auto-stick and the pending auto-close tasks.
     */
    void removeRunnable() {
        barLayout.removeCallbacks(autoStickRunnable);
        barLayout.removeCallbacks(autoCloseRunnable);
    }
}
