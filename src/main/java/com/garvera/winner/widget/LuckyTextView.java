/*
 * Text view that can switch to a font looked up by file name through FontManager, either from the
 * luckyFont XML attribute at inflation or later through setFont. Lookup failures are logged and
 * the view keeps its current typeface.
 */
package com.garvera.winner.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.garvera.winner.R;
import com.garvera.winner.common.datetime.FontManager;

public class LuckyTextView extends androidx.appcompat.widget.AppCompatTextView {

    public LuckyTextView(Context context) {
        this(context, null);
    }

    public LuckyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Recycled in finally so the styled attributes are released even if reading them throws.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.LuckyTextView);
        try {
            final String fontName = ta.getString(R.styleable.LuckyTextView_luckyFont);
            // With no attribute or an empty name, the inherited typeface is left untouched.
            if (!TextUtils.isEmpty(fontName)) {
                try {
                    Typeface face = FontManager.getInstance().getFontByFileName(fontName);
                    setTypeface(face);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Hinnka", "Font wrong");
                }
            }
        } finally {
            ta.recycle();
        }
    }

    /**
     * Same lookup and error handling as the constructor, for code that picks the font at run time.
     */
    public void setFont(String fileName) {
        try {
            Typeface face = FontManager.getInstance().getFontByFileName(fileName);
            setTypeface(face);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Hinnka", "Font wrong");
        }
    }

}
