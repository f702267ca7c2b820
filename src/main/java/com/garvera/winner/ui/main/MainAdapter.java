/*
 * Builds the rows of a home screen list in a RecyclerView. Positions first run through
 * mHomeConfigs, then through mCardDataBeans, and getItemViewType turns each entry into a view type
 * that onCreateViewHolder maps to one holder class, whose bindData fills the row. Clicks go
 * through homeConfigClick or straight to MainFragmentCallback, GameManager or activities. The
 * Get5000 and egg holders register their views in adapter fields on each bind, and countDown and
 * countDownEgg later write timer text into whichever views were registered last. Partial binds
 * with payloads refresh lotto time and game load progress without a full rebind.
 */
package com.garvera.winner.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.target.Target;
import com.cmcm.cmgame.activity.H5GameActivity;
import com.cmcm.cmgame.config.GameInfo;
import com.garvera.winner.LuckyGlide;
import com.garvera.winner.R;
import com.garvera.winner.adlibrary.AdFailure;
import com.garvera.winner.adlibrary.AdInstance;
import com.garvera.winner.adlibrary.AdListener;
import com.garvera.winner.adlibrary.AdManager;
import com.garvera.winner.adlibrary.AdSize;
import com.garvera.winner.common.AppGlobals;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.bean.AdConfigBean;
import com.garvera.winner.common.bean.HomeConfigBean;
import com.garvera.winner.common.bean.HomeDataBean;
import com.garvera.winner.common.image.ImageManager;
import com.garvera.winner.common.rx.RunnableScheduler;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.common.utils.NetworkUtils;
import com.garvera.winner.common.utils.ToastUtils;
import com.garvera.winner.config.ConfigConstants;
import com.garvera.winner.config.ConfigManager;
import com.garvera.winner.common.datetime.CurrencyFormatter;
import com.garvera.winner.common.datetime.EventTracker;
import com.garvera.winner.common.datetime.LottoCountDownManager;
import com.garvera.winner.common.datetime.ReferViewHelper;
import com.garvera.winner.common.utils.StringUtils;
import com.garvera.winner.common.datetime.ViewEffects;
import com.garvera.winner.hybrid.BrowserActivity;
import com.garvera.winner.ui.ShortCutActivity;
import com.garvera.winner.ui.base.BaseActivity;
import com.garvera.winner.ui.common.LeaderBoardActivity;
import com.garvera.winner.ui.game.GameInterface;
import com.garvera.winner.ui.game.GameManager;
import com.garvera.winner.ui.piggybank.PiggyBankActivity;
import com.garvera.winner.widget.CircleProgressView;
import com.garvera.winner.widget.NewCarouselView;
import com.garvera.winner.widget.StrokeTextView;
import com.safedk.android.utils.Logger;
import com.synnapps.carouselview.CarouselView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Only one of shortCutActivity and mainFragment is set, depending on the constructor used; with
 * shortCutActivity set, fragment callbacks are skipped and the ad and game analytics use the icon
 * page names.
 */
public class MainAdapter extends RecyclerView.Adapter<MainAdapter.BaseViewHolder> {

    public static final String TAG = "MainAdapter";

    /**
     * View type ids. Config rows get theirs from config.type in getItemViewType, while card rows
     * use the card's card_type directly, so card_type values must match these numbers.
     */
    public static final int SCRATCHER = 1;
    public static final int LOTTERY = 2;
    public static final int WHEEL = 3;
    public static final int BIGBANNER = 4;
    public static final int BIGBANNER2 = 5;
    public static final int GET_5000_CARD = 6;
    public static final int OFFER_WALL = 7;
    public static final int MISSION = 8;
    public static final int GAME = 9;
    public static final int OFFER_WALL_NATIVE = 10;
    public static final int NO_SCARTCH = 11;
    public static final int CAROUSEL = 12;
    /**
     * SCROLL is returned only for a SCROLL config with a non-empty list; unlike the other types it
     * is private.
     */
    private static final int SCROLL = 15;
    public static final int FREECOINS_REFER = 13;
    public static final int HOME_EGG = 14;

    /**
     * Fallback type for any config row whose type matches none of the special cases; it is
     * rendered by ConfigViewHolder.
     */
    public static final int CONFIG = 1000;

    public static final String HOMEOFFERWALL = "IRONSOURCE_OFFER_WALL";
    public static final String HOMEEGG = "HOME_EGG";

    /**
     * Config rows fill positions 0 to mHomeConfigs.size() - 1 and card rows follow, so a card's
     * index is position - mHomeConfigs.size().
     */
    private List<HomeConfigBean.HomeConfig> mHomeConfigs = new ArrayList<>();
    private List<HomeDataBean.CardDataBean> mCardDataBeans = new ArrayList<>();

    /**
     * Subscription of the Get5000 countdown, kept so countDown can dispose a running one before
     * starting again.
     */
    private Disposable mCardCountDownTask;
    /**
     * countDownView and ivBg point at the views of the most recently bound Get5000ViewHolder.
     * Countdown ticks check the tags before writing,
     * because a recycled holder may now show another row.
     */
    private TextView countDownView;
    private ImageView ivBg;
    /**
     * bgUrl and matchStr are overwritten by the binds that set them and are read only inside that
     * same bind.
     */
    private String bgUrl;
    private String matchStr;
    /**
     * Countdown target of the most recently bound HomeEggViewHolder; countDownEgg writes to it
     * only while its tag is HOME_EGG.
     */
    private TextView countDownEggView;
    /**
     * True from the first countdown tick until completion; Get5000ViewHolder reads it to restore
     * the timed banner and text when it is rebound mid-countdown.
     */
    public boolean isCounting;
    /**
     * Last formatted countdown text, for example "04 : 59" when 299 seconds remain, reused when a
     * Get5000 row binds during a countdown.
     */
    private String text;
    private ShortCutActivity shortCutActivity;


    private MainFragmentCallback mainFragment;

    /**
     * Periodic egg countdown task; countDownEgg disposes the previous one before scheduling a new
     * one.
     */
    private Disposable mCountDownEggTask;

    /**
     * Shortcut-screen constructor; a null list keeps the empty default.
     */
    public MainAdapter(ShortCutActivity shortCutActivity, final List<HomeDataBean.CardDataBean> cardDataBeans) {
        this.shortCutActivity = shortCutActivity;
        if (cardDataBeans != null) {
            mCardDataBeans = cardDataBeans;
        }
        notifyDataSetChanged();
    }

    /**
     * Fragment constructor; clicks reach the fragment through MainFragmentCallback.
     */
    public MainAdapter(MainFragmentCallback mainFagment, final List<HomeDataBean.CardDataBean> cardDataBeans) {
        mainFragment = mainFagment;
        if (cardDataBeans != null) {
            mCardDataBeans = cardDataBeans;
        }
        notifyDataSetChanged();
    }


