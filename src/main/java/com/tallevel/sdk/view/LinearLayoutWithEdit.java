/*
 * A horizontal input row made of a label, an EditTextWithDel that takes the remaining width and,
 * in code mode, a button appended on the right, with a line drawn along the bottom edge whose
 * colour follows editType. setCustomAttributeSet picks a mode, and the mode fixes the input type,
 * the length cap and the single rule isError checks. Every text change re-runs isError, sets
 * TYPE_ERROR or TYPE_NORMAL and reports the result to the OnLinearGroupListener; losing focus with
 * invalid text shows a toast. sendCode drives the button through a request, and a true result
 * starts a once-per-second countdown posted on this view, which onDestroy removes.
 */
package com.tallevel.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallevel.sdk.loader.AbsHttpLoader;
import com.tallevel.sdk.loader.OnLoaderListener;
import com.tallevel.sdk.utils.ImageUtil;
import com.tallevel.sdk.utils.PhoneUtil;
import com.tallevel.sdk.utils.StringUtil;
import com.tallevel.sdk.utils.ToastUtil;

public class LinearLayoutWithEdit extends LinearLayout implements ICustomView {

    /**
     * Values for editType; dispatchDraw maps each one to a colour for the bottom line, and 0
     * (TYPE_UNFOCUS) is the value before any call to setTypeStatus.
     */
    public static final int TYPE_UNFOCUS = 0;
    public static final int TYPE_FOCUS = 1;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_ERROR = 3;
    /**
     * Private values for mode; each selects exactly one check in isError.
     */
    private static final int CODE_MODE = 0x100;
    private static final int PASSWORD_MODE = 0x101;
    private static final int PHONE_MODE = 0x102;
    private static final int ACCOUNT_MODE = 0x103;
    private static final int ACCOUNT_PHONE_MODE = 0x104;
    /**
     * Start value of the countdown; the runnable decrements before it shows the number, so the
     * first label reads 89.
     */
    private static final int DEFAULT_AUTH_TIME = 90;
    private Paint linePaint;
    private TextView textView;
    private EditTextWithDel editTextWithDel;
    private OnLinearGroupListener listener;
    private int editType;
    /**
     * Stays -1 until a "view" or "inputType" key sets it, and -1 matches no check in isError.
     */
    private int mode = -1;
    private Button codeButton;
    private Runnable countRunnable;
    /**
     * True while a countdown is running; enableCodeButton ignores every call while it is set, so
     * outside code cannot re-enable the button mid-countdown.
     */
    private boolean codeSending;

    public LinearLayoutWithEdit(Context context) {
        super(context);
        init();
    }

