/*
 * Draws a reusable title bar with left and right slots (each holding text or an icon), a centred
 * title or image, a left-aligned title, a reward slot and a divider. Construction inflates one
 * layout into the bar, applies style 0, and then walks the XML attributes that were set, each one
 * adjusting the matching view. setTitleStyle switches the bar between a white look with a small
 * bold title and a black look with a large all-caps title. Setter methods let code change texts,
 * images, visibility and click handlers after inflation.
 */
package com.garvera.winner.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvera.winner.R;
import com.garvera.winner.common.datetime.FontManager;
import com.garvera.winner.common.datetime.ViewEffects;

public class TitleBar extends RelativeLayout {
    protected RelativeLayout leftLayout;
    protected RelativeLayout rightLayout;
    protected ImageView leftIcon;
    protected ImageView centerIcon;
    protected ImageView rightIcon;
    protected TextView titleText;
    protected TextView leftText;
    protected TextView rightText;
    protected TextView leftTitleText;
    protected View divider;
    protected ImageView rewardIcon;
    protected RelativeLayout rewardLayout;
    protected View barView;

    /**
     * Any value other than 0 selects the dark look in setTitleStyle.
     */
    private int titleStyle = 0;

    /**
     * Inflates the layout with no attributes, so an instance built this way starts in style 0.
     */
    public TitleBar(Context context) {
        super(context);
        init(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Style 0 is applied before the attributes are read, so the attribute loop can override it.
     */
    private void init(Context context, AttributeSet attrs) {
        // Inflating with attachToRoot true returns the root passed in. So barView is this TitleBar
        // itself, and its background calls recolor the whole bar.
        barView = LayoutInflater.from(context).inflate(R.layout.layout_bar_com, this, true);
        leftLayout = barView.findViewById(R.id.rl_left);
        leftIcon = barView.findViewById(R.id.img_left);
        centerIcon = barView.findViewById(R.id.img_center);
        titleText = barView.findViewById(R.id.txt_name);
        rightLayout = barView.findViewById(R.id.rl_right);
        rightText = barView.findViewById(R.id.tv_right);
        leftText = barView.findViewById(R.id.tv_left);
        rightIcon = barView.findViewById(R.id.img_right);
        leftTitleText = barView.findViewById(R.id.txt_left_name);
        divider = barView.findViewById(R.id.v_line);
        rewardLayout = barView.findViewById(R.id.rl_reward);
        rewardIcon = barView.findViewById(R.id.img_reward);

        setTitleStyle(titleStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);

        // Only attributes present in the array are visited, in its index order. For each side
        // slot, the text and icon attributes hide each other, so whichever is visited last decides
        // which one shows.
        final int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            final int attribute = typedArray.getIndex(i);

            if (attribute == R.styleable.TitleBar_bar_titleText) {
                String title = typedArray.getString(R.styleable.TitleBar_bar_titleText);
                titleText.setText(title);
            } else if (attribute == R.styleable.TitleBar_bar_titleTextColor) {
                int color = typedArray.getColor(attribute, context.getResources().getColor(R.color.toolbar_front));
                titleText.setTextColor(color);
            } else if (attribute == R.styleable.TitleBar_bar_leftText) {
                String title = typedArray.getString(R.styleable.TitleBar_bar_leftText);
                leftText.setVisibility(View.VISIBLE);
                leftIcon.setVisibility(View.GONE);
                leftText.setText(title);
            } else if (attribute == R.styleable.TitleBar_bar_leftTextColor) {
                int color = typedArray.getColor(attribute, Color.WHITE);
                leftText.setTextColor(color);
            } else if (attribute == R.styleable.TitleBar_bar_leftIcon) {
                Drawable icon = typedArray.getDrawable(R.styleable.TitleBar_bar_leftIcon);
                leftIcon.setImageDrawable(icon);
                leftIcon.setVisibility(View.VISIBLE);
                leftText.setVisibility(View.GONE);
            } else if (attribute == R.styleable.TitleBar_bar_rightText) {
                String title = typedArray.getString(R.styleable.TitleBar_bar_rightText);
                rightText.setText(title);
                rightText.setVisibility(View.VISIBLE);
                rightIcon.setVisibility(View.GONE);
            } else if (attribute == R.styleable.TitleBar_bar_rightTextColor) {
                int color = typedArray.getColor(attribute, Color.WHITE);
                rightText.setTextColor(color);
            } else if (attribute == R.styleable.TitleBar_bar_rightIcon) {
                Drawable icon = typedArray.getDrawable(R.styleable.TitleBar_bar_rightIcon);
                rightIcon.setImageDrawable(icon);
                rightIcon.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.GONE);
            } else if (attribute == R.styleable.TitleBar_bar_leftIconTint) {
                int color = typedArray.getColor(attribute, 0);
                leftIcon.setColorFilter(color);
            } else if (attribute == R.styleable.TitleBar_bar_rightIconTint) {
                int color = typedArray.getColor(attribute, 0);
                rightIcon.setColorFilter(color);
            } else if (attribute == R.styleable.TitleBar_bar_centerIcon) {
                Drawable icon = typedArray.getDrawable(R.styleable.TitleBar_bar_centerIcon);
                centerIcon.setImageDrawable(icon);
                // A center icon hides the text title, and nothing in this loop shows the title
                // again.
                titleText.setVisibility(View.GONE);
                centerIcon.setVisibility(View.VISIBLE);
            } else if (attribute == R.styleable.TitleBar_bar_backgroundColor) {
                int color = typedArray.getColor(attribute, Color.BLACK);
                barView.setBackgroundColor(color);
            } else if (attribute == R.styleable.TitleBar_bar_backgroundDrawable) {
                Drawable icon = typedArray.getDrawable(R.styleable.TitleBar_bar_backgroundDrawable);
                barView.setBackground(icon);
            } else if (attribute == R.styleable.TitleBar_bar_titleStyle) {
                // Changing the style repaints the background, so a declared background colour or
                // drawable is applied again afterwards and wins over the style wherever it falls
                // in the visit order. Only the background is re-applied this way.
                setTitleStyle(typedArray.getInt(R.styleable.TitleBar_bar_titleStyle, 0));
                if (typedArray.hasValue(R.styleable.TitleBar_bar_backgroundColor)) {
                    barView.setBackgroundColor(typedArray.getColor(R.styleable.TitleBar_bar_backgroundColor, Color.BLACK));
                }
                if (typedArray.hasValue(R.styleable.TitleBar_bar_backgroundDrawable)) {
                    barView.setBackground(typedArray.getDrawable(R.styleable.TitleBar_bar_backgroundDrawable));
                }
            }
        }
        // Recycling hands the TypedArray back, so it must not be read after this point.
        typedArray.recycle();
    }

