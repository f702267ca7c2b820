/*
 * A placeholder panel inflated from layout_empty. It shows either a network-error state, with
 * retry and open-settings buttons, or a no-message state. Background colour comes from the
 * emptyColor attribute, with white as the default, and can be changed later. Clicks on the retry
 * button go to an OnRetryListener supplied by the host, and the settings button opens the system
 * wireless settings.
 */
package com.garvera.winner.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garvera.winner.R;
import com.garvera.winner.common.datetime.ViewEffects;
import com.safedk.android.utils.Logger;

public class EmptyLayout extends FrameLayout implements View.OnClickListener {

    private View backgroundLayout;
    private ImageView statusIcon;
    private TextView statusText;

    private View networkLayout;
    private TextView retryButton;
    private TextView openNetworkButton;

    private OnRetryListener retryListener;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_empty, this);

        backgroundLayout = findViewById(R.id.bgLayout);
        statusIcon = findViewById(R.id.statusIcon);
        statusText = findViewById(R.id.statusText);

        networkLayout = findViewById(R.id.networkLayout);
        retryButton = findViewById(R.id.iv_try);
        openNetworkButton = findViewById(R.id.iv_open_network);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EmptyLayout, defStyleAttr, 0);
        // When the emptyColor attribute is not set, the white colour resource is used.
        int emptyColor = array.getColor(R.styleable.EmptyLayout_emptyColor, ContextCompat.getColor(context, R.color.white));
        // The TypedArray is recycled right after the colour is read, as TypedArray requires.
        array.recycle();
        backgroundLayout.setBackgroundColor(emptyColor);

        openNetworkButton.setOnClickListener(this);
        ViewEffects.enablePressEffect(retryButton);
        retryButton.setOnClickListener(this);
    }

    public void setEmptyColor(int emptyColor) {
        backgroundLayout.setBackgroundColor(emptyColor);
    }

    /**
     * true shows the network-error icon, text and buttons; false hides the buttons and shows the
     * no-message icon and text.
     */
    public void setShowRetry(boolean showRetry) {
        if (showRetry) {
            networkLayout.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.mipmap.img_network_error);
            statusText.setText(getContext().getString(R.string.network_error));
        } else {
            networkLayout.setVisibility(View.GONE);
            statusIcon.setImageResource(R.mipmap.img_no_message);
            statusText.setText(getContext().getString(R.string.no_message));
        }
    }

    public void setOnRetryListener(OnRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_open_network:
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                startActivitySafely(getContext(), intent);
                break;
            case R.id.iv_try:
                // Nothing happens on retry until a listener has been set.
                if (this.retryListener != null) {
                    retryListener.onRetry();
                }
                break;
        }
    }

    /**
     * Logs a fixed message through Logger, then starts the activity with the given context; a null
     * intent is ignored.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