    public LinearLayoutWithEdit(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void setCustomAttributeSet(ViewGroup parent, String key, String value) {
        // Only the "view" and "inputType" keys set mode; other keys such as "text" or "hint" leave
        // it, so the keys may come in any order. With mode -1 isError never reports an error.
        switch (key) {
            // "code" sets the mode and also appends the button; "inputType" "code" below sets only
            // the mode, and addCodeView's null guard keeps repeated keys from adding a second
            // button.
            case "view":
                switch (value) {
                    case "code":
                        codeMode();
                        addCodeView();
                        break;
                    case "other":
                        break;
                }
                break;
            case "text":
                textView.setText(value);
                break;
            case "hint":
                editTextWithDel.setHint(value);
                break;
            case "inputType":
                switch (value) {
                    case "code":
                        codeMode();
                        break;
                    case "text":
                        editTextWithDel.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;
                    case "number":
                        editTextWithDel.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                    case "phone":
                        mode = PHONE_MODE;
                        editTextWithDel.setInputType(InputType.TYPE_CLASS_PHONE);
                        // setFilters replaces the whole filter array, so when several keys apply a
                        // length cap, the last one processed wins.
                        editTextWithDel.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                        editTextWithDel.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        break;
                    case "textPassword":
                        mode = PASSWORD_MODE;
                        editTextWithDel.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        editTextWithDel.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                        editTextWithDel.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        break;
                    case "account":
                        mode = ACCOUNT_MODE;
                        editTextWithDel.setInputType(InputType.TYPE_CLASS_TEXT);
                        editTextWithDel.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                        editTextWithDel.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        break;
                    // Only the length cap changes here; the input type stays whatever an earlier
                    // key or the default left.
                    case "phone|account":
                    case "account|phone":
                        mode = ACCOUNT_PHONE_MODE;
                        editTextWithDel.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                        break;
                }
                break;
        }
    }

    /**
     * Numeric input capped at 6 characters; together with isError's length < 6 check, only exactly
     * 6 characters count as valid.
     */
    private void codeMode() {
        mode = CODE_MODE;
        editTextWithDel.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTextWithDel.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editTextWithDel.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
    }

    /**
     * Creates the button once, disabled and gray until enableCodeButton(true). A click is only
     * forwarded to the listener's onCodeButtonClick; starting the request is up to the listener,
     * for example through sendCode.
     */
    private void addCodeView() {
        if (codeButton == null) {
            codeButton = new Button(getContext());
            codeButton.setText("获取验证码");
            codeButton.setEnabled(false);
            codeButton.setTextColor(Color.parseColor("#a4a5a5"));
            codeButton.setTextSize(14);

            // p is 10dp in pixels: padding is 10dp sideways and 5dp vertically, and the button
            // height is 3p, so at density 2.0 p is 20px and the height is 60px.
            int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            codeButton.setPadding(p, p / 2, p, p / 2);
            codeButton.setBackgroundDrawable(ImageUtil.getDrawableFromAssets(getContext(), "sdk_res/drawable/vv_gray.png"));
            codeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onCodeButtonClick(v);
                }
            });
            addView(codeButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, p * 3));
        }
    }

    /**
     * The view is added after the existing children, so it sits to the right of the edit field and
     * of the code button if one was already added.
     */
    public void addCustomView(View view, ViewGroup.LayoutParams lp) {
        addView(view, lp);
    }

    private void init() {
        linePaint = new Paint();
        linePaint.setStrokeWidth(2f);
        setOrientation(HORIZONTAL);
        // Aligns the children to the bottom, next to the line that dispatchDraw draws.
        setGravity(Gravity.BOTTOM);
        int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(0, p / 2, 0, p / 2);
        {
            textView = new TextView(getContext());
            textView.setPadding(0, p, 0, p);
            textView.setText("账号");
            textView.setTextColor(Color.parseColor("#6f6f6f"));
            textView.setTextSize(16);
            addView(textView);
        }
        {
            editTextWithDel = new EditTextWithDel(getContext());
            editTextWithDel.setLines(1);
            editTextWithDel.setHint(("请输入密码"));
            editTextWithDel.setTextColor(Color.parseColor("#000000"));
            editTextWithDel.setTextSize(14);
            editTextWithDel.setHintTextColor(Color.parseColor("#aaaaaa"));
            // Zero width with weight 1 gives the edit field all the horizontal space the label and
            // button leave over.
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            addView(editTextWithDel, lp);
            // The listener hears about the focus change first; only on focus loss is the raw,
            // untrimmed text checked, and the toast appears only when a listener is set and the
            // text is invalid.
            editTextWithDel.addOnFocusChangedListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (listener != null)
                        listener.onFocusChange(v, hasFocus);
                    String text = editTextWithDel.getText().toString();

                    if (!hasFocus) {
                        boolean status = isError(text);
                        if (listener != null && status)
                            ToastUtil.show(listener.getErrorText(text));
                    }
                }
            });

            // Runs on every edit, including setEditText, so the line colour and onEditStatus
            // always follow the current text.
            editTextWithDel.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    boolean result = isError(s.toString());
                    setTypeStatus(result ? TYPE_ERROR : TYPE_NORMAL);
                    if (listener != null) {
                        listener.onTextChanged(s, start, before, count);
                        // Receives true when the text passes the current mode's check.
                        listener.onEditStatus(!result);
                    }
                }
            });
        }
    }

    /**
     * Only the rule for the current mode is tested; with mode -1 or a mode whose check passes, the
     * result is false.
     */
    private boolean isError(String text) {
        boolean error = false;
        if (mode == PHONE_MODE && !PhoneUtil.isPhoneNumber(text)) {
            error = true;
        } else if (mode == CODE_MODE && text.length() < 6) {
            error = true;
        } else if (mode == PASSWORD_MODE && !StringUtil.isPassword(text)) {
            error = true;
        } else if (mode == ACCOUNT_PHONE_MODE && !StringUtil.isLoginCount(text)) {
            error = true;
        } else if (mode == ACCOUNT_MODE) {
            // Account mode accepts text only if isLegalAccount is true and the text is not an
            // 11-character string that is11Num accepts, so any 11-digit text is rejected even when
            // otherwise legal.
            if (StringUtil.isLegalAccount(text) && (text.length() != 11 || !StringUtil.is11Num(text))) {
                error = false;
            } else {
                error = true;
            }
        }
        return error;
    }

    /**
     * Stores the state and calls invalidate so dispatchDraw repaints the line; values outside the
     * four constants keep whatever colour the paint had from the last draw.
     */
    public void setTypeStatus(int type) {
        editType = type;
        invalidate();
    }

    public void setError() {
        setTypeStatus(TYPE_ERROR);
    }

    public void setError(String msg) {
        setTypeStatus(TYPE_ERROR);
        // Besides the red-state line, passes msg on to the edit field's own setError.
        editTextWithDel.setError(msg);
    }

    public void setEditHint(CharSequence hint) {
        editTextWithDel.setHint(hint);
    }

    public void setText(CharSequence text) {
        // Sets the label, not the input text; setEditText changes the input.
        textView.setText(text);
    }

    public void setEditText(String text) {
        editTextWithDel.setText(text);
    }

    public String getEditText() {
        // Trimmed, so surrounding spaces never reach callers or editStatus.
        return editTextWithDel.getText().toString().trim();
    }

    /**
     * Does nothing without a button or during a countdown; otherwise it also resets the label,
     * which clears both the "requesting" text and the countdown text.
     */
    public void enableCodeButton(boolean enable) {
        if (codeButton != null && !codeSending) {
            codeButton.setEnabled(enable);
            codeButton.setTextColor(Color.parseColor(enable ? "#3AA9F8" : "#FF969696"));
            codeButton.setText("获取验证码");
        }
    }

    /**
     * Disables the button and starts the countdown. The runnable is created once and reused;
     * removing it before posting keeps a single instance queued, and delayTime is not reset here,
     * so a call mid-countdown continues from the current value.
     */
    private void codeSending() {
        if (codeButton != null) {
            ToastUtil.show("已发送验证码");
            codeButton.setEnabled(false);
            codeButton.setTextColor(Color.parseColor("#FF969696"));

            if (countRunnable == null) {
                countRunnable = new Runnable() {
                    private int delayTime = DEFAULT_AUTH_TIME;

                    @Override
                    public void run() {
                        // From 90 the labels run 89, 88, ... 0, one per second; at 0 codeSending
                        // turns false, which lets enableCodeButton(true) run.
                        delayTime--;
                        codeButton.setText(String.format("重新获取(%s)", delayTime));
                        codeSending = delayTime > 0;
                        if (codeSending) {
                            // Posted through this view, so the ticks run on its UI thread and stop
                            // when onDestroy removes the callback.
                            postDelayed(this, 1000);
                        } else {
                            // the same runnable is reused, so the next countdown starts from the full time again
                            delayTime = DEFAULT_AUTH_TIME;
                            enableCodeButton(true);
                        }
                    }
                };
            }
            removeCallbacks(countRunnable);
            post(countRunnable);
        }
    }


    /**
     * Removes the pending tick so the countdown no longer touches the button after the host is
     * torn down.
     */
    public void onDestroy() {
        if (countRunnable != null) {
            removeCallbacks(countRunnable);
        }
    }

    public void setEditDeleteListener(EditTextWithDel.OnTextDeleteListener listener) {
        editTextWithDel.setDeleteListener(listener);
    }

    public void addTextWatcher(SimpleTextWatcher watcher) {
        editTextWithDel.addTextChangedListener(watcher);
    }

    public void addOnFocusChangeListener(OnFocusChangeListener watcher) {
        editTextWithDel.addOnFocusChangedListener(watcher);
    }

    /**
     * Draws after the children so the line lies on top of them; the 2-pixel stroke is centred on y
     * = getHeight(), so only about its upper half falls inside the view.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // TYPE_FOCUS and TYPE_ERROR both use #3AA9F8, while TYPE_UNFOCUS and TYPE_NORMAL both use
        // #FFDADADA.
        switch (editType) {
            case TYPE_UNFOCUS:
                linePaint.setColor(Color.parseColor("#FFDADADA"));
                break;
            case TYPE_FOCUS:
                linePaint.setColor(Color.parseColor("#3AA9F8"));
                break;
            case TYPE_NORMAL:
                linePaint.setColor(Color.parseColor("#FFDADADA"));
                break;
            case TYPE_ERROR:
                linePaint.setColor(Color.parseColor("#3AA9F8"));
                break;
        }
        canvas.drawLine(getPaddingLeft(), getHeight(), getWidth() - getPaddingRight(), getHeight(), linePaint);
    }

    /**
     * Shows the requesting state. codeSending is still false here, so enableCodeButton can
     * re-enable the button when the request ends.
     */
    private void sendCodeNow() {
        if (codeButton != null) {
            codeButton.setText("请求中...");
            codeButton.setEnabled(false);
            codeButton.setTextColor(Color.parseColor("#FF969696"));
        }
    }

    /**
     * Resets the button to its enabled "get code" state and toasts msg.
     */
    private void sendCodeError(String msg) {
        enableCodeButton(true);
        ToastUtil.show(msg);
    }

    private void cancelSendCode() {
        sendCodeError("取消发送");
    }

    /**
     * Replaces the loader's listener with a wrapper that updates the button first and then
     * forwards every callback to the listener parameter, not to the group listener field. A
     * Boolean true result starts the countdown; false, null or any other object counts as a cancel
     * and toasts a cancel message.
     */
    public <T extends AbsHttpLoader> void sendCode(T http, int requestCode, OnLoaderListener listener) {
        http.setOnLoaderListener(new OnLoaderListener() {
            @Override
            public void OnLoaderFinish(int requestCode, int resultCode, Object object) {
                if (object instanceof Boolean) {
                    if ((boolean) object) {
                        codeSending();
                    } else {
                        cancelSendCode();
                    }
                } else {
                    cancelSendCode();
                }

                if (listener != null) {
                    listener.OnLoaderFinish(requestCode, resultCode, object);
                }
            }

            @Override
            public void OnLoaderError(int requestCode, int resultCode, String msg) {
                sendCodeError(msg);

                if (listener != null) {
                    listener.OnLoaderError(requestCode, resultCode, msg);
                }
            }

            @Override
            public void OnLoaderCancel(int requestCode) {
                cancelSendCode();
                if (listener != null) {
                    listener.OnLoaderCancel(requestCode);
                }
            }
        });
        // Runs before startLoad so the button is already disabled if the loader reports back at
        // once.
        sendCodeNow();
        http.startLoad(requestCode);
    }

    public void requestEditFocus() {
        editTextWithDel.requestFocus();
    }

    public void setKeyListener(DigitsKeyListener keyListener) {
        editTextWithDel.setKeyListener(keyListener);
    }

    public boolean hasEditFocus() {
        return editTextWithDel.hasFocus();
    }

    public void setEditDelVisibility(boolean visibility) {
        editTextWithDel.showDelVisibility(visibility);
    }

    public void clearEditFocus() {
        editTextWithDel.clearFocus();
    }

    /**
     * Uses the trimmed text, while the text watcher checks the raw text, so the two can differ
     * when the input has leading or trailing spaces.
     */
    public boolean editStatus() {
        String text = getEditText();
        return !isError(text);
    }

    /**
     * Every callback defaults to a no-op, so subclasses override only what they need; it also
     * serves as the delete listener for the edit field.
     */
    public abstract static class OnLinearGroupListener implements EditTextWithDel.OnTextDeleteListener {

        public void onCodeButtonClick(View v) {

        }

        public String getErrorText(String text) {
            return null;
        }

        public void onFocusChange(View v, boolean hasFocus) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void onEditStatus(boolean isOK) {

        }

        @Override
        public void onEditDel(String text) {

        }
    }

    /**
     * Also installs the listener as the delete listener, replacing one set through
     * setEditDeleteListener; passing null clears the group listener but leaves the earlier delete
     * listener in place.
     */
    public void setOnInputGroupListener(OnLinearGroupListener listener) {
        this.listener = listener;
        if (this.listener != null) {
            editTextWithDel.setDeleteListener(listener);
        }
    }
}
