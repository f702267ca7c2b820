/*
 * Screen where the user fills five ball slots with distinct numbers from a ten-column grid.
 * pickHashMap maps each slot (1..5) to the chosen NumberBean. It is kept in step with the five
 * ball TextViews and with each bean's choose flag, which NumberAdapter redraws. The bottom button
 * either quick-picks all five at random or, once every slot is full, opens LottoOneNumberActivity
 * with the card data and the picks. A RESULT_OK from that screen, or an enabled Flag event, closes
 * this one.
 */
package com.garvera.winner.ui.lotto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvera.winner.R;
import com.garvera.winner.ad.NativeAdLoader;
import com.garvera.winner.adlibrary.AdManager;
import com.garvera.winner.callback.ItemClickListener;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.bean.LottoRuleBean;
import com.garvera.winner.common.bean.NumberBean;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.common.datetime.LottoNavigator;
import com.garvera.winner.model.Flag;
import com.garvera.winner.ui.base.BaseActivity;
import com.garvera.winner.widget.TitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LottoFiveNumberActivity extends BaseActivity implements ItemClickListener {
    private static final String TAG = "LottoFiveNumberActivity";
    /**
     * Slot count. Several loops below use a literal 5 that must stay equal to it.
     */
    private static final int BALL_COUNT = 5;

    @BindView(R.id.tv_num1)
    TextView tvNum1;
    @BindView(R.id.tv_num2)
    TextView tvNum2;
    @BindView(R.id.tv_num3)
    TextView tvNum3;
    @BindView(R.id.tv_num4)
    TextView tvNum4;
    @BindView(R.id.tv_num5)
    TextView tvNum5;
    @BindView(R.id.rv_lotto)
    RecyclerView rvLotto;
    @BindView(R.id.quickPickButton)
    View quickPickButton;
    @BindView(R.id.buttonTextView)
    TextView buttonTextView;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(com.cmcm.cmgame.R.id.ad_container)
    LinearLayout mAdContainer;
    NumberAdapter numberAdapter;
    ArrayList<NumberBean> numberBeanArrayList;
    /**
     * Slot number 1..5 maps to a bean, and a null value means an empty slot. Slot i is shown by
     * mFiveBallTextViews[i - 1].
     */
    Map<Integer, NumberBean> pickHashMap = new HashMap<>();
    Map<Integer, NumberBean> lastPickHashMap = null;
    Handler handler = new Handler();

    private int cardId;
    /**
     * Passed on to the next screen. Plus one, it forms the analytics ticket label; for example,
     * position 2 gives "ticket3".
     */
    private int cardPosition = -1;
    private int lotteryCode = -1;
    private TextView[] mFiveBallTextViews = new TextView[BALL_COUNT];

    /**
     * True means the button reads Continue and launches the next screen. False means it reads
     * quick pick.
     */
    private boolean buttonContinue = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initClick();
        loadBannerAd();

        if (AppPreferences.getInstance().getLottoNumbers() != null)
            lastPickHashMap = AppPreferences.getInstance().getLottoNumbers().getHashMap();

        cardId = getIntent().getIntExtra("card_id", 0);
        cardPosition = getIntent().getIntExtra("card_position", -1);

        LogUtils.debug("FiveNumberActivity:lotteryCode:" + lotteryCode);

        try {
            LottoRuleBean ruleBean = AppPreferences.getInstance().getLottoRuleData();
            // ruleBean is captured once here, so a tap shows the rules loaded at creation time.
            titleBar.setRightImage(R.mipmap.problem, v -> {
                if (ruleBean != null)
                    LottoRuleDialog.showRules(this, ruleBean, false);
            });
        } catch (Throwable th) {
            LogUtils.errorTagged(TAG, "onCreate_01 error:" + th.getMessage());
        }

        // Vertical scrolling is disabled so the ten-column grid is laid out in full rather than
        // scrolling.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 10) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvLotto.setLayoutManager(layoutManager);
        numberBeanArrayList = LottoNavigator.createNumberBeans();
        // The adapter shares numberBeanArrayList. setChoose on these beans followed by
        // notifyItemChanged(number - 1) redraws the matching cell, which relies on number n
        // sitting at index n - 1.
        numberAdapter = new NumberAdapter(context, numberBeanArrayList, 1);
        numberAdapter.setItemClickListener(this);
        rvLotto.setAdapter(numberAdapter);

        buttonContinue = false;
        buttonTextView.setText(R.string.quick_pick);
        initPickNumberBean();
        // The ball array must be filled before any click or quick pick indexes mFiveBallTextViews.
        putBallTextViewInArray();

        AnalyticsTracker.logPageView(this, "ga_pv_lotto_number5");

        // After a one-second delay, the rules dialog opens automatically only when rule data
        // exists and the getLottoRule preference is true.
        post(() -> {
            LottoRuleBean lottoRuleData = AppPreferences.getInstance().getLottoRuleData();
            if (lottoRuleData != null) {
                if (!AppPreferences.getInstance().getLottoRule()) {
                    return;
                }
                LottoRuleDialog.showRules(this, lottoRuleData, true);
            }
        }, 1000L);
    }

    private void putBallTextViewInArray() {
        if (mFiveBallTextViews == null) mFiveBallTextViews = new TextView[BALL_COUNT];
        mFiveBallTextViews[0] = tvNum1;
        mFiveBallTextViews[1] = tvNum2;
        mFiveBallTextViews[2] = tvNum3;
        mFiveBallTextViews[3] = tvNum4;
        mFiveBallTextViews[4] = tvNum5;
    }

    private void loadBannerAd() {
        NativeAdLoader.loadNativeAd(mAdContainer, "letto_banner", "lettobanner");
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        LogUtils.debug("FiveNumber: onNewIntent");
        cardId = newIntent.getIntExtra("card_id", 0);
        // A new intent updates only the card identity. The current picks are kept.
        cardPosition = newIntent.getIntExtra("card_position", -1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_five_numbers_lotto;
    }


    private void initPickNumberBean() {

        for (int i = 1; i <= 5; i++) {
            // Slots are stored as null rather than removed. Map.get returns null in both cases, so
            // findPickPostion and nextEnable treat them the same.
            pickHashMap.put(i, null);
        }
        buttonContinue = false;
        buttonTextView.setText(R.string.quick_pick);
    }

    private void createRandomNumber() {
        int safeVal = 60;
        Random r = new Random();
        for (int i = 1; i <= 5; i++) {
            // nextInt(60) gives 0..59, so val is 1..60. This indexes beans 0..59 of the list.
            int val = r.nextInt(safeVal) % safeVal + 1;
            // an already picked number retries the same slot
            if (isContain(val)) i--;
            else {
                NumberBean numberBean = numberBeanArrayList.get(val - 1);
                numberBean.setChoose(true);
                numberAdapter.notifyItemChanged(val - 1);
                pickHashMap.put(i, numberBean);
                mFiveBallTextViews[i - 1].setText(String.valueOf(val));
                mFiveBallTextViews[i - 1].setSelected(true);
            }
        }
    }

    private void clearSelectedNumber() {
        for (int i = 1; i <= 5; i++) {
            pickHashMap.remove(Integer.valueOf(i));
            mFiveBallTextViews[i - 1].setText(context.getResources().getString(R.string.unknown));
            mFiveBallTextViews[i - 1].setSelected(false);
        }
    }

    @OnClick({R.id.tv_num1, R.id.tv_num2, R.id.tv_num3, R.id.tv_num4, R.id.tv_num5})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_num1: {
                if (tvNum1.isSelected()) {
                    NumberBean numberBeanPick = pickHashMap.get(1);
                    // A ball is selected only together with a non-null put for its slot, so the
                    // bean here is present.
                    numberBeanPick.setChoose(false);
                    if (numberAdapter != null)
                        numberAdapter.notifyItemChanged(numberBeanPick.getNumber() - 1);
                    tvNum1.setText(context.getResources().getString(R.string.unknown));
                    tvNum1.setSelected(false);
                    buttonContinue = false;
                    buttonTextView.setText(R.string.quick_pick);
                    pickHashMap.put(1, null);
                }
                break;
            }
            case R.id.tv_num2: {
                if (tvNum2.isSelected()) {
                    NumberBean numberBeanPick = pickHashMap.get(2);
                    numberBeanPick.setChoose(false);
                    if (numberAdapter != null)
                        numberAdapter.notifyItemChanged(numberBeanPick.getNumber() - 1);
                    tvNum2.setText(context.getResources().getString(R.string.unknown));
                    tvNum2.setSelected(false);
                    buttonContinue = false;
                    buttonTextView.setText(R.string.quick_pick);
                    pickHashMap.put(2, null);
                }
                break;
            }
            case R.id.tv_num3: {
                if (tvNum3.isSelected()) {
                    NumberBean numberBeanPick = pickHashMap.get(3);
                    numberBeanPick.setChoose(false);
                    if (numberAdapter != null)
                        numberAdapter.notifyItemChanged(numberBeanPick.getNumber() - 1);
                    tvNum3.setText(context.getResources().getString(R.string.unknown));
                    tvNum3.setSelected(false);
                    buttonContinue = false;
                    buttonTextView.setText(R.string.quick_pick);
                    pickHashMap.put(3, null);
                }
                break;
            }
            case R.id.tv_num4: {
                if (tvNum4.isSelected()) {
                    NumberBean numberBeanPick = pickHashMap.get(4);
                    numberBeanPick.setChoose(false);
                    if (numberAdapter != null)
                        numberAdapter.notifyItemChanged(numberBeanPick.getNumber() - 1);
                    tvNum4.setText(context.getResources().getString(R.string.unknown));
                    tvNum4.setSelected(false);
                    buttonContinue = false;
                    buttonTextView.setText(R.string.quick_pick);
                    pickHashMap.put(4, null);
                }
                break;
            }
            case R.id.tv_num5: {
                if (tvNum5.isSelected()) {
                    NumberBean numberBeanPick = pickHashMap.get(5);
                    numberBeanPick.setChoose(false);
                    if (numberAdapter != null)
                        numberAdapter.notifyItemChanged(numberBeanPick.getNumber() - 1);
                    tvNum5.setText(context.getResources().getString(R.string.unknown));
                    tvNum5.setSelected(false);
                    buttonContinue = false;
                    buttonTextView.setText(R.string.quick_pick);
                    pickHashMap.put(5, null);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Unchecks the beans of the current picks and redraws their cells before resetting every slot
     * to empty.
     */
    private void clearData() {
        for (int i = 1; i <= BALL_COUNT; i++) {
            NumberBean numberBeanPick = pickHashMap.get(i);
            if (numberBeanPick != null) {
                numberBeanPick.setChoose(false);
                numberAdapter.notifyItemChanged(numberBeanPick.getNumber() - 1);
            }
        }
        initPickNumberBean();
    }


    @Override
    public void onItemClick(View view, int position, Object object) {
        if (object instanceof NumberBean) {
            NumberBean numberBean = (NumberBean) object;
            // The bean's choose flag decides the action. When it is set, the number goes into the
            // lowest empty slot; for example, with slots 1, 3, 4 and 5 filled, it goes to slot 2.
            if (numberBean.getChoose()) {
                int i = findPickPostion();
                pickHashMap.put(i, numberBean);
                mFiveBallTextViews[i - 1].setText(String.valueOf(numberBean.getNumber()));
                mFiveBallTextViews[i - 1].setSelected(true);
                // The button turns to Continue only when all five slots are filled.
                if (nextEnable()) {
                    buttonContinue = true;
                    buttonTextView.setText(R.string.Continue);
                } else {
                    buttonContinue = false;
                    buttonTextView.setText(R.string.quick_pick);
                }
            } else {
                buttonContinue = false;
                buttonTextView.setText(R.string.quick_pick);
                // Clears every slot that holds this number and shows unknown on its ball.
                for (int i = 1; i <= BALL_COUNT; i++) {
                    if (pickHashMap.get(i) != null) {
                        if (pickHashMap.get(i).getNumber() == numberBean.getNumber()) {
                            pickHashMap.put(i, null);
                            mFiveBallTextViews[i - 1].setText(context.getResources().getString(R.string.unknown));
                            mFiveBallTextViews[i - 1].setSelected(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the lowest slot 1..5 whose value is null, or -1 when all five are filled.
     */
    private int findPickPostion() {
        for (int i = 1; i <= BALL_COUNT; i++) {
            if (pickHashMap.get(i) == null) {
                return i;
            }
        }
        return -1;
    }

    public Boolean getClickEnable() {
        return buttonContinue;
    }

    public Boolean nextEnable() {
        for (int i = 1; i <= 5; i++) {
            if (pickHashMap.get(i) == null) {
                return false;
            }
        }
        return true;
    }


    /**
     * Compares by number, not by bean identity.
     */
    public Boolean isContain(int number) {
        for (int i = 1; i <= 5; i++) {
            if (pickHashMap.get(i) != null) {
                if (pickHashMap.get(i).getNumber() == number) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used to open LottoOneNumberActivity. The banner is reloaded on
        // any return from it, and only RESULT_OK passes OK back and closes this screen.
        if (requestCode == 1) {
            loadBannerAd();
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Flag flag) {
        if (flag.enabled)
            finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops any callbacks still queued on this handler so none runs after destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
        // Releases the banner placement that loadBannerAd fills.
        AdManager.getInstance().clearPlacement("letto_banner");
    }

    private void initClick() {
        setClick(quickPickButton, () -> {
            if (buttonContinue) {
                AnalyticsTracker.logEvent("ga_bu_guide_lotto_continue");
                AnalyticsTracker.logEventWithParam("ga_bu_lotto_ticket_next_click", "ticket" + (cardPosition + 1));
                Intent intent = new Intent(context, LottoOneNumberActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("card_id", cardId);
                bundle.putInt("card_position", cardPosition);
                // HashMap implements Serializable, so the slot map is passed as a whole to the
                // next screen.
                bundle.putSerializable("pick_numbers", (Serializable) pickHashMap);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
                overridePendingTransition(0, 0);
            } else {
                AnalyticsTracker.logEvent("ga_bu_guide_lotto_quickpick5");
                // Clearing first unchecks the old beans and empties the slots. Otherwise isContain
                // would still see the old numbers.
                clearData();
                createRandomNumber();
                // A quick pick always fills all five slots, so the button moves straight to
                // Continue.
                buttonContinue = true;
                buttonTextView.setText(R.string.Continue);
            }
        });
    }
}
