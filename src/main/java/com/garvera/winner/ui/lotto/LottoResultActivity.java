/*
 * Shows one lotto card's outcome. While the draw is pending it shows the user's picked numbers and
 * a countdown; once drawn it shows the winning numbers compared against the picks, plus the prize.
 * onCreate reads the card id and status from the intent, fills the winning row with grey
 * placeholders, then fetches from the server: status 3 asks for the result and any other status
 * asks for the picked record. Both fetches parse a comma-separated string of six numbers, sort the
 * first five and keep the sixth last as the orange ball. A Status event that arrives once the
 * countdown is at zero triggers the result fetch, and going back posts a FlagCount and may show a
 * notification prompt first.
 */
package com.garvera.winner.ui.lotto;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;

import com.garvera.winner.R;
import com.garvera.winner.ad.NativeAdLoader;
import com.garvera.winner.adlibrary.AdManager;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.bean.LottoRuleBean;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.model.FlagCount;
import com.garvera.winner.model.Status;
import com.garvera.winner.strategy.GameRecommendStrategy;
import com.garvera.winner.ui.base.BaseActivity;
import com.garvera.winner.common.datetime.CurrencyFormatter;
import com.garvera.winner.common.datetime.LottoCountDownManager;
import com.garvera.winner.widget.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LottoResultActivity extends BaseActivity {

  /**
   * Read from the card_id extra (default -1); sent as card_id in both server requests and carried
   * by the FlagCount posted on back.
   */
  private int cardId;
  private int cardPosition;
  private int lotteryCode;
  /**
   * The value 3 selects the result fetch. It is also set once valid winning numbers parse, and it
   * lets back skip the notification prompt.
   */
  private int cardStatus;
  /**
   * Winning numbers after sorting; null until a result with exactly six numbers arrives.
   */
  private List<Integer> mWinPickNumbers;
  /**
   * The user's picks after sorting; stays empty when the server string does not split into six
   * parts, which leaves the own-ball row empty.
   */
  private List<Integer> mOwnPickNumbers = new ArrayList<>();
  private boolean lottoFinished = false;

  @BindView(R.id.title_bar) TitleBar titleBar;
  @BindView(com.cmcm.cmgame.R.id.ad_container) LinearLayout mAdContainer;
  @BindView(R.id.lotto_result_ball_view) LottoBallView mResultBallView;
  @BindView(R.id.lotto_own_ball_view) LottoBallView mOwnBallView;
  @BindView(R.id.lotto_count_down_time) TextView mLottoCountDownTextView;

  @BindView(R.id.rl_watting) RelativeLayout mWattingLayout;
  @BindView(R.id.rl_win) FrameLayout mWinLayout;
  @BindView(R.id.iv_result_cash) ImageView mWinFlagView;

  @BindView(R.id.tv_result_cash) TextView mWinTextView;
  @BindView(R.id.tv_result) TextView mWattingResultInTextView;
  @BindView(R.id.win_number_text_view) TextView mWinNumberTextView;
  @BindView(R.id.btn_repick) CardView mRepickBtn;
  @BindView(R.id.rl_try_again) RelativeLayout mTryAgainLayout;
  @BindView(R.id.btn_ok) TextView mOkButton;
  @BindView(R.id.winLayout) View winLayout;

  @Override protected int getLayoutId() {
    return R.layout.activity_lotto_result;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.lotto);
    AnalyticsTracker.trackPageView(this, "ga_pv_lotto_result");
    // initData must come first, because the request chosen below uses the cardId and cardStatus it
    // reads from the intent.
    initData();
    initUI();
    // Placeholders are drawn before the request so the winning row is not blank while it runs;
    // createWinBallList later replaces them.
    initWinBallList();
    chooseObtainLottoNumber(cardStatus);
    initClickListener();
    lottoGoogleWindow();
    // Adds one to the lotto count each time this screen is created.
    GameRecommendStrategy.INSTANCE.setLottoCount(GameRecommendStrategy.INSTANCE.getLottoCount()+1);
    loadBannerAd();
  }

  private void lottoGoogleWindow() {
    // Runs at most once: after 75 is written to app_version, the test 75 > 75 fails on later
    // visits. Only a finished lotto sets these flags.
    if (lottoFinished && 75 > AppPreferences.getInstance().getInt("app_version",0)) {
      AppPreferences.getInstance().putBoolean("lotto_play_one_time", true);
      AppPreferences.getInstance().putInt("app_version", 75);
      AppPreferences.getInstance().putBoolean("lotto_play_google_showed", false);
    }
  }

  private void initData() {
    // With no extras every field keeps its default (0 for ids and status, false for finished), so
    // the status-3 branch is not taken.
    if (getIntent().getExtras() != null) {
      cardId = getIntent().getExtras().getInt("card_id", -1);
      cardPosition = getIntent().getExtras().getInt("card_position", -1);
      LogUtils.debug("ResultActivity:lotteryCode:" + lotteryCode);
      cardStatus = getIntent().getExtras().getInt("Card_status", 0);
      lottoFinished = getIntent().getExtras().getBoolean("Lotto_finished");
    }
  }

  /**
   * Status 3 labels the button OK and loads the drawn result; any other value labels it Continue
   * and loads the picked record with the countdown.
   */
  private void chooseObtainLottoNumber(int cardStatus) {
    if (cardStatus == 3) {
      mOkButton.setText(R.string.ok);
      AnalyticsTracker.trackEvent("ga_pv_lotto_status", "result");
      getLottoWinNumber();
    } else {
      mOkButton.setText(R.string.Continue);
      getLottoPickedNumber();
      AnalyticsTracker.logEvent("ga_bu_guide_lotto_finish");
    }
  }

  private void initUI() {
    // Rule data is read once here; if it was null at creation, the help icon does nothing.
    LottoRuleBean data = AppPreferences.getInstance().getLottoRuleData();
    titleBar.setRightImage(R.mipmap.problem, view -> {
      if(data==null){
        return;
      }
      LottoRuleDialog.showRules(this, data,false);
    });
  }

  public void getLottoPickedNumber() {

    Map<String, Object> map = new WeakHashMap<>();
    map.put("card_id", cardId);
    ApiClient.getApiService()
        .getLottoRecord(map)
        .bindLifecycle(this)
        .onSuccess(bean -> {
          mWattingResultInTextView.setVisibility(View.VISIBLE);
          if (!TextUtils.isEmpty(bean.getPicked_num())) {
            String[] own_numbers = bean.getPicked_num().split(",");
            // Only a value that splits into exactly six parts replaces mOwnPickNumbers; any other
            // leaves the row empty. A non-numeric part makes Integer.valueOf throw inside this callback.
            if (own_numbers.length == 6) {
              ArrayList<Integer> own_pick_numbers = new ArrayList<>();
              for (int i = 0; i < 6; i++) {
                own_pick_numbers.add(Integer.valueOf(own_numbers[i]));
              }
              mOwnPickNumbers = sortFirstFiveNumbers(own_pick_numbers);
            }
            // The waiting layout is shown whenever a picked string exists, even if it did not
            // parse into six numbers.
            mWattingLayout.setVisibility(View.VISIBLE);
            createOwnBallList(mOwnPickNumbers);
          }
          // The countdown starts whether or not a picked string came back.
          startChronometer(bean.getOpen_time(), bean.getSystem_time());
          initRepick(bean.getOpen_time() - bean.getSystem_time());
        }).execute();
  }



  /**
   * Only a list of exactly six numbers produces balls, the first five purple and the last orange;
   * any other size shows an empty row.
   */
  public void createWinBallList(List<Integer> numbers) {
    List<LottoBall> ballBeans = new ArrayList<>();
    if (numbers.size() == 6) {
      for (int i = 0; i < numbers.size(); i++) {
        if (i == numbers.size() - 1) {
          ballBeans.add(new LottoBall(String.valueOf(numbers.get(i)), R.mipmap.ic_orange_big_ball));
        } else {
          ballBeans.add(new LottoBall(String.valueOf(numbers.get(i)), R.mipmap.ic_purple_big_ball));
        }
      }
    }

    mResultBallView.showBallBeans(this, ballBeans);
  }

  /**
   * Fills the winning row with six grey balls labelled with the unknown string in white text,
   * standing in until a result arrives.
   */
  private void initWinBallList() {
    List<LottoBall> ballArrayList = new ArrayList<>();
    for (int i = 0; i < 6; i++) {
      if (i == 5) {
        LottoBall bean = new LottoBall(context.getString(R.string.unknown), R.drawable.shape_grey_ball_bg);
        bean.color = Color.WHITE;
        ballArrayList.add(bean);
      } else {
        LottoBall bean = new LottoBall(context.getString(R.string.unknown), R.drawable.shape_grey_ball_bg);
        bean.color = Color.WHITE;
        ballArrayList.add(bean);
      }
    }
    mResultBallView.showBallBeans(this, ballArrayList);
  }

  /**
   * Same six-or-nothing rule as createWinBallList, drawn into the own-ball row.
   */
  public void createOwnBallList(List<Integer> ownNumbers) {
    List<LottoBall> ballBeans = new ArrayList<>();
    if (ownNumbers.size() == 6) {
      for (int i = 0; i < ownNumbers.size(); i++) {
        if (i == ownNumbers.size() - 1) {
          ballBeans.add(new LottoBall(String.valueOf(ownNumbers.get(i)), R.mipmap.ic_orange_big_ball));
        } else {
          ballBeans.add(new LottoBall(String.valueOf(ownNumbers.get(i)), R.mipmap.ic_purple_big_ball));
        }
      }
    }
    mOwnBallView.showBallBeans(this, ballBeans);
  }

  /**
   * Loads the drawn numbers and the user's picks in one response, then marks matches and shows the
   * prize.
   */
  public void getLottoWinNumber() {

    Map<String, Object> map = new WeakHashMap<>();
    map.put("card_id", cardId);
    ApiClient.getApiService().getLottoWinResult(map)
        .bindLifecycle(this)
        .onSuccess(bean -> {
          if (!TextUtils.isEmpty(bean.getWinning_num())) {
            winLayout.setVisibility(View.VISIBLE);
            String[] win_numbers = bean.getWinning_num().split(",");
            // Mirrors the picked-number parse; cardStatus becomes 3 only when six winning parts
            // are present and parsed.
            if (win_numbers.length == 6) {
              ArrayList<Integer> win_pick_numbers = new ArrayList<>();
              for (int i = 0; i < 6; i++) {
                win_pick_numbers.add(Integer.valueOf(win_numbers[i]));
              }
              mWinPickNumbers = sortFirstFiveNumbers(win_pick_numbers);
              createWinBallList(mWinPickNumbers);
              cardStatus = 3;
            }
          }

          if (!TextUtils.isEmpty(bean.getPicked_num())) {
            String[] own_numbers = bean.getPicked_num().split(",");
            if (own_numbers.length == 6) {
              ArrayList<Integer> own_pick_numbers = new ArrayList<>();
              for (int i = 0; i < 6; i++) {
                own_pick_numbers.add(Integer.valueOf(own_numbers[i]));
              }
              mOwnPickNumbers = sortFirstFiveNumbers(own_pick_numbers);
              createOwnBallList(mOwnPickNumbers);
            }
          }
          // The own row is passed first and the result row second, so it is the user's balls that
          // get recoloured.
          compareLottoResult(mOwnBallView.getLottoNumberBallBeans(), mResultBallView.getLottoNumberBallBeans());
          // The prize display runs even when no winning numbers were parsed.
          lottoWinResult(bean.getCash(),bean.getCoin());
        })
    .execute();
  }

  /**
   * 对号码中的前5位进行从小到大的排序
   */
  private ArrayList<Integer> sortFirstFiveNumbers(ArrayList<Integer> numbers) {
    // Needs at least six elements, and only indices 0 to 5 are read. Example: [30, 4, 17, 9, 22,
    // 8] becomes [4, 9, 17, 22, 30, 8], with the sixth value staying last and unsorted.
    ArrayList<Integer> ballBeans = new ArrayList<>();
    for (int i = 0; i <= 4; i++) {
      ballBeans.add(numbers.get(i));
    }
    Collections.sort(ballBeans);
    ballBeans.add(numbers.get(5));
    return ballBeans;
  }

  /**
   * Each of the first five balls of the first list whose label equals any of the first five labels
   * of the second list gets the red icon; the sixth balls are never compared. Example: first
   * [3,8,12,20,31,7] and second [8,9,20,25,40,7] turn 8 and 20 red, while both 7s stay unchanged.
   * The first list is then redrawn in the own-ball row.
   */
  private void compareLottoResult(List<LottoBall> totalBallList, List<LottoBall> ownBallList) {
    if (totalBallList != null && ownBallList != null && totalBallList.size() == ownBallList.size()) {
      for (int i = 0; i < totalBallList.size() - 1; i++) {
        LottoBall bean = totalBallList.get(i);
        for (int j = 0; j < ownBallList.size() - 1; j++) {
          LottoBall bean1 = ownBallList.get(j);
          if (bean.text.equals(bean1.text)) {
            bean.iconRes = R.mipmap.ic_red_big_ball;
          }
        }
      }
      mOwnBallView.showBallBeans(this, totalBallList);
    }
  }

  /**
   * Cash takes priority over coins; with neither positive, the try-again layout replaces both the
   * win and the waiting layouts.
   */
  private void lottoWinResult(int cash, int coin) {
    mWinLayout.setVisibility(View.VISIBLE);
    mWattingLayout.setVisibility(View.GONE);
    if (cash > 0) {
      mWinFlagView.setImageResource(R.mipmap.ic_cash_normal);
      // cash is in hundredths: 250 is passed to the formatter as 2.5.
      mWinTextView.setText(CurrencyFormatter.formatCurrency(cash / 100.0));
      AnalyticsTracker.trackEvent("ga_cash_add", String.valueOf(3), String.valueOf(cash));
    } else if (coin > 0) {
      mWinFlagView.setImageResource(R.mipmap.ic_jin_big);
      mWinTextView.setText(CurrencyFormatter.formatNumber((long) coin));
      AnalyticsTracker.trackEvent("ga_coins_add", String.valueOf(3), String.valueOf(coin));
    }else{
      mWinLayout.setVisibility(View.GONE);
      mWattingLayout.setVisibility(View.GONE);
      mTryAgainLayout.setVisibility(View.VISIBLE);
    }
  }

  private void startChronometer(long openTime, long systemTime) {
    // The server difference is scaled by 1000 before the countdown starts, e.g. open_time 1,000
    // and system_time 940 give 60,000. The text is set once here and then refreshed by Status
    // events.
    long l = (openTime - systemTime) * 1000L;
    LottoCountDownManager.getInstance().start(l, true);
    mLottoCountDownTextView.setText(LottoCountDownManager.getInstance().getRemainText());
  }

  private void initRepick(long remainTime) {
  }

  private void initClickListener() {
    setClick(mOkButton, () -> {
      onBackPressed();
    });
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Clears the same placement key that loadBannerAd loads into.
    AdManager.getInstance().clearPlacement("letto_banner");
  }

  @Override public void onBackPressed() {
    // The FlagCount event and the loaded flag are sent before any prompt or closing.
    EventBus.getDefault().post(new FlagCount(true, cardId));
    HomeDataManager.getInstance().setLoaded(true);


    LottoPushDialog pushDialog = new LottoPushDialog(this);
    // Registered before the dialog can show, so dismissing the prompt finishes the activity.
    pushDialog.setOnDismissListener((dialogInterface)->{
      super.onBackPressed();
    });

    // Short-circuit: with status 3 the prompt is never attempted. Otherwise the activity closes at
    // once only when the prompt is not shown, and the dismiss listener closes it when it is.
    if (cardStatus == 3 || !pushDialog.showIfNotificationsDisabled()) {
      super.onBackPressed();
    }
  }

  /**
   * An enabled event fetches the result only once the countdown has reached zero and does nothing
   * before that; a disabled event only refreshes the countdown text.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(Status event) {
    if (event.enabled) {
      if(LottoCountDownManager.getInstance().getRemainMillis() == 0) {
        getLottoWinNumber();
      }
    } else {
      mLottoCountDownTextView.setText(LottoCountDownManager.getInstance().getRemainText());
    }
  }

  private void loadBannerAd() {
    NativeAdLoader
        .loadNativeAd(mAdContainer, "letto_banner", "lettobanner");
  }
}
