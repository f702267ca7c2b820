/*
 * Panel with a progress bar and six reward slots, each with a count, a halo and an icon.
 * updateItem sets a slot's state and, for status 2, starts a one-second timer that shakes the
 * icon. Timers are kept per slot, disposed on detach and restarted on attach for slots whose halo
 * is still visible. Taps on the six slot layouts become positions 0 to 5 and go to the listener.
 */
package com.garvera.winner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.disposables.Disposable;

import com.garvera.winner.R;
import com.garvera.winner.callback.ItemClickListener;
import com.garvera.winner.common.rx.RunnableScheduler;

public class ScratchProgressView extends LinearLayout {
    @BindView(R.id.round_flikerbar)
    HorizontalProgressBar progressBar;
    @BindView(R.id.layout_item_6)
    LinearLayout layoutItem1, layoutItem2, layoutItem3,
            layoutItem4, layoutItem5, layoutItem6;
    @BindView(R.id.game_big_extra_desc_text)
    TextView progressNumTextView, itemTextView1, itemTextView2, itemTextView3,
            itemTextView4, itemTextView5, itemTextView6,extraTextView ;
    @BindView(R.id.item_6)
    ImageView halo1, halo2, halo3, halo4, halo5, halo6,
            item_1, item_2, item_3, item_4, item_5, item_6;

    /**
     * One periodic shake timer per slot. An entry stays non-null after disposal, which
     * onAttachedToWindow relies on to find slots to restart.
     */
    Disposable[] itemTimers = new Disposable[6];

    ItemClickListener itemClickListener;

    public ScratchProgressView(Context context) {
        this(context, null);
    }

    public ScratchProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScratchProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.layout_progress_view, this);
        ButterKnife.bind(this);
    }

    public void setProgressMax(int max) {
        progressBar.setMax(max);
    }

    /**
     * Values above the bar's maximum are clamped to it, so set the maximum first with
     * setProgressMax.
     */
    public void setProgess(int progress) {
        if (progress >= progressBar.getMax()){
            progressBar.setProgress(progressBar.getMax());
        }else {
            progressBar.setProgress(progress);
        }
    }

    /**
     * position must be 0 to 5; other values are ignored. Status 2 shows the halo and starts
     * shaking, status 3 disables the icon, and any other status hides the halo and stops the
     * shake. item is the number shown in the slot text.
     */
    public void updateItem(int position, int status, int item) {
        ImageView[] haloViews = {halo1, halo2, halo3, halo4, halo5, halo6};
        ImageView[] itemViews = {item_1, item_2, item_3, item_4, item_5, item_6};
        TextView[] itemTexts = {itemTextView1, itemTextView2, itemTextView3, itemTextView4, itemTextView5, itemTextView6};
        if (position < 0 || position >=itemViews.length) return;
        itemTexts[position].setText(String.valueOf(item));
        haloViews[position].setVisibility(status == 2 ? VISIBLE : INVISIBLE);
        itemViews[position].setEnabled(status != 3);

        // The old timer is disposed in both branches, so at most one timer runs per slot.
        if (status != 2) {
            itemViews[position].clearAnimation();
            if (itemTimers[position] != null) {
                itemTimers[position].dispose();
            }
        } else {
            if (itemTimers[position] != null) {
                itemTimers[position].dispose();
            }
            // 每秒抖动一次
            itemTimers[position] = RunnableScheduler.schedulePeriodic(() -> shakeItem(itemViews, position), 1000);
        }
    }

    /**
     * Reloads the shake animation on each tick and restarts it on the icon.
     */
    private void shakeItem(ImageView[] itemViews,int position){
        itemViews[position].startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.box_shake_anim));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ImageView[] haloViews = {halo1, halo2, halo3, halo4, halo5, halo6};
        ImageView[] itemViews = {item_1, item_2, item_3, item_4, item_5, item_6};
        // Only timers disposed by an earlier detach, in slots whose halo is visible (status 2),
        // are rescheduled; slots never set to status 2 have no timer and stay still.
        for (int i = 0; i < itemTimers.length; i++) {
            if (itemTimers[i] != null && itemTimers[i].isDisposed() && haloViews[i].getVisibility() == VISIBLE) {
                final int position = i;
                itemTimers[i] = RunnableScheduler.schedulePeriodic(() -> shakeItem(itemViews, position), 1000);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Disposing the timers stops them from shaking icons of a detached view.
        for (Disposable timer : itemTimers) {
            if (timer != null) {
                timer.dispose();
            }
        }
        super.onDetachedFromWindow();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @OnClick({R.id.layout_item_1, R.id.layout_item_2, R.id.layout_item_3, R.id.layout_item_4, R.id.layout_item_5, R.id.layout_item_6})
    public void onItemClick(View view) {
        // Stays 0 for ids outside the six slots. The listener gets the tapped view, the position
        // and null.
        int position = 0;
        switch (view.getId()) {
            case R.id.layout_item_1:
                position = 0;
                break;
            case R.id.layout_item_2:
                position = 1;
                break;
            case R.id.layout_item_3:
                position = 2;
                break;
            case R.id.layout_item_4:
                position = 3;
                break;
            case R.id.layout_item_5:
                position = 4;
                break;
            case R.id.layout_item_6:
                position = 5;
                break;
        }
        if (itemClickListener != null)
            itemClickListener.onItemClick(view, position, null);
    }


}
