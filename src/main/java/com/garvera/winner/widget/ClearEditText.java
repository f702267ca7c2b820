/*
 * An EditText that shows a clear icon in its right compound-drawable slot while it has focus and
 * holds text; tapping that icon empties the field. initView routes focus changes and text changes
 * through wrappers that call updateClearIcon and setClearIconVisible. hasFocus is the shared
 * state: the focus wrapper sets it through updateClearIcon, and the text wrapper checks it before
 * showing the icon.
 */
package com.garvera.winner.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.garvera.winner.R;

public class ClearEditText extends EditText {
    private Drawable clearIcon;
    private boolean hasFocus;
    private KeyListener originalKeyListener;
    private TextWatcher textWatcher;
    private OnFocusChangeListener focusListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // A null listener removes the wrapper too, so the clear icon stops reacting to focus
        // changes.
        if (listener == null) {
            super.setOnFocusChangeListener(null);
            return;
        }

        focusListener = listener;
        super.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The icon is updated only while focusListener is set; initView sets it to an
                // empty listener so this holds from construction.
                if(focusListener != null){
                    focusListener.onFocusChange(v, hasFocus);
                    updateClearIcon(hasFocus);
                }
            }
        });
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        // A watcher that is not null is added as it is. Only a null argument installs the wrapper,
        // and initView calls this with null so the wrapper is added once at construction.
        if (watcher != null) {
            super.addTextChangedListener(watcher);
            return;
        }

        // Always null at this point, so the wrapper's own forwarding does nothing unless
        // textWatcher is set in some other way.
        textWatcher = watcher;

        super.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s,start,before,count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }
                // While the field has focus, the icon follows the text length: it shows for one or
                // more characters and hides when the field is empty.
                if (hasFocus) {
                    setClearIconVisible(s.length() > 0);
                }
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            setClearIconVisible(false);
        }
    }

    private void initView() {
        originalKeyListener = getKeyListener();
        focusListener = new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

            }
        };

        // Index 2 is the right compound drawable. An icon set in the layout XML is kept, and the
        // default clear_icon is used only when there is none.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.mipmap.clear_icon);
        }
        // setCompoundDrawables needs explicit bounds, so the icon is given its own intrinsic size.
        clearIcon.setBounds(0,0,clearIcon.getIntrinsicWidth(),clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(focusListener);
        addTextChangedListener(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap counts only on release and only while an icon is showing in the right slot.
        if(event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            //判断触摸点是否在水平范围内
            boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight()))
                    && (event.getX() < (getWidth() - getPaddingRight()));
            // The touch x must fall between the left edge of the right drawable area (width minus
            // total right padding) and the inner edge of the right padding. The event is still
            // passed to super, so normal cursor handling goes on.
            if(isInnerWidth && isEnabled()) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    public void updateClearIcon(final boolean visible) {
        hasFocus = visible;
        // The icon is updated 300 ms after the focus change, and it reads the text at that moment
        // rather than when focus changed.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    setClearIconVisible(getText().length() > 0);
                } else {
                    setClearIconVisible(false);
                }
            }
        }, 300);
    }

    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawablePadding(10);
        // The left, top and bottom drawables are kept, and only the right slot is replaced.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }
}
