package com.garvera.winner.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that drops emoji (and the symbol blocks emoji use) from typed and
 * pasted text, so feedback and account fields only hold plain text. Filters from the layout
 * (e.g. maxLength) stay in place.
 */
public class FilterFaceEditText extends EditText {

    public FilterFaceEditText(Context context) {
        this(context, null);
    }

    public FilterFaceEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public FilterFaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFilters(getFilters());
    }

    /**
     * The emoji filter is always kept in front of the given filters.
     */
    @Override
    public void setFilters(InputFilter[] filters) {
        for (InputFilter filter : filters) {
            if (filter instanceof EmojiFilter) {
                super.setFilters(filters);
                return;
            }
        }
        InputFilter[] all = new InputFilter[filters.length + 1];
        all[0] = new EmojiFilter();
        System.arraycopy(filters, 0, all, 1, filters.length);
        super.setFilters(all);
    }

    static boolean isEmoji(int codePoint) {
        if (Character.isSupplementaryCodePoint(codePoint)) {
            return true;
        }
        // Misc technical, misc symbols, dingbats and arrows/stars blocks, plus the joiner,
        // keycap and variation selectors that glue emoji sequences together.
        return (codePoint >= 0x2300 && codePoint <= 0x23FF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || Character.getType(codePoint) == Character.SURROGATE
                || codePoint == 0x200D || codePoint == 0x20E3
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F);
    }

    private static class EmojiFilter implements InputFilter {
        /**
         * Returns null (keep as is) when nothing needs removing, else the text without emoji.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = null;
            int i = start;
            while (i < end) {
                int codePoint = Character.codePointAt(source, i);
                int count = Character.charCount(codePoint);
                if (isEmoji(codePoint)) {
                    if (kept == null) {
                        kept = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (kept != null) {
                    kept.append(source, i, Math.min(i + count, end));
                }
                i += count;
            }
            return kept;
        }
    }
}