    /**
     * Replaces a list only when its argument is non-null, so passing null keeps the current rows.
     * The lists are held by reference, not copied.
     */
    public void upData(final List<HomeConfigBean.HomeConfig> config, final List<HomeDataBean.CardDataBean> cardDataBeans) {
        if (config != null) {
            mHomeConfigs = config;
        }

        if (cardDataBeans != null) {
            mCardDataBeans = cardDataBeans;
        }
        notifyDataSetChanged();
    }

    /**
     * Picks a smaller sp size for longer numbers: 100,000,000 or more gives 22, above 1,000,000
     * gives 26, anything else 30. Exactly 1,000,000 gives 30 because the middle test is strict,
     * while 5,000,000 gives 26.
     */
    public float getTextSize(int count) {
        float textSize;
        if (count >= 100000000) {
            textSize = 22;
        } else if (count > 1000000) {
            textSize = 26;
        } else {
            textSize = 30;
        }
        return textSize;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 configs and 2 cards, positions 0 to 2 come from configs and position 4 reads card
        // index 1, returning its card_type.
        if (position < mHomeConfigs.size()) {
            HomeConfigBean.HomeConfig config = mHomeConfigs.get(position);
            LogUtils.debugTagged(TAG, "getItemViewType" + config.type);
            if (config.type.equals("BIGBANNER")) {
                return BIGBANNER;
            } else if (config.type.equals("GET5000")) {
                return GET_5000_CARD;
            } else if (config.type.equals("CAROUSEL") && config.list.size() > 0) {
                return CAROUSEL;
            } else if (config.type.equals("SCROLL") && config.list.size() > 0) {
                return SCROLL;
            }else if("FreeCoinsRefer".equals(config.type)) {
                return FREECOINS_REFER;
            } else if ("HOME_EGG".equals(config.type)) {
                return HOME_EGG;
            }
            return CONFIG;
        }

        return mCardDataBeans.get(position - mHomeConfigs.size()).getCard_type();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Card types with no case here, such as SCRATCHER, LOTTERY or WHEEL, fall through to
        // MainViewHolder. BIGBANNER2 can only come from a card row, since getItemViewType never
        // returns it for a config.
        if (viewType == CONFIG) {
            return new ConfigViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_home_config_new,
                    parent, false));
        } else if (viewType == BIGBANNER || viewType == BIGBANNER2) {
            return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_main_admob_layout,
                    parent, false));
        } else if (viewType == GET_5000_CARD) {
            // GET_5000_CARD, HOME_EGG and the default all inflate the same card layout and differ
            // only in how their holder binds it.
            return new Get5000ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_main_adapter,
                    parent, false));
        } else if (viewType == NO_SCARTCH) {
            return new NoCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_card_view,
                    parent, false));
        } else if (viewType == CAROUSEL) {
            return new CarouselViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_loop_banner,
                    parent, false));
        } else if (viewType == SCROLL) {
            return new ScrollViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_scroll_banner,
                    parent, false));
        } else if (viewType == FREECOINS_REFER) {
            return new FreeCoinsReferViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_freecoins_refer,
                    parent, false));
        } else if (HOME_EGG == viewType) {
            return new HomeEggViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_main_adapter, parent, false));
        }

        return new MainViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_main_adapter, parent, false));
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // With no payload this is a full bind. Otherwise only the first payload is inspected and
        // any further entries are ignored.
        if (payloads.size() == 0) {
            onBindViewHolder(holder, position);
        } else {
            Object payload = payloads.get(0);
            // Payload 1 refreshes just the lotto countdown text of a LOTTO config in status 2,
            // leaving the rest of the row untouched.
            if (payload instanceof Integer && (Integer) payload == 1) {
                if (holder instanceof ConfigViewHolder) {
                    // The position is read as an index into mHomeConfigs here.
                    HomeConfigBean.HomeConfig homeConfig = mHomeConfigs.get(position);
                    String configKey = homeConfig.type;
                    if ("LOTTO".equals(configKey)) {
                        if (homeConfig.status == 2) {
                            ConfigViewHolder configViewHolder = (ConfigViewHolder) holder;
                            configViewHolder.timeView.setText(LottoCountDownManager.getInstance().getRemainText());
                        }
                    }
                }
            } else if ("updateLoadingUrl".equals(payloads.get(0))) {
                if (holder instanceof ConfigViewHolder) {
                    ConfigViewHolder configViewHolder = (ConfigViewHolder) holder;
                    // The indicator is hidden first, so any row whose game is not loading, or
                    // whose progress is 0, ends up without it.
                    configViewHolder.circleProgressView.setVisibility(View.GONE);
                    HomeConfigBean.HomeConfig homeConfig = mHomeConfigs.get(position);
                    String configKey = homeConfig.type;
                    if ("GAME".equals(configKey)) {
                        if (GameManager.INSTANCE.isGameLoading(homeConfig)) {
                            int progress = GameManager.INSTANCE.getLoadProgress(homeConfig);
                            if (progress > 0) {
                                configViewHolder.circleProgressView.setVisibility(View.VISIBLE);
                                configViewHolder.circleProgressView.setRoundBottom(homeConfig.size > 1);
                                configViewHolder.circleProgressView.setProgress(progress);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        // Full binds are delegated to the holder, which reads its own list entry from the
        // position.
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return mHomeConfigs.size() + mCardDataBeans.size();
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        // Stops the periodic shake task of a config row leaving the screen; the next bindData
        // starts a new one if the row still qualifies.
        if (holder instanceof ConfigViewHolder) {
            Disposable shakeDisposable = ((ConfigViewHolder) holder).shakeDisposable;
            if (shakeDisposable != null) {
                shakeDisposable.dispose();
            }
        }
    }

    /**
     * Actions the host fragment performs for home clicks. It is set only by the fragment
     * constructor, so every call in this class is guarded by a null check.
     */
    public interface MainFragmentCallback {
        void gotoScratcher(HomeDataBean.CardDataBean cardDataBean);

        void gotoLotto();

        void gotoWheel();

        void showIronSource();

        void gotoEgg();

        void get5000();

        void load5000();
    }

    /**
     * Runs the Get5000 countdown for request_interval seconds. Observable.interval emits 0, 1, 2
     * and so on one second apart, take stops after request_interval values, and ticks are observed
     * on the main thread so views can be touched. With request_interval 300, the first tick (d =
     * 0) shows "05 : 00" and the last (d = 299) shows "00 : 01", after which completion restores
     * the plain banner. A request_interval of 0 completes without any tick. isCounting stays false
     * until the first tick, one second after the call.
     */
    public void countDown() {
        // Disposing first keeps a single countdown alive when countDown is called again, which
        // restarts it from the full interval.
        if (mCardCountDownTask != null) {
            mCardCountDownTask.dispose();
        }
        mCardCountDownTask = Observable.interval(1, TimeUnit.SECONDS)
                .take(ConfigManager.getInstance().getAppConfig().gift.request_interval)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(d -> {
                            isCounting = true;
                            // request_interval is read again on each tick, so a config change
                            // mid-countdown shifts the time shown.
                            long remain = ConfigManager.getInstance().getAppConfig().gift.request_interval - d;
                            // When either view has lost its GET_5000_CARD tag, the tick only sets
                            // isCounting, and text is not refreshed either.
                            if (countDownView != null && ivBg != null
                                    && ivBg.getTag() != null && ivBg.getTag().equals(GET_5000_CARD)
                                    && countDownView.getTag() != null && countDownView.getTag().equals(GET_5000_CARD))
                                if (remain >= 0) {
                                    countDownView.setVisibility(View.VISIBLE);
                                    ivBg.setImageResource(R.mipmap.get5000_banner_time);
                                    long minute = remain / 60;
                                    long second = remain % 60;
                                    String time = String.format("%02d : %02d", minute, second);
                                    // Cached so a Get5000 row bound between ticks can show the
                                    // current time at once.
                                    text = time;
                                    countDownView.setText(time);
                                }
                        }
                        , e -> {

                        }, () -> {
                            // Completion resets isCounting whether or not the registered views
                            // still belong to a Get5000 row.
                            isCounting = false;
                            if (countDownView != null && ivBg != null
                                    && ivBg.getTag() != null && ivBg.getTag().equals(GET_5000_CARD)
                                    && countDownView.getTag() != null && countDownView.getTag().equals(GET_5000_CARD)) {
                                ivBg.setImageResource(R.mipmap.get5000_banner);
                                countDownView.setVisibility(View.GONE);
                            }
                        });
    }

    /**
     * Shows the egg sleep time in the last registered egg view on each scheduled run. The adapter
     * only formats the value HomeDataManager holds and does not decrement it. sleep_time 3725
     * gives 3725 / 3600 = 1 hour, 125 / 60 = 2 minutes and 5 seconds, shown as "01:02:05"; zero or
     * less hides the view.
     */
    public void countDownEgg() {
        if (mCountDownEggTask != null) {
            mCountDownEggTask.dispose();
        }
        mCountDownEggTask = RunnableScheduler.schedulePeriodic(() -> {
                    // The HOME_EGG tag confirms that the registered view still belongs to an egg
                    // row before anything is written.
                    if (countDownEggView != null && countDownEggView.getTag() != null && countDownEggView.getTag().equals(HOME_EGG)) {
                        int time = HomeDataManager.getInstance().getEggs().sleep_time;
                        if (time > 0) {
                            countDownEggView.setVisibility(View.VISIBLE);
                            int hours = HomeDataManager.getInstance().getEggs().sleep_time / 3600;
                            int minutes = (HomeDataManager.getInstance().getEggs().sleep_time % 3600) / 60;
                            int seconds = HomeDataManager.getInstance().getEggs().sleep_time % 60;
                            countDownEggView.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
                        } else {
                            countDownEggView.setVisibility(View.GONE);
                        }
                    }
                }
                , 1000);
    }

    public void onScrollIdle(boolean isIdle) {
    }

    /**
     * Dispatches a click on a home config or carousel item by config.type; a type with no case
     * does nothing.
     */
    public void homeConfigClick(Context context, HomeConfigBean.HomeConfig config, boolean fromBanner) {
        switch (config.type) {
            // Game configs are launched by the holders before this method is reached, so nothing
            // is done here.
            case "GAME":
                break;
            case "SCRATCH":
                // An empty card list, or one holding only the NO_SCARTCH placeholder, shows a
                // toast instead of opening a card; otherwise the first card is opened.
                if (mCardDataBeans.size() == 0 || (mCardDataBeans.size() == 1 && mCardDataBeans.get(0).getCard_type() == NO_SCARTCH)) {
                    ToastUtils.showToastShort(R.string.no_cards_in_future);
                } else if (mainFragment != null) {
                    mainFragment.gotoScratcher(mCardDataBeans.get(0));
                }
                break;
            case "MEGA":
            case "LOTTO":
                if (mainFragment != null) {
                    mainFragment.gotoLotto();
                }
                break;
            case "WHEEL":
                if (mainFragment != null) {
                    mainFragment.gotoWheel();
                }
                break;
            case "H5":
                // For the everyday activity URL, a true result from
                // MainTabActivity.checkShowDrawDialog ends the click here, and the browser is not
                // opened.
                if (ConfigConstants.H5Urls.everydayActivityUrl.equals(config.url) && MainTabActivity.checkShowDrawDialog(context)) {
                    return;
                }
                // Extra events are recorded for URLs ending in #/qualifying or containing
                // loot-master/index.html; every H5 click that gets this far opens the browser.
                if (config.url.endsWith("#/qualifying")) {
                    AnalyticsTracker.trackEvent("ga_bu_banner_qualify_click");
                } else if(config.url.contains("loot-master/index.html")) {
                    AnalyticsTracker.trackEvent("ga_bu_loot_master_banner");
                }
                BrowserActivity.start(context, ConfigConstants.H5Urls.buildH5Url(config.url));
                break;
            case "OFFER_WALL": {
                // The click is handled by an EventBus subscriber, not here; the message carries
                // only what = 2.
                Message message = Message.obtain();
                message.what = 2;
                EventBus.getDefault().post(message);
                break;
            }
            case "IRONSOURCE_OFFER_WALL": {
                if (mainFragment != null) {
                    mainFragment.showIronSource();
                }
                break;
            }
            case "GET5000":
                if (mainFragment != null) {
                    mainFragment.get5000();
                }
                break;
            // Opens the first listed game that matches config.game_id, then stops searching. With
            // no list or no match nothing opens, and only the caller's click event is recorded.
            case "BAOQU": {
                List<GameInfo> games = com.cmcm.cmgame.CmGameSdk.getGameList();
                if (games != null) {
                    for (GameInfo game : games) {
                        if (game.getGameId().equals(config.game_id)) {
                            H5GameActivity.show(context, game);
                            AnalyticsTracker.trackEventWithValue("ga_pv_home_gamelink_opensuccess", config.game_id);
                            break;
                        }
                    }
                }
                break;
            }
            case "LEADER_BOARD": {
                // LEADER_BOARD and PIGGY_BANK start their activities through startActivitySafely,
                // which skips a null intent.
                Intent intent = new Intent(context, LeaderBoardActivity.class);
                startActivitySafely(context, intent);
                break;
            }
            case "PIGGY_BANK": {
                AnalyticsTracker.trackEvent("ga_bu_piggy_banner");
                Intent intent = new Intent(context, PiggyBankActivity.class);
                startActivitySafely(context, intent);
                break;
            }
        }
    }

    /**
     * Preference key marking a config as clicked: type "GAME" with game_id "g1" gives
     * "card_clicked_GAMEg1", and a null game_id is concatenated as "null". It is set on click and
     * read in bindData to stop the shake.
     */
    private String getConfigKey(HomeConfigBean.HomeConfig config) {
        return "card_clicked_" + config.type + config.game_id;
    }

    /**
     * Starts the activity unless the intent is null. The context must be non-null.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Common base that lets the adapter bind any row through bindData(position); each subclass
     * decides whether the position indexes configs or cards.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View view) {
            super(view);
        }

        public abstract void bindData(int position);
    }


    /**
     * Row for a NO_SCARTCH card; its layout needs no data.
     */
    public class NoCardViewHolder extends BaseViewHolder {
        public NoCardViewHolder(View v) {
            super(v);
        }

        public void bindData(int position) {
        }
    }

    /**
     * Row for a generic home config: a cover whose layout depends on config.size, plus an optional
     * title, tag badge, lotto overlay, game load progress and shake animation.
     */
    @SuppressWarnings("NullableProblems")
    public class ConfigViewHolder extends BaseViewHolder {
        @BindView(R.id.titleView)
        TextView titleView;
        @BindView(R.id.subTitleView)
        TextView subTitleView;
        @BindView(R.id.coverView)
        ImageView coverView;
        @BindView(R.id.tagView)
        TextView tagView;

        @BindView(R.id.lottoLayout)
        View lottoLayout;
        @BindView(R.id.lottoTimeView)
        View lottoTimeView;
        @BindView(R.id.timeView)
        TextView timeView;
        @BindView(R.id.checkResultView)
        View checkResultView;

        @BindView(R.id.bigMaskView)
        View bigMaskView;
        @BindView(R.id.maskTitleView)
        TextView maskTitleView;

        @BindView(R.id.circleProgressView)
        CircleProgressView circleProgressView;
        @BindView(R.id.titleLayout)
        View titleLayout;

        /**
         * Periodic task that replays the shake animation while itemView's tag is "shake"; it is
         * disposed on rebind and when the row is detached.
         */
        private Disposable shakeDisposable;

        public ConfigViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            ViewEffects.enablePressEffect(v);
            // Registered once per holder and reads the current position on each click, so it stays
            // correct after the holder is rebound.
            v.setOnClickListener(v1 -> {
                // NO_POSITION means the row is being removed or is not laid out yet, so the click
                // is dropped.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                HomeConfigBean.HomeConfig config = mHomeConfigs.get(getAdapterPosition());
                // Remembering the click stops later binds from starting the shake for this config.
                AppPreferences.getInstance().putBoolean(getConfigKey(config), true);
                // Changing the tag makes the running shake task clear the animation instead of
                // replaying it.
                v1.setTag("clearShake");
                v1.clearAnimation();

                if ("GAME".equals(config.type)) {
                    GameInterface.loadStartTime = System.currentTimeMillis();
                    circleProgressView.setProgress(0);
                    // Refreshes every config row with the progress payload, so each one re-checks
                    // whether its game is loading and shows or hides its indicator.
                    notifyItemRangeChanged(0, mHomeConfigs.size(), "updateLoadingUrl");
                    // The position is captured at click time, and the load callbacks refresh that
                    // index.
                    int pos = getAdapterPosition();
                    GameManager.INSTANCE.launchGame(v.getContext(), config
                            , new GameManager.GameLoadCallback() {
                                @Override
                                public void onProgress(int progress) {
                                    notifyItemChanged(pos, "updateLoadingUrl");
                                }

                                @Override
                                public void onSuccess(String url) {
                                    notifyItemChanged(pos, "updateLoadingUrl");

                                    // On the shortcut screen the success event is keyed by game
                                    // name; elsewhere it is keyed by game_id.
                                    if (shortCutActivity != null) {
                                        AnalyticsTracker.trackEventWithValue("ga_bu_icon_open_game", config.name);
                                    } else {
                                        AnalyticsTracker.trackEventWithValue("ga_pv_home_gamelink_opensuccess", config.game_id);
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    notifyItemChanged(pos, "updateLoadingUrl");
                                }
                            });
                    // On the shortcut screen the launched config is also handed to the activity.
                    if (shortCutActivity != null) {
                        shortCutActivity.setGame(config);
                    }
                } else {
                    homeConfigClick(v1.getContext(), config, false);
                }
                // Every click, game or not, is recorded with game_id when present, else with
                // config.type.
                if (TextUtils.isEmpty(config.game_id)) {
                    AnalyticsTracker.trackEventWithValue("ga_bu_home_game_click", config.type);
                } else {
                    AnalyticsTracker.trackEventWithValue("ga_bu_home_game_click", config.game_id);
                }
            });
        }

        @Override
        public void bindData(int position) {
            HomeConfigBean.HomeConfig config = mHomeConfigs.get(position);

            // Overlays, progress and title start hidden and the shake is cleared, because a
            // recycled holder may still show the previous row's state.
            maskTitleView.setVisibility(View.GONE);
            bigMaskView.setVisibility(View.GONE);
            circleProgressView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            itemView.setTag("clearShake");
            itemView.clearAnimation();

            // Sizes above 3 show only a full cover. Size 3 shows a left-aligned title over a
            // translucent strip, and smaller sizes show a centered title with no background.
            if (config.size > 3) {
                // A SCRATCH banner with no real cards shows the mask image and the no-cards text
                // instead of its cover.
                if ("SCRATCH".equals(config.type) && (mCardDataBeans.size() == 0 ||
                        (mCardDataBeans.size() == 1 && mCardDataBeans.get(0).getCard_type() == NO_SCARTCH))) {
                    coverView.setImageResource(R.mipmap.scratch_banner_mask);
                    maskTitleView.setVisibility(View.VISIBLE);
                    maskTitleView.setText(R.string.no_cards_in_future);
                } else if (!TextUtils.isEmpty(config.cover)) {
                    LuckyGlide.luckyGlideWith(itemView).load(config.cover).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).error(R.drawable.ic_game_ph_6).placeholder(R.drawable.ic_game_ph_6).into(coverView);
                } else {
                    coverView.setImageResource(R.mipmap.img_card_unloaded);
                }
            } else {
                titleLayout.setVisibility(View.VISIBLE);
                titleView.setText(config.name);
                subTitleView.setText(AppGlobals.getApplication().getString(R.string.many_players, config.players));
                if (config.size == 3) {
                    titleView.setGravity(Gravity.START);
                    subTitleView.setGravity(Gravity.START);
                    titleLayout.setBackgroundResource(R.drawable.bg_translucent_bottom_radius);
                } else {
                    titleView.setGravity(Gravity.CENTER);
                    subTitleView.setGravity(Gravity.CENTER);
                    titleLayout.setBackground(null);
                }
                if (!TextUtils.isEmpty(config.icon)) {
                    LuckyGlide.luckyGlideWith(itemView).load(config.icon).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).placeholder(config.size == 3 ? R.drawable.ic_game_ph_3 : R.drawable.ic_game_ph_2).into(coverView);
                } else {
                    coverView.setImageResource(config.size == 3 ? R.drawable.ic_game_ph_3 : R.drawable.ic_game_ph_2);
                }

                // Shaking starts only for sizes up to 3, when the config asks for it and has not
                // been clicked. A previous task is disposed before it is replaced, so the field
                // never holds more than one.
                boolean clicked = AppPreferences.getInstance().getBoolean(getConfigKey(config), false);
                if (config.shake && !clicked) {
                    itemView.setTag("shake");
                    if (shakeDisposable != null) {
                        shakeDisposable.dispose();
                    }
                    // Each run checks the tag, so setting any other tag stops the animation
                    // without disposing the task.
                    shakeDisposable = RunnableScheduler.schedulePeriodic(() -> {
                        if ("shake".equals(itemView.getTag())) {
                            itemView.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.shake_anim));
                        } else {
                            itemView.clearAnimation();
                        }
                    }, 1000);
                }
            }

            // Lotto views are hidden for every type; only the LOTTO branch below shows them again.
            lottoLayout.setVisibility(View.GONE);
            lottoTimeView.setVisibility(View.GONE);
            checkResultView.setVisibility(View.GONE);

            if ("LOTTO".equals(config.type)) {
                // The lotto open time is saved on every bind of a LOTTO config.
                AppPreferences.getInstance().setLottoEndTime(config.open_time);
                // Status 1 shows the plain card. Status 2 adds the mask and the countdown text,
                // status 3 adds the mask and the check-result view, and any other status shows
                // only the mask.
                if (config.status == 1) {
                    lottoLayout.setVisibility(View.GONE);
                } else {
                    bigMaskView.setVisibility(View.VISIBLE);

                    if (config.status == 2) {
                        lottoLayout.setVisibility(View.VISIBLE);
                        titleLayout.setVisibility(View.GONE);
                        lottoTimeView.setVisibility(View.VISIBLE);
                        timeView.setText(LottoCountDownManager.getInstance().getRemainText());
                    } else if (config.status == 3) {
                        lottoLayout.setVisibility(View.VISIBLE);
                        titleLayout.setVisibility(View.GONE);
                        lottoTimeView.setVisibility(View.GONE);
                        checkResultView.setVisibility(View.VISIBLE);
                    }
                }
            } else if ("GAME".equals(config.type)) {
                // While the game is loading with progress above 0 the indicator is shown;
                // otherwise the game is preloaded when Wi-Fi is connected and config.preload is
                // set.
                int progress = GameManager.INSTANCE.getLoadProgress(config);
                if (GameManager.INSTANCE.isGameLoading(config) && progress > 0) {
                    circleProgressView.setRoundBottom(config.size > 1);
                    circleProgressView.setVisibility(View.VISIBLE);
                    circleProgressView.setProgress(progress);
                } else {
                    if (NetworkUtils.isWifiConnected() && config.preload) {
                        GameManager.INSTANCE.preloadGame(itemView.getContext(), config);
                    }
                }
            }

            // An empty or null tag hides the badge.
            if (TextUtils.isEmpty(config.tag)) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(config.tag);
            }
        }
    }

    /**
     * Card row for entries of mCardDataBeans; only SCRATCHER cards get content and a click action
     * here.
     */
    @SuppressWarnings("NullableProblems")
    public class MainViewHolder extends BaseViewHolder {
        @BindView(R.id.rv_whole)
        RelativeLayout rvWhole;
        @BindView(R.id.tv_match)
        TextView tvMatch;
        @BindView(R.id.iv_bg)
        ImageView ivBg;
        @BindView(R.id.iv_scratcher_bg)
        ImageView ivScratcherBg;
        @BindView(R.id.iv_match)
        ImageView ivMatch;
        @BindView(R.id.ll_bottom)
        LinearLayout llBottom;
        @BindView(R.id.iv_reward)
        ImageView ivReward;
        @BindView(R.id.tv_number)
        AppCompatTextView tvNumber;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.ll_lotto)
        LinearLayout llLotto;
        @BindView(R.id.tv_result)
        TextView tvResult;
        @BindView(R.id.checkResultView)
        ImageView checkResultView;
        @BindView(R.id.get5000CountDownView)
        StrokeTextView get5000CountDownView;

        public MainViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @Override
        public void bindData(int position) {
            // Cards follow the configs, so position minus the config count gives the card index:
            // with 3 configs, position 5 is card 2.
            HomeDataBean.CardDataBean cardDataBean = mCardDataBeans.get(position - mHomeConfigs.size());
            // Shared views are reset first because the holder may be reused for another card.
            llBottom.setVisibility(View.GONE);
            llLotto.setVisibility(View.GONE);
            ivBg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            checkResultView.setVisibility(View.GONE);
            ViewEffects.enablePressEffect(rvWhole);
            get5000CountDownView.setVisibility(View.GONE);
            get5000CountDownView.setGradientColor(new int[]{0xFFFD8B00, 0xFFF54D00});
            get5000CountDownView.setTag(cardDataBean.getCard_type());
            ivBg.setTag(cardDataBean.getCard_type());
            ivBg.clearAnimation();

            if (cardDataBean.getCard_type() == SCRATCHER) {
                ivScratcherBg.setVisibility(View.VISIBLE);
                ivBg.setVisibility(View.GONE);
                llBottom.setVisibility(View.VISIBLE);

                String str = itemView.getContext().getString(R.string.scratcher_match);
                String space = " ";
                tvMatch.setText(str + StringUtils.normalize(space + cardDataBean.getMatch_num()));

                // Cash takes precedence over coins. A positive cash reward shows a currency value
                // (amount divided by basePrice) at 30sp. A positive coin reward shows the coin
                // icon at a size from getTextSize, for example 26sp for 2,000,000 coins. When
                // neither is positive the bottom bar is hidden.
                if (cardDataBean.getReward_cash_num() > 0) {
                    tvNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSize(0));
                    ivReward.setVisibility(View.GONE);
                    double value = cardDataBean.getReward_cash_num()
                            / ConfigConstants.RewardConstants.basePrice;
                    tvNumber.setText(CurrencyFormatter.formatCurrency(value));
                } else if (cardDataBean.getReward_coin_num() > 0) {
                    ivReward.setVisibility(View.VISIBLE);
                    ivReward.setImageResource(R.mipmap.ic_coin_normal);
                    String numberStr = CurrencyFormatter.formatNumber(cardDataBean.getReward_coin_num());
                    tvNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSize(cardDataBean.getReward_coin_num()));
                    tvNumber.setText(numberStr);
                } else {
                    llBottom.setVisibility(View.GONE);
                }

                // A missing cover falls back to the unloaded placeholder; a present one loads with
                // that same image as placeholder and error.
                if (cardDataBean.getCover() != null) {
                    bgUrl = StringUtils.normalize(cardDataBean.getCover().getUrl());
                    LuckyGlide.luckyGlideWith(ivScratcherBg).load(bgUrl).placeholder(R.mipmap.img_card_unloaded_new).error(R.mipmap.img_card_unloaded_new).into(ivScratcherBg);
                } else {
                    ivScratcherBg.setImageResource(R.mipmap.img_card_unloaded_new);
                }
                // matchStr is set to null when the card has no match element, so an earlier card's
                // URL is not passed to ImageManager.
                if (cardDataBean.getMatch_element() != null) {
                    matchStr = StringUtils.normalize(cardDataBean.getMatch_element().getUrl());
                    ivMatch.setTag(matchStr);
                } else {
                    matchStr = null;
                }
                ImageManager.getInstance().load(matchStr, ivMatch);

                // The listener captures this bind's card, so it is replaced on every bind.
                rvWhole.setOnClickListener(view -> {
                    if (mainFragment != null) {
                        mainFragment.gotoScratcher(cardDataBean);
                    }
                });
            }
        }
    }

    /**
     * Egg row built from a config entry; it shows the name and cover and registers its countdown
     * view for countDownEgg.
     */
    @SuppressWarnings("NullableProblems")
    public class HomeEggViewHolder extends BaseViewHolder {
        @BindView(R.id.rv_whole)
        RelativeLayout rvWhole;
        @BindView(R.id.tv_match)
        TextView tvMatch;
        @BindView(R.id.iv_bg)
        ImageView ivBg;
        @BindView(R.id.iv_scratcher_bg)
        ImageView ivScratcherBg;
        @BindView(R.id.iv_match)
        ImageView ivMatch;
        @BindView(R.id.ll_bottom)
        LinearLayout llBottom;
        @BindView(R.id.iv_reward)
        ImageView ivReward;
        @BindView(R.id.tv_number)
        AppCompatTextView tvNumber;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.ll_lotto)
        LinearLayout llLotto;
        @BindView(R.id.tv_result)
        TextView tvResult;
        @BindView(R.id.checkResultView)
        ImageView checkResultView;
        @BindView(R.id.get5000CountDownView)
        StrokeTextView get5000CountDownView;

        public HomeEggViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @Override
        public void bindData(int position) {
            HomeConfigBean.HomeConfig cardDataBean = mHomeConfigs.get(position);
            // A null config ends the bind before any reset, leaving the previous contents in
            // place.
            if (cardDataBean == null) return;
            llBottom.setVisibility(View.GONE);
            llLotto.setVisibility(View.GONE);
            ivBg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            checkResultView.setVisibility(View.GONE);
            ViewEffects.enablePressEffect(rvWhole);
            get5000CountDownView.setVisibility(View.GONE);
            // A gradient of a single color, unlike the two-color gradient used by the other card
            // rows.
            get5000CountDownView.setGradientColor(new int[]{0xFFFFFFFF, 0xFFFFFFFF});
            get5000CountDownView.setTag(HOME_EGG);
            // Registers this view as the target of countDownEgg; the HOME_EGG tag set above is
            // what lets the ticks write to it.
            countDownEggView = get5000CountDownView;

            llBottom.setVisibility(View.GONE);
            ivBg.setVisibility(View.VISIBLE);
            ivScratcherBg.setVisibility(View.GONE);

            tvMatch.setText(cardDataBean.name);
            bgUrl = StringUtils.normalize(cardDataBean.cover);
            LuckyGlide.luckyGlideWith(ivBg).load(bgUrl).placeholder(R.drawable.ic_game_ph_6).error(R.drawable.ic_game_ph_6).into(ivBg);

            rvWhole.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mainFragment != null) {
                        mainFragment.gotoEgg();
                    }
                }
            });
        }
    }

    /**
     * Get-5000 banner row. It does not read its list entry; its state comes from the adapter's
     * countdown fields.
     */
    @SuppressWarnings("NullableProblems")
    public class Get5000ViewHolder extends BaseViewHolder {
        @BindView(R.id.rv_whole)
        RelativeLayout rvWhole;
        @BindView(R.id.tv_match)
        TextView tvMatch;
        @BindView(R.id.iv_bg)
        ImageView ivBg;
        @BindView(R.id.iv_scratcher_bg)
        ImageView ivScratcherBg;
        @BindView(R.id.iv_match)
        ImageView ivMatch;
        @BindView(R.id.ll_bottom)
        LinearLayout llBottom;
        @BindView(R.id.iv_reward)
        ImageView ivReward;
        @BindView(R.id.tv_number)
        AppCompatTextView tvNumber;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.ll_lotto)
        LinearLayout llLotto;
        @BindView(R.id.tv_result)
        TextView tvResult;
        @BindView(R.id.checkResultView)
        ImageView checkResultView;
        @BindView(R.id.get5000CountDownView)
        StrokeTextView get5000CountDownView;

        public Get5000ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @Override
        public void bindData(int position) {
            llBottom.setVisibility(View.GONE);
            llLotto.setVisibility(View.GONE);
            ivBg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            checkResultView.setVisibility(View.GONE);
            ViewEffects.enablePressEffect(rvWhole);
            get5000CountDownView.setVisibility(View.GONE);
            get5000CountDownView.setGradientColor(new int[]{0xFFFD8B00, 0xFFF54D00});
            get5000CountDownView.setTag(GET_5000_CARD);
            ivBg.setTag(GET_5000_CARD);
            ivBg.clearAnimation();
            // Registers this holder's views as the countdown targets, so ticks write to whichever
            // Get5000 row was bound last.
            countDownView = get5000CountDownView;
            MainAdapter.this.ivBg = ivBg;

            llBottom.setVisibility(View.GONE);
            ivScratcherBg.setVisibility(View.GONE);
            ivBg.setVisibility(View.VISIBLE);
            // Restores the countdown look on rebind: while isCounting is true, the timed banner
            // and the last tick's text show at once without waiting for the next tick.
            ivBg.setImageResource(isCounting ? R.mipmap.get5000_banner_time : R.mipmap.get5000_banner);
            tvMatch.setText(R.string.get_5000);
            get5000CountDownView.setVisibility(isCounting ? View.VISIBLE : View.GONE);
            if (isCounting) {
                get5000CountDownView.setText(text);
            }
            // load5000 is requested on every bind of this row, including rebinds after scrolling.
            if (mainFragment != null) {
                mainFragment.load5000();
            }
            rvWhole.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mainFragment != null) {
                        mainFragment.get5000();
                    }
                }
            });
        }
    }


    /**
     * Banner ad row used for a BIGBANNER config and for BIGBANNER or BIGBANNER2 cards; each bind
     * requests a banner, and the listener fills the container.
     */
    public class AdViewHolder extends BaseViewHolder {

        @BindView(R.id.ad_container)
        FrameLayout adsView;

        public AdViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void bindData(int position) {
            // A config row uses config.height when it is positive and the fluid size otherwise; a
            // card row always uses home_banner2_height from the app config.
            AdSize adSize = AdSize.FLUID;
            int bannerType;
            if (position < mHomeConfigs.size()) {
                HomeConfigBean.HomeConfig config = mHomeConfigs.get(position);
                bannerType = BIGBANNER;
                if (config.height > 0) {
                    adSize = new AdSize(-1, config.height);
                }
            } else {
                HomeDataBean.CardDataBean cardDataBean = mCardDataBeans.get(position - mHomeConfigs.size());
                // For card rows the banner type is the card's own type, which is BIGBANNER or
                // BIGBANNER2 for rows that reach this holder.
                bannerType = cardDataBean.getCard_type();
                adSize = new AdSize(-1, ConfigManager.getInstance().getAppConfig().home_banner2_height);
            }

            // A container tagged "AppRefer" stays hidden. Otherwise it is shown only if an earlier
            // ad view is still inside, so an empty container takes no space while the request is
            // pending.
            if (adsView.getTag() != null && "AppRefer".equals(adsView.getTag())) {
                adsView.setVisibility(View.GONE);
            } else {
                adsView.setVisibility(adsView.getChildCount() == 0 ? View.GONE : View.VISIBLE);
            }

            String displayName = getPlacementNameFromType(bannerType);
            EventTracker.trackAdRequest(displayName);

            // A new banner is requested on every bind, including rebinds of the same row.
            AdManager.getInstance().loadBannerPlacement(
                    displayName,
                    adSize,
                    new AdLoadListener(AdViewHolder.this, bannerType, adSize.height)
            );
        }

        /**
         * The shortcut screen always uses icon_homebanner; otherwise BIGBANNER maps to
         * home_bigbanner and any other type to home_bigbanner2.
         */
        public String getPlacementNameFromType(int bannerType) {
            if (shortCutActivity != null) {
                return "icon_homebanner";
            } else {
                if (bannerType == BIGBANNER) {
                    return "home_bigbanner";
                } else {
                    return "home_bigbanner2";
                }
            }
        }

        /**
         * Reports ad events for one bind and inserts the shown ad into this holder's container.
         * Event names are chosen in a fixed order (shortcut screen first, then BIGBANNER, then
         * BIGBANNER2), and other types send nothing.
         */
        private class AdLoadListener extends AdListener {
            WeakReference<AdViewHolder> holderRef;
            private int bannerType;
            private int adSizeMode;

            public AdLoadListener(AdViewHolder holder, int type, int sizeMode) {
                holderRef = new WeakReference<>(holder);
                bannerType = type;
                adSizeMode = sizeMode;
            }

            @Override
            public void onAdRequested(AdConfigBean.AdConfig.AdUnit unit) {
                super.onAdRequested(unit);
                if (shortCutActivity != null) {
                    AnalyticsTracker.trackAdEvent("ga_pv_HomeGamePage", "ga_ad_request_icon_homebanner", unit.platform, unit.ad_id);
                } else if(bannerType == BIGBANNER) {
                    AnalyticsTracker.trackAdEvent("ga_pv_HomePage", "ga_ad_request_homebanner1", unit.platform, unit.ad_id);
                }else if(bannerType==BIGBANNER2){
                    AnalyticsTracker.trackAdEvent("ga_pv_HomePage","ga_ad_request_homebanner2", unit.platform, unit.ad_id);
                }
            }

            @Override
            public void onAdFailed(AdFailure error, AdConfigBean.AdConfig.AdUnit unit) {
                LogUtils.error("failed to load");
                if (shortCutActivity != null) {
                    AnalyticsTracker.trackAdEvent("ga_pv_HomeGamePage", "ga_ad_fail_icon_homebanner", unit.platform, unit.ad_id, error.code, error.message);
                } else if (bannerType == BIGBANNER) {
                    AnalyticsTracker.trackAdEvent("ga_pv_HomePage", "ga_ad_fail_homebanner1", unit.platform, unit.ad_id, error.code, error.message);
                }else if(bannerType==BIGBANNER2){
                    AnalyticsTracker.trackAdEvent("ga_pv_HomePage","ga_ad_fail_homebanner2", unit.platform, unit.ad_id, error.code, error.message);
                }
                // After a failure the container shows a refer view instead of staying empty.
                ReferViewHelper.showReferView(adsView, 0, "homecard");
            }

            @Override
            public void onAdShown(AdInstance ad, boolean immediate) {
                LogUtils.debug("ad loaded:" + (bannerType == BIGBANNER ? "home_banner" : "home_banner2"));
                AdViewHolder holder = holderRef.get();
                // The ad is added only while the weakly held holder can still be reached.
                if (holder != null && adsView != null) {
                    adsView.setVisibility(View.VISIBLE);
                    ad.setVisibility(adSizeMode);
                    View view = ad.getView();
                    // If this ad view is already the container's first child, the method returns
                    // early and no fill or show events are sent.
                    if (adsView.getChildCount() > 0 && adsView.getChildAt(0) == view) {
                        // the same ad view is already attached, nothing to re-add
                        LogUtils.info("mainadapter:same ad view already exists");
                        return;
                    }
                    // An Android View can have only one parent, so the ad view is detached from
                    // any earlier container before being added here.
                    adsView.removeAllViews();
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                    );
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    adsView.addView(view, params);

                    if (shortCutActivity != null) {
                        // The fill event is sent only when the ad was not shown immediately; the
                        // show event is sent in both cases, together with the immediate flag.
                        if (!immediate) {
                            AnalyticsTracker.trackAdEvent("ga_pv_HomeGamePage", "ga_ad_fill_icon_homebanner", ad.getPlatform(), ad.getAdId());
                        }
                        AnalyticsTracker.trackAdEvent("ga_pv_HomeGamePage", "ga_ad_show_icon_homebanner", ad.getPlatform(), ad.getAdId(), immediate);
                    } else {
                        if (bannerType == BIGBANNER) {
                            if (!immediate) {
                                AnalyticsTracker.trackAdEvent("ga_pv_HomePage", "ga_ad_fill_homebanner1", ad.getPlatform(), ad.getAdId());
                            }
                            AnalyticsTracker.trackAdEvent("ga_pv_HomePage", "ga_ad_show_homebanner1", ad.getPlatform(), ad.getAdId(), immediate);

                            EventTracker.trackAdShow("home_bigbanner");
                        }else if(bannerType==BIGBANNER2){
                            if (!immediate) {
                                AnalyticsTracker.trackAdEvent("ga_pv_HomePage","ga_ad_fill_homebanner2", ad.getPlatform(), ad.getAdId());
                            }
                            AnalyticsTracker.trackAdEvent("ga_pv_HomePage","ga_ad_show_homebanner2", ad.getPlatform(), ad.getAdId(), immediate);

                            EventTracker.trackAdShow("home_bigbanner2");
                        }
                    }
                }
            }

            @Override
            public void onAdLoaded(AdConfigBean.AdConfig.AdUnit unit) {
                // This callback sends the click events for the banner, chosen by the same screen
                // and type order.
                LogUtils.info("ad clicked");
                if (shortCutActivity != null) {
                    AnalyticsTracker.trackAdEvent("ga_pv_HomeGamePage", "ga_ad_click_icon_homebanner", unit.platform, unit.ad_id);
                } else if (bannerType == BIGBANNER) {
                    AnalyticsTracker.trackAdEvent("ga_pv_HomePage", "ga_ad_click_homebanner1", unit.platform, unit.ad_id);
                }else if(bannerType==BIGBANNER2){
                    AnalyticsTracker.trackAdEvent("ga_pv_HomePage","ga_ad_click_homebanner2", unit.platform, unit.ad_id);
                }
            }

            @Override
            public void onAdImpression(AdConfigBean.AdConfig.AdUnit unit) {
                LogUtils.error("ad show:" + (bannerType == BIGBANNER ? "home_banner" : "home_banner2"));
                if (shortCutActivity != null) {
                    AnalyticsTracker.trackAdEvent("ga_pv_HomeGamePage", "ga_ad_impression_icon_homebanner", unit.platform, unit.ad_id);
                } else if (bannerType == BIGBANNER) {
                    AnalyticsTracker.trackAdEvent("ga_pv_HomePage", "ga_ad_impression_homebanner1", unit.platform, unit.ad_id);
                }else if(bannerType==BIGBANNER2){
                    AnalyticsTracker.trackAdEvent("ga_pv_HomePage","ga_ad_impression_homebanner2", unit.platform, unit.ad_id);
                }
            }
        }
    }

    /**
     * Refer row for a FreeCoinsRefer config; its image view is looked up directly rather than
     * bound by annotation.
     */
    public class FreeCoinsReferViewHolder extends BaseViewHolder {
        private ImageView referIV;

        private FreeCoinsReferViewHolder(View v) {
            super(v);
            referIV = (ImageView) v.findViewById(R.id.referIV);
        }

        @Override
        public void bindData(int position) {
            HomeConfigBean.HomeConfig config = mHomeConfigs.get(position);
            if (config == null) return;
            // Loads the refer image from config.cover and passes config.url with the homefreecoins
            // source.
            ReferViewHelper.loadReferImage(config.cover, config.url, referIV, "homefreecoins");
        }
    }


    /**
     * Auto-scrolling banner built from the list of a CAROUSEL config row.
     */
    @SuppressWarnings("NullableProblems")
    public class CarouselViewHolder extends BaseViewHolder {

        @BindView(R.id.carouselView)
        CarouselView carouselView;

        public CarouselViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @Override
        public void bindData(final int position) {
            final HomeConfigBean.HomeConfig config = mHomeConfigs.get(position);
            // The carousel is paused while its page count and listeners are replaced for the new
            // config; a null list gives 0 pages.
            carouselView.pauseCarousel();
            carouselView.setPageCount(config.list == null ? 0 : config.list.size());
            // Items of type HomeCarouselRefer load through ReferViewHelper; all others load their
            // cover, with the unloaded image as placeholder and error.
            carouselView.setImageListener((pos, imageView) -> {
                if(config!=null && config.list!=null && config.list.size()>pos && "HomeCarouselRefer".equals(config.list.get(pos).type)) {
                    ReferViewHelper.loadReferIcon(config.list.get(pos).url, config.list.get(pos).cover, imageView);
                } else {
                    LuckyGlide.luckyGlideWith(imageView).load(config.list.get(pos).cover).placeholder(R.mipmap.img_card_unloaded).error(R.mipmap.img_card_unloaded).into(imageView);
                }
            });
            carouselView.setImageClickListener(pos -> {
                AnalyticsTracker.trackEventWithValue("Scratcher_banner_click", String.valueOf(pos));
                HomeConfigBean.HomeConfig item = config.list.get(pos);
                if ("GAME".equals(item.type)) {
                    GameInterface.loadStartTime = System.currentTimeMillis();
                    // The carousel's context must be a BaseActivity, because it is cast to call
                    // showProgress and dismissProgress around the launch.
                    final BaseActivity context = (BaseActivity) carouselView.getContext();
                    context.showProgress();
                    GameManager.INSTANCE.launchGame(context, item
                            , new GameManager.GameLoadCallback() {
                                @Override
                                public void onSuccess(String url) {
                                    context.dismissProgress();
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    context.dismissProgress();
                                }

                                @Override
                                public void onProgress(int progress) {
                                }
                            });
                    // The open-success event is sent right after launchGame is called, not from
                    // onSuccess.
                    AnalyticsTracker.trackEventWithValue("ga_pv_home_gamelink_opensuccess", item.game_id);
                } else if("HomeCarouselRefer".equals(item.type)) {
                    ReferViewHelper.openReferLink(carouselView.getContext(), item.url, "homebanner");
                } else {
                    // Other item types use the same dispatch as config rows, with fromBanner set
                    // to true.
                    homeConfigClick(carouselView.getContext(), item, true);
                }
                if (TextUtils.isEmpty(item.game_id)) {
                    AnalyticsTracker.trackEventWithValue("ga_bu_home_game_click", item.type);
                } else {
                    AnalyticsTracker.trackEventWithValue("ga_bu_home_game_click", item.game_id);
                }
            });
        }
    }


    /**
     * Scrolling banner that hands config.list to NewCarouselView and handles item clicks the same
     * way as the carousel row.
     */
    @SuppressWarnings("NullableProblems")
    public class ScrollViewHolder extends BaseViewHolder {

        @BindView(R.id.carouselView)
        NewCarouselView carouselView;

        public ScrollViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @Override
        public void bindData(final int position) {
            final HomeConfigBean.HomeConfig config = mHomeConfigs.get(position);
            carouselView.setConfigs(config.list);
            carouselView.setItemClickListener(pos -> {
                AnalyticsTracker.trackEventWithValue("Scratcher_banner_click", String.valueOf(pos));
                HomeConfigBean.HomeConfig item = config.list.get(pos);
                if ("GAME".equals(item.type)) {
                    GameInterface.loadStartTime = System.currentTimeMillis();
                    // As in the carousel row, the context is cast to BaseActivity for showProgress
                    // and dismissProgress.
                    final BaseActivity context = (BaseActivity) carouselView.getContext();
                    context.showProgress();
                    GameManager.INSTANCE.launchGame(context, item
                            , new GameManager.GameLoadCallback() {
                                @Override
                                public void onSuccess(String url) {
                                    context.dismissProgress();
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    context.dismissProgress();
                                }

                                @Override
                                public void onProgress(int progress) {
                                }
                            });
                    AnalyticsTracker.trackEventWithValue("ga_pv_home_gamelink_opensuccess", item.game_id);
                } else if("HomeCarouselRefer".equals(item.type)) {
                    ReferViewHelper.openReferLink(carouselView.getContext(), item.url, "homebanner");
                } else {
                    homeConfigClick(carouselView.getContext(), item, true);
                }
                if (TextUtils.isEmpty(item.game_id)) {
                    AnalyticsTracker.trackEventWithValue("ga_bu_home_game_click", item.type);
                } else {
                    AnalyticsTracker.trackEventWithValue("ga_bu_home_game_click", item.game_id);
                }
                return null;
            });
        }
    }
}
