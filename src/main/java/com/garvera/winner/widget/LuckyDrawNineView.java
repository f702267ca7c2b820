/*
 * Runs a lottery over eight prize cells around a central draw button. A tap marks the view as
 * spinning and asks the server for a result. The returned cash value is matched to a cell index. A
 * background thread then steps the highlight around the cells, posting each step to the UI thread,
 * and slows on the fourth lap until it lands on that cell. Half a second after the spin ends, the
 * listener receives the prize value. bindMission must run first so rewardValues is set and the
 * cells show their amounts.
 */
package com.garvera.winner.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvera.winner.R;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.bean.EveryDayMission;
import com.garvera.winner.common.bean.EveryNineResult;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.common.http.ApiException;
import com.garvera.winner.common.utils.CollectionUtils;
import com.garvera.winner.common.utils.ToastUtils;
import com.garvera.winner.common.datetime.ViewEffects;

import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

/**
 * 九宫格抽奖控件
 */
public class LuckyDrawNineView extends LinearLayout {

    /**
     * Prize amount per cell index, set by bindMission; a server result is mapped back to a cell by
     * searching this array.
     */
    private int[] rewardValues;

    /**
     * Cell currently highlighted; written by the spin thread and read by the posted UI update,
     * hence volatile.
     */
    private volatile int currentIndex = 0;
    /**
     * Cell the spin must end on, or -1 when the server value matches no cell.
     */
    private int stopIndex = -1;

    // 当前转过的圈数
    private int laps = 0;

    /**
     * The three arrays share one indexing, 0 to 7, filled in the constructor.
     */
    private TextView[] numberViews = new TextView[8];
    private TextView[] unitViews = new TextView[8];
    private View[] itemViews = new View[8];

    /**
     * Set before the request goes out so repeated taps do nothing until the spin ends, the
     * request fails or no cell matches.
     */
    private volatile boolean spinning = false;

    /**
     * Thread running spinRunnable; a new one is created for each draw.
     */
    private Thread rollThread;

    /**
     * Sent as mission_id in the draw request; 1 until bindMission sets it.
     */
    private int missionId = 1;

    public LuckyDrawNineView(Context context) {
        this(context, null);
    }

