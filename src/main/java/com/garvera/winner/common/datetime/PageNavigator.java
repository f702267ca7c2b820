/*
 * Opens a feature screen from a string id. openPage handles fixed ids directly, first fetching a
 * scratch card or wheel config from the API where the screen needs it, and treats any other id as
 * a game id to look up in the home config. Most branches finish the calling activity afterwards
 * when asked. The class also controls a countdown view shown after a set time since install. It
 * picks per-scene leaderboard game lists, which are cached in preferences and redrawn only after a
 * randomly chosen refresh interval.
 */
package com.garvera.winner.common.datetime;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.garvera.winner.adlibrary.internal.view.AdCountDownTextView;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.bean.AppConfig;
import com.garvera.winner.common.bean.HomeConfigBean;
import com.garvera.winner.common.bean.HomeDataBean;
import com.garvera.winner.common.bean.LuckWheelConfigBean;
import com.garvera.winner.common.bean.OffenPlayGamesBean;
import com.garvera.winner.common.bean.RewardBean;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.common.utils.TimeUtils;
import com.garvera.winner.config.ConfigManager;
import com.garvera.winner.ui.base.BaseActivity;
import com.garvera.winner.ui.eggs.LuckyEggsActivity;
import com.garvera.winner.ui.game.GameManager;
import com.garvera.winner.ui.invite.InviteFriendsActivity;
import com.garvera.winner.ui.luckpan.LuckPanActivity;
import com.garvera.winner.ui.piggybank.PiggyBankActivity;
import com.garvera.winner.ui.scratch.ScratcherNewActivity;
import com.safedk.android.utils.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class PageNavigator {

    /**
     * Does nothing for a null or finishing activity. The scratch and wheel branches show progress
     * and hide it when the request ends, whether or not it succeeds; the wheel request is also
     * bound to the activity's lifecycle. finishActivity is not applied for offer_wall; for
     * scratch, wheel and games it applies only once the later step succeeds.
     */
    public static void openPage(final BaseActivity activity, String uiId, boolean finishActivity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if ("scratch".equals(uiId)) {
            activity.showProgress();
            ApiClient.getApiService().getCards(75)
                    .onSuccess(result -> requestScratchReward(activity, finishActivity, result))
                    .onFinally(activity::dismissProgress)
                    .execute();
        } else if ("lotto".equals(uiId) || "mega".equals(uiId)) {
            LottoNavigator.openLottoList(activity);
            if (finishActivity) {
                activity.finish();
            }
        } else if ("wheel".equals(uiId)) {
            activity.showProgress();
            ApiClient.getApiService().getLuckWheelConfig()
                    .bindLifecycle(activity)
                    .onSuccess(result -> openLuckWheel(activity, finishActivity, result))
                    .onFinally(activity::dismissProgress)
                    .execute();
        } else if ("offer_wall".equals(uiId)) {
            // The offer wall is not opened here; a Message with what set to 2 is posted on
            // EventBus for whichever subscriber handles it.
            Message msg = Message.obtain();
            msg.what = 2;
            EventBus.getDefault().post(msg);
        }else if ("luckyeggs".equals(uiId)) {
            startActivitySafely(activity, new Intent(activity, LuckyEggsActivity.class));
            if (finishActivity) {
                activity.finish();
            }
        } else if ("invite".equals(uiId)) {
            startActivitySafely(activity, new Intent(activity, InviteFriendsActivity.class));
            if (finishActivity) {
                activity.finish();
            }
        }else if ("piggybank".equals(uiId)) {
            startActivitySafely(activity, new Intent(activity, PiggyBankActivity.class));
            if (finishActivity) {
                activity.finish();
            }
        } else {
            // Any id not listed above is taken as a game id, and the lookup runs through the
            // activity's post rather than inline.
            activity.post(() -> openGame(uiId, activity, finishActivity));
        }
    }

    /**
     * Only the first card of type 1 is used. Its id, generate timestamp, ui id and unique id are
     * posted to claim a reward, and the scratcher opens when that succeeds. An empty list, or one
     * with no type-1 card, opens nothing.
     */
    private static void requestScratchReward(final BaseActivity activity,
                                             boolean finishActivity,
                                             HomeDataBean dataBean) throws Exception {
        if (dataBean.list == null || dataBean.list.size() <= 0) {
            return;
        }

        for (int i = 0; i < dataBean.list.size(); i++) {
            HomeDataBean.CardDataBean tempItem = dataBean.list.get(i);
            if (tempItem.getCard_type() == 1) {
                WeakHashMap<String, Object> paramsMap = new WeakHashMap<>();
                paramsMap.put("card_id", tempItem.getCard_id());
                paramsMap.put("ts", tempItem.getCard_generate_ts());
                paramsMap.put("ui_id", tempItem.getUi_id());
                paramsMap.put("unique_id", tempItem.getUnique_id());
                ApiClient.getApiService().postReward(paramsMap)
                        .bindLifecycle(activity)
                        .onSuccess(result -> showScratcher(activity, tempItem, dataBean, finishActivity, result))
                        .execute();
                break;
            }
        }
    }

    /**
     * The intent carries no extras. The selected card, the reward and every type-1 card from the
     * response travel in a bundle posted as a sticky EventBus event, which stays available after
     * this call. Request code 1001 tags the result returned to the calling activity.
     */
    private static void showScratcher(final BaseActivity activity,
                                      HomeDataBean.CardDataBean tempItem,
                                      HomeDataBean dataBean,
                                      boolean finishActivity,
                                      RewardBean rewardBean) throws Exception {
        Intent get_scratcher_intent = new Intent(activity, ScratcherNewActivity.class);
        Bundle get_scratcher_bundle = new Bundle();
        get_scratcher_bundle.putParcelable("scratcher_item", tempItem);
        get_scratcher_bundle.putParcelable("reward_item", rewardBean);
        ArrayList<HomeDataBean.CardDataBean> carditem = new ArrayList<>();
        for (HomeDataBean.CardDataBean bean:dataBean.list){
            if (bean.getCard_type() == 1) {
                carditem.add(bean);
            }
        }
        get_scratcher_bundle.putParcelableArrayList("card_beans", carditem);
        EventBus.getDefault().postSticky(get_scratcher_bundle);
        startActivityForResultSafely(activity, get_scratcher_intent, 1001);
        if (finishActivity) {
            activity.finish();
        }
    }

    /**
     * The fetched wheel config is passed to the wheel screen as the Luck_Config extra.
     */
    private static void openLuckWheel(final BaseActivity activity, boolean finishActivity, LuckWheelConfigBean luckWheelConfig) throws Exception {
        Intent intent = new Intent(activity, LuckPanActivity.class);
        intent.putExtra("Luck_Config", luckWheelConfig);
        startActivitySafely(activity, intent);
        if (finishActivity) {
            activity.finish();
        }
    }

    /**
     * Searches the home configs in order, checking each top-level entry and then its nested list;
     * the first entry whose game_id equals the id and is enabled is launched. A matching but
     * disabled entry is skipped and the search continues. With no match, nothing is shown.
     * Progress is hidden on success or error, but the activity is finished only on success.
     */
    private static void openGame(final String gameId, final BaseActivity baseActivity, final boolean finishActivity) {
        List<HomeConfigBean.HomeConfig> homeConfigBeans = HomeDataManager.getInstance().getHomeConfigs();
        for (HomeConfigBean.HomeConfig tempItem : homeConfigBeans) {
            LogUtils.debugFormatted("GameConfig", tempItem.game_id, gameId);
            if (gameId != null && gameId.equals(tempItem.game_id) && tempItem.enable) {
                baseActivity.showProgress();
                GameManager.INSTANCE.launchGame(baseActivity, tempItem, new GameManager.GameLoadCallback() {
                    @Override
                    public void onSuccess(String gameId) {
                        baseActivity.dismissProgress();
                        if (finishActivity) {
                            baseActivity.finish();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        baseActivity.dismissProgress();
                    }

                    @Override
                    public void onProgress(int progress) {
                        // 进度时需不需要显示对话框?
                    }
                });
                break;
            }
            // Nested entries are checked whether or not the parent's own id matched, as long as
            // the parent was not launched.
            if (tempItem.list != null && tempItem.list.size() > 0) {
                for (HomeConfigBean.HomeConfig iconItem : tempItem.list) {
                    LogUtils.debugFormatted("GameConfig", iconItem.game_id, gameId);
                    if (gameId != null && gameId.equals(iconItem.game_id) && iconItem.enable) {
                        baseActivity.showProgress();
                        GameManager.INSTANCE.launchGame(baseActivity, iconItem, new GameManager.GameLoadCallback() {
                            @Override
                            public void onSuccess(String gameId) {
                                baseActivity.dismissProgress();
                                if (finishActivity) {
                                    baseActivity.finish();
                                }
                            }

                            @Override
                            public void onError(Throwable error) {
                                baseActivity.dismissProgress();
                            }

                            @Override
                            public void onProgress(int progress) {
                                // 进度时需不需要显示对话框?
                            }
                        });
                        return;
                    }
                }
            }
        }
    }

    /**
     * Acts only when both views exist, the countdown feature is enabled, and more time than
     * effect_time (converted by hoursToMillis) has passed since install; before that, the views'
     * visibility is left unchanged. After that, a positive coin_time replaces the image with the
     * countdown started from coin_time, while zero or less shows the image and hides the
     * countdown.
     */
    public static void showCountDownView(AdCountDownTextView mAdCountDownView, ImageView mIvFloors) {
        if (mAdCountDownView == null || mIvFloors == null) {
            return;
        }
        if (!ConfigManager.getInstance().getAppConfig().countDown.enable) {
            return;
        }
        long timeDiff = System.currentTimeMillis() - EventTracker.getInstallTime();
        long matchInstallTime = TimeUtils.hoursToMillis(ConfigManager.getInstance().getAppConfig().countDown.effect_time);
        if (timeDiff > matchInstallTime) {
            int coinTime = ConfigManager.getInstance().getAppConfig().countDown.coin_time;
            if (coinTime > 0) {
                mIvFloors.setVisibility(View.GONE);
                mAdCountDownView.setVisibility(View.VISIBLE);
                mAdCountDownView.init(coinTime);
                mAdCountDownView.start();
            } else {
                mIvFloors.setVisibility(View.VISIBLE);
                mAdCountDownView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each scene keeps its own list and timing under preference keys built from the scene name
     * plus "&clickTime" and "&refreshTime". A stored, non-empty list is reused while the time
     * since the last draw is within refreshTime, converted by minutesToMillis; otherwise a new
     * list is drawn. A missing refreshTime falls back to the configured minimum interval.
     */
    public static ArrayList<AppConfig.LeaderBoard.LeaderBoardGame> getLeaderBoardGames(String scene) {
        ArrayList<AppConfig.LeaderBoard.LeaderBoardGame> gameList = new ArrayList<>();
        ArrayList<AppConfig.LeaderBoard.LeaderBoardGame> all_gameslist = ConfigManager.getInstance().getAppConfig().getLeaderBoard().getAll_games();

        OffenPlayGamesBean offenPlayGamesBean = AppPreferences.getInstance().getOffenPlayGames(scene);
        if (offenPlayGamesBean == null || offenPlayGamesBean.getOffenPlayGames() == null || offenPlayGamesBean.getOffenPlayGames().size() == 0) {
            pickRandomGames(scene, gameList,all_gameslist);
        } else {
            Long clickTime = AppPreferences.getInstance().getLong(scene + "&clickTime",0L);
            Long now = System.currentTimeMillis();
            Long nowData = now-clickTime;
            int refreshTime = AppPreferences.getInstance().getInt(scene+"&refreshTime",ConfigManager.getInstance().getAppConfig().getLeaderBoard().getMin_refresh_interval());

            LogUtils.debugTagged("GameUtils", "data = " + String.valueOf(nowData)+"now"+ TimeUtils.minutesToMillis(refreshTime));

            if (nowData <= TimeUtils.minutesToMillis(refreshTime)){
                //刷新间隔，直接取和上一次相同的游戏列表
                gameList = offenPlayGamesBean.getOffenPlayGames();
            }else{
                LogUtils.debugTagged("GameUtils", "data = "+"Now"+ nowData+"now"+ TimeUtils.minutesToMillis(refreshTime));
                pickRandomGames(scene, gameList,all_gameslist);
            }
        }

        return gameList;
    }

    /**
     * Draws rand_num distinct positions, capped at the list size, retrying whenever a position
     * repeats. With 5 games and rand_num 8, all 5 are taken in random order; an empty list takes
     * none. Picks are appended to the caller's list in draw order, and the draw time and a new
     * refreshTime are saved with the list so the next call can reuse it.
     */
    private static void pickRandomGames(String scene, ArrayList<AppConfig.LeaderBoard.LeaderBoardGame> gameList,ArrayList<AppConfig.LeaderBoard.LeaderBoardGame> all_gameslist) {
        int min = 0;
        int rand_num = Math.min(all_gameslist.size(), ConfigManager.getInstance().getAppConfig().getLeaderBoard().getRand_num());
        int max = ConfigManager.getInstance().getAppConfig().getLeaderBoard().getAll_games().size() - 1;
        List<Integer> mRandom = new ArrayList<>();
        int index = 0;
        for (int i = 1; i<=rand_num; i++){
            // min is 0, so the index is uniform over 0 to max inclusive; max comes from the size
            // of the configured game list.
            index = min + (int)(Math.random()*(max + min + 1));
            if(mRandom.contains(index) || index > max){
                i--;
            }else{
                mRandom.add(index);
                gameList.add(all_gameslist.get(index));
            }
        }

        AppPreferences.getInstance().putLong(scene + "&clickTime", System.currentTimeMillis());
        int max_refresh_interval = ConfigManager.getInstance().getAppConfig().getLeaderBoard().getMax_refresh_interval();
        int min_refresh_interval = ConfigManager.getInstance().getAppConfig().getLeaderBoard().getMin_refresh_interval();
        // Uniform over the inclusive range: a min of 10 and a max of 30 give 10 + int(random ×
        // 21), so 10 to 30.
        int refreshTime = min_refresh_interval + (int)(Math.random() * (max_refresh_interval - min_refresh_interval + 1));
        AppPreferences.getInstance().putInt(scene + "&refreshTime", refreshTime);
        OffenPlayGamesBean newOffenpla = new OffenPlayGamesBean();
        newOffenpla.setOffenPlayGames(gameList);
        AppPreferences.getInstance().setOffenPlayGames(scene, newOffenpla);
    }
    

    /**
     * Logs a fixed marker line, then starts the intent for a result with the given request code; a
     * null intent is ignored after the log.
     */
    public static void startActivityForResultSafely(BaseActivity baseActivity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/garvera/winner/ui/base/BaseActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        baseActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the method above, but without requesting a result.
     */
    public static void startActivitySafely(BaseActivity baseActivity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/garvera/winner/ui/base/BaseActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        baseActivity.startActivity(intent);
    }
}
