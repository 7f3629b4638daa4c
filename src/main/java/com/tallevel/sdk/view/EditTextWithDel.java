/*
 * Adds a clear icon to an EditText: the icon shows only while the field is focused and holds text,
 * and a tap near the right edge empties it. Before clearing, it reports the old text to an
 * optional delete listener. Because one internal focus listener drives the icon, outside focus
 * listeners are kept in a list and called from that listener.
 */
package com.tallevel.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.tallevel.sdk.utils.ImageUtil;
import com.tallevel.sdk.utils.ViewUtil;

import java.util.ArrayList;

public class EditTextWithDel extends EditText {
    private Drawable delDrawable;
    private int delWidth; //删除图片的宽度
    private boolean touch;
    private boolean isFocus;
    private OnTextDeleteListener deleteListener;
    private ArrayList<OnFocusChangeListener> mListeners;

    public EditTextWithDel(Context context) {
        super(context);
        init();
    }

    public EditTextWithDel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundDrawable(null);
        setTextColor(Color.parseColor("#666666"));
        setFocusable(true);
        setFocusableInTouchMode(true);
        delDrawable = ImageUtil.getDrawableFromAssets(getContext(), "sdk_res/drawable/ic_x_o.png");

        // The icon is a square of 30 display units per side, and touches count as hits within
        // twice that width from the right edge.
        delWidth = (int) ViewUtil.toDisplayPX(30);

        delDrawable.setBounds(0, 0, delWidth, delWidth);

        setRightDrawable(false);

        addTextChangedListener(new MyTextWatch());

        // Installed through super so that the overridden setOnFocusChangeListener below cannot
        // replace it.
        super.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                isFocus = hasFocus;
                if (mListeners != null) {
                    // Iterating over a copy lets a listener add or remove listeners during the
                    // callback without breaking the loop.
                    for (OnFocusChangeListener l : new ArrayList<>(mListeners)) {
                        l.onFocusChange(view, hasFocus);
                    }
                }
                if (hasFocus) {
                    if (getText().length() > 0) {
                        setRightDrawable(true);
                    }
                } else {
                    setRightDrawable(false);
                }
            }
        });
    }

    @Deprecated
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // Redirects to the listener list, so callers add a listener rather than replacing the
        // internal one.
        addOnFocusChangedListener(l);
    }

    public void addOnFocusChangedListener(OnFocusChangeListener watcher) {
        if (watcher == null) {
            return;
        }
        if (mListeners == null) {
            mListeners = new ArrayList<>();
        }
        mListeners.add(watcher);
    }

    public void removeFocusChangedListener(OnFocusChangeListener watcher) {
        if (mListeners != null) {
            int i = mListeners.indexOf(watcher);

            if (i >= 0) {
                mListeners.remove(i);
            }
        }
    }

    public void clearFocusChangeListeners() {
        if (mListeners != null) {
            mListeners.clear();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch = false;
                if (getCompoundDrawables()[2] != null) {
                    // Only a press inside the right-hand hit zone arms the clear, and only while
                    // focused or when the error text is empty but not null.
                    if (event.getX() > (getWidth() - delWidth * 2)) {
                        touch = isFocus || (getError() != null && getError().length() == 0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touch) {
                    // The release must also land in the zone, so a drag out of it cancels the
                    // clear.
                    if (event.getX() > getWidth() - delWidth * 2) {
                        if (deleteListener != null) {
                            deleteListener.onEditDel(getText().toString());
                        }
                        setText("");
                    }
                }
                break;
        }
        // The event is always passed on, so normal cursor and focus handling still runs after a
        // clear.
        return super.onTouchEvent(event);
    }

    private void setRightDrawable(boolean visible) {
        if (getError() != null && getError().length() > 0) {
            setCompoundDrawables(null, null, null, null);
        }

        // The icon goes into the right-hand slot; clicks are found by x position in onTouchEvent,
        // not by a listener on the drawable.
        setCompoundDrawables(null, null, visible ? delDrawable : null, null);
    }

    private class MyTextWatch extends SimpleTextWatcher {
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Any edit clears the error, and the icon is shown only while focused and text remains.
            setError(null);
            setRightDrawable(isFocus && charSequence.length() > 0);
        }
    }

    public void setDeleteListener(OnTextDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void showDelVisibility(boolean visible) {
        setRightDrawable(visible);
    }

    public interface OnTextDeleteListener {
        void onEditDel(String txt);
    }
}