    public int getTitleStyle() {
        return titleStyle;
    }

    /**
     * Style 0 gives a white bar with a default bold, 16 sp, black title that is not capitalised.
     * Any other value gives a black bar with the FontManager font in bold, a 24 sp
     * primary-coloured all-caps title and 0.05 letter spacing. Style 0 does not reset letter
     * spacing, so 0.05 stays after switching back from the dark style.
     */
    public void setTitleStyle(int style) {
        this.titleStyle = style;

        if (style == 0) {
            barView.setBackgroundColor(Color.WHITE);
            titleText.setTypeface(Typeface.DEFAULT_BOLD);
            titleText.setTextSize(16);
            titleText.setTextColor(getResources().getColor(R.color.black));
            titleText.setAllCaps(false);
        } else {
            barView.setBackgroundColor(Color.BLACK);
            Typeface typeface = FontManager.getInstance().getImpactFont();
            titleText.setTypeface(typeface, Typeface.BOLD);
            titleText.setTextSize(24);
            titleText.setLetterSpacing(0.05f);
            titleText.setTextColor(getResources().getColor(R.color.colorPrimary));
            titleText.setAllCaps(true);
        }

    }

    /**
     * Hides the whole left slot, icon and text together. GONE also frees its space in the layout.
     */
    public void setLeftVisible(boolean visible) {
        leftLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightVisible(boolean visible) {
        rightLayout.setVisibility(visible ? VISIBLE : GONE);
    }


    public void setReward(boolean visible) {
        rewardLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Resolves the string resource and reuses the CharSequence overload, which leaves visibility
     * unchanged.
     */
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    /**
     * Shows the left-aligned title and hides both the centred title and the center icon.
     * setTitleCenter with a non-zero id reverses this for the title.
     */
    public void setTitleLeft(int titleId) {
        leftTitleText.setTypeface(Typeface.DEFAULT_BOLD);
        leftTitleText.setTextSize(16);
        leftTitleText.setText(titleId);
        leftTitleText.setVisibility(VISIBLE);

        centerIcon.setVisibility(GONE);
        titleText.setVisibility(GONE);
    }

    /**
     * Centered title from a string resource; 0 hides the centered title (e.g. after setTitleLeft).
     */
    public void setTitleCenter(int titleId) {
        if (titleId == 0) {
            titleText.setVisibility(GONE);
            return;
        }
        titleText.setText(titleId);
        titleText.setVisibility(VISIBLE);
        leftTitleText.setVisibility(GONE);
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE rather than a boolean.
     */
    public void setDividerVisible(int visible) {
        divider.setVisibility(visible);
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    /**
     * Only sets the image. The center icon stays hidden unless the centerIcon attribute made it
     * visible.
     */
    public void setTitleImage(int res) {
        centerIcon.setImageResource(res);
    }

    public void setTitleImage(Drawable drawable) {
        centerIcon.setImageDrawable(drawable);
    }

    public void setTitleImage(Bitmap bitmap) {
        centerIcon.setImageBitmap(bitmap);
    }

    /**
     * Sets the text without making it visible, and attaches the press effect and the listener to
     * the whole right slot.
     */
    public void setRightText(int resId, View.OnClickListener onClickListener) {
        rightText.setText(resId);
        ViewEffects.enablePressEffect(rightLayout);
        rightLayout.setOnClickListener(onClickListener);
    }

    /**
     * Shows the left icon but leaves any left text visible. The listener covers the whole left
     * slot.
     */
    public void setLeftImage(int resId, View.OnClickListener onClickListener) {
        leftIcon.setVisibility(VISIBLE);
        leftIcon.setImageResource(resId);
        leftLayout.setOnClickListener(onClickListener);
    }

    /**
     * Changes no visibility, so the icon shows only if it was already visible. The listener covers
     * the whole right slot.
     */
    public void setRightImage(int resId, View.OnClickListener onClickListener) {
        rightIcon.setImageResource(resId);
        rightLayout.setOnClickListener(onClickListener);
    }
}
