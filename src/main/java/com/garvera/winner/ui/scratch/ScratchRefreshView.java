/*
 * Builds a dimmed overlay in code, with an error image above a message, and turns a tap on it into
 * a refresh call. Callers switch it with show and hide, or the showRefresh and hideRefresh
 * aliases. They register one OnRefreshListener, which is the only state the overlay keeps.
 */
package com.garvera.winner.ui.scratch;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvera.winner.R;

/**
 * Covers the card after a failed status request. A tap hides it and runs the refresh listener,
 * which resends the request. It starts hidden, whatever the layout says.
 */
public class ScratchRefreshView extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener onRefreshListener;

    public ScratchRefreshView(Context context) {
        this(context, null);
    }

    public ScratchRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the overlay content is built exactly once however the view
     * is created or inflated.
     */
    public ScratchRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);

        ImageView image = new ImageView(context);
        image.setImageResource(R.mipmap.img_network_error);
        content.addView(image);

        TextView text = new TextView(context);
        text.setText(R.string.network_error);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        content.addView(text);

        // The column wraps its content and is centred by gravity, so the image and message sit in
        // the middle whatever size the overlay is given.
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The alpha of 0x99 over black dims the card below while leaving it partly visible.
        setBackgroundColor(0x99000000);

        // Clickable, so while shown it also keeps touches away from the card below.
        setClickable(true);
        setOnClickListener(v -> {
            // The overlay is hidden before the listener runs, so a listener that calls show()
            // again at once leaves it showing.
            hide();
            // With no listener set, a tap only hides the overlay.
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        });
        setVisibility(View.GONE);
    }

    /**
     * Replaces any earlier listener.
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Same as show(); both names give the same result.
     */
    public void showRefresh() {
        show();
    }

    public void hideRefresh() {
        hide();
    }
}
