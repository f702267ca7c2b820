/*
 * Lets the user choose the sixth lotto number from a grid after five were picked earlier, then
 * submits all six. The five earlier numbers arrive in the "pick_numbers" extra keyed 1 to 5 and
 * are shown as balls. A grid tap or the quick-pick button sets pickNumberBean, tvNum3 and
 * buttonContinue together, after which the bottom button submits instead of picking. On a
 * successful submit, the numbers and draw time are stored, LottoResultActivity opens and this
 * screen finishes. submitPending and the disabled button keep a second request from starting while
 * one is running.
 */
package com.garvera.winner.ui.lotto;

import android.content.Intent;
import android.os.Bundle;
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
import com.garvera.winner.common.bean.NoResultBean;
import com.garvera.winner.common.bean.NumberBean;
import com.garvera.winner.common.bean.PickNumberBean;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.common.http.ApiException;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.common.utils.ToastUtils;
import com.garvera.winner.common.datetime.LottoNavigator;
import com.garvera.winner.model.Flag;
import com.garvera.winner.ui.base.BaseActivity;
import com.garvera.winner.widget.TitleBar;
import com.safedk.android.utils.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

public class LottoOneNumberActivity extends BaseActivity implements ItemClickListener {

    @BindView(R.id.rv_lotto)
    RecyclerView rvLotto;
    @BindView(R.id.tv_num3)
    TextView tvNum3;
    @BindView(com.cmcm.cmgame.R.id.ad_container)
    LinearLayout mAdContainer;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.lotto_five_ball)
    LottoBallView mFiveBallView;
    @BindView(R.id.quickPickButton)
    View quickPickButton;
    @BindView(R.id.buttonTextView)
    TextView buttonTextView;
    /**
     * Holds picks keyed by slot: slots 1 to 5 come from the intent, and slot 6 is put in just
     * before submit. onCreate replaces this map with the intent extra.
     */
    Map<Integer, NumberBean> pickHashMap = new HashMap<>();
    NumberAdapter numberAdapter;
    ArrayList<NumberBean> numberBeanArrayList;
    /**
     * The grid bean shown in tvNum3, or null when no sixth number is chosen.
     */
    NumberBean pickNumberBean = null;
    private Boolean clickNext = false;
    private int cardId;
    private int cardPosition = -1;
    /**
     * True once a number is chosen; it switches the bottom button from quick pick to Continue,
     * which submits.
     */
    private boolean buttonContinue = false;
    /**
     * Set when the submit request starts and cleared in its onFinally, so repeated taps while
     * waiting are ignored.
     */
    private boolean submitPending = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_number_lotto;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.trackPageView(this, "ga_pv_lotto_number1");
        AnalyticsTracker.reportPageView("ga_pv_lotto_number1");
        // getInt returns 0 if the extra is missing, while cardPosition falls back to -1 instead.
        cardId = getIntent().getExtras().getInt("card_id");
        cardPosition = getIntent().getIntExtra("card_position", -1);
        initClick();
        loadBannerAd();
        // Ten columns and no vertical scrolling, so the whole number grid is laid out at once.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 10) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // Read once here; the help icon does nothing if no rules were stored.
        LottoRuleBean lottoRuleBean = AppPreferences.getInstance().getLottoRuleData();
        titleBar.setRightImage(R.mipmap.problem,view -> {
            if (lottoRuleBean != null) {
                LottoRuleDialog.showRules(this, lottoRuleBean, false);
            }
        });

        rvLotto.setLayoutManager(gridLayoutManager);
        numberBeanArrayList = LottoNavigator.createNumberBeans();
        numberAdapter = new NumberAdapter(context, numberBeanArrayList, 2);
        numberAdapter.setItemClickListener(this);
        rvLotto.setAdapter(numberAdapter);

        buttonContinue = false;
        submitPending = false;
        buttonTextView.setText(R.string.quick_pick);
        this.pickHashMap = (Map<Integer, NumberBean>) getIntent().getSerializableExtra("pick_numbers");

        this.createFiveBallView();
    }

    private void createFiveBallView() {
        // The array has one slot per map entry, and slot i-1 takes key i. Keys 1 to 5 give five
        // strings in key order, and a missing key leaves its slot null.
        String[] ballNumbers = new String[pickHashMap.size()];
        for (int i = 1; i <= pickHashMap.size(); i++) {
            NumberBean numberBean = pickHashMap.get(i);
            if (numberBean == null) {
                continue;
            }
            ballNumbers[i - 1] = String.valueOf(numberBean.getNumber());
        }
        mFiveBallView.showNumbersWithImage(this, ballNumbers, R.mipmap.ic_purple_big_ball);
    }

    private void loadBannerAd() {
        NativeAdLoader.loadNativeAd(mAdContainer, "letto_banner",
                "lettobanner");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the "letto_banner" placement loaded in loadBannerAd.
        AdManager.getInstance().clearPlacement("letto_banner");
    }

    private void createRandomOneNumber() {
        // Yields 1 to 60, and the grid index is one less. So nextInt returning 0 selects number 1
        // at index 0, and 59 selects 60 at index 59. The list must hold at least 60 beans in
        // number order.
        int oneNumber = (new Random().nextInt(60) % (60) + 1);
        NumberBean numberBean = numberBeanArrayList.get(oneNumber-1);
        numberBean.setChoose(true);
        numberAdapter.notifyItemChanged(oneNumber-1);
        pickNumberBean = numberBean;
        tvNum3.setText(String.valueOf(oneNumber));
        tvNum3.setSelected(true);
        buttonContinue = true;
        buttonTextView.setText(R.string.Continue);
    }

    @OnClick(R.id.tv_num3)
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_num3) {
            // Tapping the shown sixth number clears the pick, un-marks its grid cell at index
            // number minus 1, and returns the button to quick pick. When nothing is selected, the
            // tap is ignored.
            if (tvNum3.isSelected()) {
                pickNumberBean.setChoose(false);
                if (numberAdapter != null) {
                    numberAdapter.notifyItemChanged(pickNumberBean.getNumber() - 1);
                }
                tvNum3.setText(context.getResources().getString(R.string.unknown));
                tvNum3.setSelected(false);
                buttonContinue = false;
                buttonTextView.setText(R.string.quick_pick);
                pickNumberBean = null;
            }
        }
    }

    @Override
    public void onItemClick(View view, int position, Object object) {
        if (object instanceof NumberBean) {
            NumberBean numberBean = (NumberBean) object;
            // Follows the bean's choose flag as it stands when the callback arrives. A chosen bean
            // is shown as the sixth number; a bean that is not chosen clears the pick.
            if (numberBean.getChoose()) {
                pickNumberBean = numberBean;
                tvNum3.setText(String.valueOf(numberBean.getNumber()));
                tvNum3.setSelected(true);
                buttonContinue = true;
                buttonTextView.setText(R.string.Continue);
            } else {
                pickNumberBean = null;
                tvNum3.setText(context.getResources().getString(R.string.unknown));
                tvNum3.setSelected(false);
                buttonContinue = false;
                buttonTextView.setText(R.string.quick_pick);
            }
        }
    }

    /**
     * Reports whether the bottom button will submit rather than quick pick.
     */
    public Boolean getClickEnable() {
        return buttonContinue;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When an activity started with request code 1 returns RESULT_OK, this screen passes
        // RESULT_OK back and closes too.
        if (resultCode == RESULT_OK && requestCode == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The code 1 equals Activity.RESULT_FIRST_USER, so the caller can tell a back press apart from
     * RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        // the result has to be set before super finishes the activity
        setResult(1);
        super.onBackPressed();
    }

    private void initClick() {
        setClick(quickPickButton, () -> {
            if (buttonContinue) {
                if (submitPending) {
                    LogUtils.debug("OneNumber:previous request pending, ignore repeating request.");
                    return;
                } else {
                    AnalyticsTracker.trackClick("ga_bu_guide_lotto_submit");
                    // The sixth pick goes under key 6, and the request map reads keys 1 to 6. All
                    // six must be present, or getNumber is called on null and throws.
                    pickHashMap.put(6, pickNumberBean);
                    WeakHashMap<String, Object> weakHashMap = new WeakHashMap<>();
                    weakHashMap.put("num_1", pickHashMap.get(1).getNumber());
                    weakHashMap.put("num_2", pickHashMap.get(2).getNumber());
                    weakHashMap.put("num_3", pickHashMap.get(3).getNumber());
                    weakHashMap.put("num_4", pickHashMap.get(4).getNumber());
                    weakHashMap.put("num_5", pickHashMap.get(5).getNumber());
                    weakHashMap.put("num_6", pickHashMap.get(6).getNumber());
                    // The pick count is read before the request, and success stores that value
                    // plus one. So a count of 2 becomes 3 even if the stored count changed in the
                    // meantime.
                    int value = AppPreferences.getInstance().getLottoPickCount(cardPosition);
                    LogUtils.debug("OneNumberActivity:lotteryCode:" + LottoNavigator.getCachedValue(cardId));
                    submitPending = true;
                    weakHashMap.put("card_id", cardId);
                    ApiClient.getApiService().setLottoChoose(weakHashMap).bindLifecycle(this)
                            .onSuccess(bean -> {
                                AppPreferences.getInstance().setLottoPickCount(cardPosition, value + 1);
                                PickNumberBean pickNumberBean = new PickNumberBean();
                                pickNumberBean.setHashMap(pickHashMap);
                                AppPreferences.getInstance().setLottoNumbers(pickNumberBean);
                                // 记录开奖时间，便于倒计时
                                AppPreferences.getInstance().setLottoEndTime(bean.getOpen_time());
                                AppPreferences.getInstance().setStartLotto(false);
                                Intent intent = new Intent(context, LottoResultActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("card_id", cardId);
                                bundle.putInt("card_position", cardPosition);
                                bundle.putBoolean("Lotto_finished", true);
                                bundle.putBoolean("result", true);
                                intent.putExtras(bundle);
                                // Caches the returned lottery code under cardId before the result
                                // screen opens.
                                LottoNavigator.putCachedValue(cardId, bean.getLottery_code());
                                safeStartActivity(this, intent);
                                // Posts Flag(true) on the default EventBus before this screen
                                // finishes.
                                EventBus.getDefault().post(new Flag(true));
                                finish();
                            })
                            .onError(this::handleSubmitError)
                            .onFinally(() -> {
                                clickNext = false;
                                quickPickButton.setEnabled(true);
                                submitPending = false;
                            })
                            .execute();
                    // Disabled once the request is started; onFinally turns it back on.
                    quickPickButton.setEnabled(false);
                }
            } else {
                AnalyticsTracker.trackClick("ga_bu_guide_lotto_quickpick1");
                // Un-marks the previous pick first, so only one grid cell stays chosen when the
                // new random number is marked.
                if (pickNumberBean != null) {
                    pickNumberBean.setChoose(false);
                    numberAdapter.notifyItemChanged(pickNumberBean.getNumber() - 1);
                }
                createRandomOneNumber();
            }
        }, 0);
    }

    /**
     * Performs the same navigation as the inline success path, taking the earlier pick count as v.
     * It does not store the numbers or the draw time.
     */
    private void handleSubmitSuccess(int v, NoResultBean noResultBean) throws Exception {
        AppPreferences.getInstance().setLottoPickCount(cardPosition, v + 1);
        Intent intent = new Intent(context, LottoResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("card_id", cardId);
        bundle.putInt("card_position", cardPosition);
        bundle.putBoolean("Lotto_finished", true);
        bundle.putBoolean("result", true);
        intent.putExtras(bundle);
        safeStartActivity(this, intent);
        EventBus.getDefault().post(new Flag(true));
        finish();
    }

    private void handleSubmitError(ApiException apiException) throws Exception {
        // Error code 9061 sets this card's stored pick count to 4 and shows the repick-limit
        // message. Any other error shows the generic submit failure.
        if (apiException.getCode() == 9061) {
            AppPreferences.getInstance().setLottoPickCount(cardPosition, 4);
            ToastUtils.postShortToast(R.string.repick_exceed_limit);
        } else {
            ToastUtils.postShortToast(R.string.lotto_submit_failed);
        }
    }

    /**
     * Resets the same state as the request's onFinally.
     */
    private void handleSubmitFinished() throws Exception {
        clickNext = false;
        quickPickButton.setEnabled(true);
        submitPending = false;
    }

    /**
     * Writes a log line through Logger.d, then starts the activity; a null intent is skipped.
     */
    public static void safeStartActivity(LottoOneNumberActivity lottoOneNumberActivity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/garvera/winner/ui/lotto/LottoOneNumberActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        lottoOneNumberActivity.startActivity(intent);
    }
}