    public LuckyDrawNineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyDrawNineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.layout_lucky_draw_nine_view, this, true);
        drawButton = findViewById(R.id.us_item_05);
        // The order of these assignments, not the id numbers, defines the cycle: ids 01, 02, 03,
        // 06, 09, 08, 07, 04 become indexes 0 to 7, while id 05 is the draw button.
        itemViews[0] = findViewById(R.id.us_item_01);
        itemViews[1] = findViewById(R.id.us_item_02);
        itemViews[2] = findViewById(R.id.us_item_03);
        itemViews[3] = findViewById(R.id.us_item_06);
        itemViews[4] = findViewById(R.id.us_item_09);
        itemViews[5] = findViewById(R.id.us_item_08);
        itemViews[6] = findViewById(R.id.us_item_07);
        itemViews[7] = findViewById(R.id.us_item_04);

        unitViews[0] = (TextView) findViewById(R.id.us_unit_01);
        unitViews[1] = (TextView) findViewById(R.id.us_unit_02);
        unitViews[2] = (TextView) findViewById(R.id.us_unit_03);
        unitViews[3] = (TextView) findViewById(R.id.us_unit_06);
        unitViews[4] = (TextView) findViewById(R.id.us_unit_09);
        unitViews[5] = (TextView) findViewById(R.id.us_unit_08);
        unitViews[6] = (TextView) findViewById(R.id.us_unit_07);
        unitViews[7] = (TextView) findViewById(R.id.us_unit_04);

        numberViews[0] = (TextView) findViewById(R.id.us_num_01);
        numberViews[1] = (TextView) findViewById(R.id.us_num_02);
        numberViews[2] = (TextView) findViewById(R.id.us_num_03);
        numberViews[3] = (TextView) findViewById(R.id.us_num_06);
        numberViews[4] = (TextView) findViewById(R.id.us_num_09);
        numberViews[5] = (TextView) findViewById(R.id.us_num_08);
        numberViews[6] = (TextView) findViewById(R.id.us_num_07);
        numberViews[7] = (TextView) findViewById(R.id.us_num_04);

        ViewEffects.enablePressEffect(drawButton);
        drawButton.setOnClickListener(this::onDrawClick);
    }

    private View drawButton;

    /**
     * The flag is set before the request is sent, so further taps are ignored until onDrawResult,
     * onDrawError or the spin thread clears it.
     */
    private void onDrawClick(View view) {
        if (!spinning) {
            spinning = true;
            requestDraw();
        }
    }

    /**
     * For an index from 0 to 7, exactly one cell gets the yellow background with white text and
     * all others are reset to white with orange text, so the previous highlight is cleared without
     * tracking it.
     */
    private void highlightItem(int index) {
        for (int i = 0; i < itemViews.length; i++) {
            if (index == i) {
                itemViews[i].setBackgroundResource(R.mipmap.home_reward_yellow);
                numberViews[i].setTextColor(Color.WHITE);
                unitViews[i].setTextColor(Color.WHITE);
            } else {
                itemViews[i].setBackgroundResource(R.mipmap.home_ic_round_white_bg);
                numberViews[i].setTextColor(Color.parseColor("#FF5A00"));
                unitViews[i].setTextColor(Color.parseColor("#FF5A00"));
            }
        }
    }

    private Runnable spinRunnable = new Runnable() {
        @Override
        public void run() {
            // Each pass advances one cell, and wrapping past 7 to 0 counts a lap. Laps 0 to 2 step
            // every 100 ms. Once laps reaches 3, each step sleeps (currentIndex + 1) * 50 ms, from
            // 50 ms at cell 0 to 400 ms at cell 7, and the loop ends when the index reaches
            // stopIndex. Example: stopIndex 2 ends on cell 2 of lap 3 after a 150 ms sleep, while
            // stopIndex 0 ends right at the wrap that starts lap 3.
            while (laps < 4) {
                spinning = true;
                currentIndex++;
                if (currentIndex > 7) {
                    laps++;
                    currentIndex = 0;
                }
                // The highlight is drawn on the UI thread, while this loop runs on rollThread.
                post(this::updateItemView);
                if (laps == 3) {
                    if (currentIndex % 8 == stopIndex) {
                        if (currentIndex == stopIndex) {
                            // Setting laps to 4 ends the loop after the sleep below.
                            laps = 4;
                        }
                    }
                    SystemClock.sleep((currentIndex + 1) * 50);
                } else {
                    SystemClock.sleep(100);
                }
            }
            // Clearing the flag lets the next tap start a draw and lets notifyReward run.
            spinning = false;
            postDelayed(this::notifyReward, 500);
        }

        // Skipped if a new draw set spinning again within the 500 ms delay. The value reported is
        // the raw prize at stopIndex, not the scaled text shown in the cell.
        private void notifyReward() {
            if (!spinning && listener != null) {
                listener.onReward(rewardValues[stopIndex]);
            }
        }

        private void updateItemView() {
            highlightItem(currentIndex);
        }
    };

    /**
     * Logs the start event and requests a result for missionId; the callbacks either start the
     * spin or clear the spinning flag.
     */
    private void requestDraw() {
        AnalyticsTracker.track("ga_bu_10cash_raffle_start", "1");
        Map<String, Object> params = new WeakHashMap<>();
        params.put("mission_id", missionId);
        ApiClient.getApiService().everyDayMission(params)
                .onSuccess(this::onDrawResult)
                .onError(this::onDrawError)
                .execute();
    }

    private void onDrawResult(EveryNineResult result) throws Exception {
        // Marks the cached mission whose id is 1 with status 2, whatever missionId this view was
        // bound with.
        EveryDayMission.MissionItem item = CollectionUtils.findFirst(HomeDataManager.getInstance().everyDayMission.getList(), LuckyDrawNineView::isFirstMission);
        if (item != null) {
            item.setMission_status(2);
        }
        AnalyticsTracker.track("ga_bu_10cash_raffle_rewarded", "1");
        stopIndex = indexOfValue(result.getThis_cash());

        // With no matching cell, a toast is shown and the draw is abandoned without spinning.
        if (stopIndex == -1) {
            ToastUtils.showToastShort("Not find stop position");
            spinning = false;
            return;
        }

        // Random start cell from 0 to 6; the first loop step moves one cell on before drawing.
        currentIndex = new Random().nextInt(7);
        laps = 0;

        // Any earlier spin thread is interrupted and dropped, since both would share currentIndex
        // and laps.
        if (rollThread != null) {
            rollThread.interrupt();
            rollThread = null;
        }

        rollThread = new Thread(spinRunnable);
        rollThread.start();
    }

    private static boolean isFirstMission(EveryDayMission.MissionItem missionItem) throws Exception {
        return missionItem.getMission_id() == 1;
    }

    private void onDrawError(ApiException error) throws Exception {
        spinning = false;
    }

    /**
     * Returns the first cell whose prize equals value, so duplicates resolve to the lowest index;
     * -1 when nothing matches or no mission is bound.
     */
    private int indexOfValue(int value) {
        if (rewardValues == null) return -1;
        int index = -1;
        for (int i = 0; i < rewardValues.length; i++) {
            if (value == rewardValues[i]) {
                return i;
            }
        }
        return index;
    }

    /**
     * rewardValues must have at most eight entries, one per cell. Each cell shows value * rate /
     * 100 as a float, e.g. prize 50 with rate 20 shows "10.0", followed by the rate's unit.
     */
    public void bindMission(EveryDayMission mission, int missionId) {
        this.rewardValues = mission.getNine();
        this.missionId = missionId;
        int rate = mission.getRate().getRate();
        String unit = mission.getRate().getUnit();
        for (int i = 0; i < rewardValues.length; i++) {
            numberViews[i].setText(String.valueOf(rewardValues[i] * rate / 100F));
            unitViews[i].setText(unit);
        }
    }

    public interface OnRewardListener {
        void onReward(int reward);
    }

    public void setOnRewardListener(OnRewardListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the prize value after a spin; when null, the result is not reported.
     */
    OnRewardListener listener;

}
