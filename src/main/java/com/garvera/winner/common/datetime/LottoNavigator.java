/*
 * Opens the lotto screens and holds small shared helpers. Opening a card or its result first
 * fetches the card's rule from the API with a card_id parameter, showing progress while the
 * request runs when the host is a BaseActivity. On success the rule is saved to AppPreferences and
 * the screen is started with the card id and position as extras. The progress is dismissed in the
 * finally step, whatever the outcome. The three start helpers log the call and then skip a null
 * intent.
 */
package com.garvera.winner.common.datetime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;

import androidx.fragment.app.FragmentActivity;

import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.bean.LottoCardBean;
import com.garvera.winner.common.bean.LottoRuleBean;
import com.garvera.winner.common.bean.NumberBean;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.ui.base.BaseActivity;
import com.garvera.winner.ui.lotto.LottoFiveNumberActivity;
import com.garvera.winner.ui.lotto.LottoListActivity;
import com.garvera.winner.ui.lotto.LottoResultActivity;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class LottoNavigator {
    /**
     * Builds the selectable numbers 1 through 60 in ascending order, each one not chosen.
     */
    public static ArrayList<NumberBean> createNumberBeans() {

        ArrayList<NumberBean> beanList = new ArrayList<>();
        for (int i = 1; i <= 60; i++) {
            NumberBean numberBean = new NumberBean();
            numberBean.setNumber(i);
            numberBean.setChoose(false);
            beanList.add(numberBean);
        }
        return beanList;
    }

    /**
     * Only the card id and lottery code are read from the item, and the card position is passed
     * along unchanged.
     */
    public static void openLottoCard(FragmentActivity context, LottoCardBean.CardItem item, int cardPosition) {
        int cardId = item.getCard_id();
        fetchRuleForFiveNumber(context, cardId, cardPosition, item.getLottery_code());
    }

    private static void fetchRuleForFiveNumber(FragmentActivity context, int cardId, int cardPosition, int lotteryCode) {
        // Any other FragmentActivity gets no progress indicator, but the request still runs.
        final BaseActivity activity = context instanceof BaseActivity ? (BaseActivity) context : null;
        if (activity != null) {
            activity.showProgress();
        }
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("card_id", cardId);
        ApiClient.getApiService().getLottoRule(params)
                .onSuccess(bean -> openFiveNumberActivity(context, cardId, cardPosition, bean))
                .onFinally(() -> hideProgress(context))
                .execute();
    }

    /**
     * Saves the rule before starting the screen so that it is already stored when the screen
     * opens. The screen is started for result with request code 4, which the calling activity's
     * result handling must match.
     */
    private static void openFiveNumberActivity(FragmentActivity context, int cardId, int cardPosition, LottoRuleBean bean) throws Exception {
        AppPreferences.getInstance().setLottoRuleData(bean);
        Intent intent = new Intent(context, LottoFiveNumberActivity.class);
        intent.putExtra("card_id", cardId);
        intent.putExtra("card_position", cardPosition);
        startActivityForResultFromFragmentActivity(context, intent, 4);
    }

    private static void hideProgress(FragmentActivity context) throws Exception {
        final BaseActivity activity = context instanceof BaseActivity ? (BaseActivity) context : null;
        if (activity != null) {
            activity.dismissProgress();
        }
    }

    public static void openLottoResult(FragmentActivity context, int cardId, int cardStatus, int cardPosition, int lotteryCode) {
        final BaseActivity activity = context instanceof BaseActivity ? (BaseActivity) context : null;
        if (activity != null) {
            activity.showProgress();
        }
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("card_id", cardId);
        ApiClient.getApiService().getLottoRule(params)
                .onSuccess(bean -> openResultActivity(context, cardId, cardStatus, cardPosition, bean))
                .onFinally(() -> hideLoading(context))
                .execute();
    }

    /**
     * The extras go in a Bundle, and the status key is spelled "Card_status" with a capital C,
     * which the receiving screen must read exactly.
     */
    private static void openResultActivity(FragmentActivity context, int cardId, int cardStatus, int cardPosition, LottoRuleBean bean) throws Exception {
        AppPreferences.getInstance().setLottoRuleData(bean);
        Intent intent = new Intent(context, LottoResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("card_id", cardId);
        bundle.putInt("Card_status", cardStatus);
        bundle.putInt("card_position", cardPosition);
        intent.putExtras(bundle);
        startActivityFromFragmentActivity(context, intent);
    }

    private static void hideLoading(FragmentActivity context) throws Exception {
        final BaseActivity activity = context instanceof BaseActivity ? (BaseActivity) context : null;
        if (activity != null) {
            activity.dismissProgress();
        }
    }

    /**
     * A null context is ignored, and the analytics event is sent only after the list screen has
     * been started.
     */
    public static void openLottoList(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LottoListActivity.class);
        startActivityFromContext(context, intent);
        AnalyticsTracker.trackEvent("ga_pv_HomePage", "ga_bu_home_lotto_click");
    }

    /**
     * Static, so the values live as long as the process and are shared by all callers.
     */
    public static SparseIntArray valueCache = new SparseIntArray();

    public static void putCachedValue(int key, int value) {
        valueCache.put(key, value);
    }

    /**
     * Returns -1 for a key that was never stored, so a stored -1 cannot be told apart from a
     * missing key.
     */
    public static int getCachedValue(int key) {
        return valueCache.get(key,-1);
    }

    /**
     * The context must not be null; only the intent is checked.
     */
    public static void startActivityFromContext(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    public static void startActivityForResultFromFragmentActivity(FragmentActivity activity,
            Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityFromFragmentActivity(FragmentActivity activity,
            Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
