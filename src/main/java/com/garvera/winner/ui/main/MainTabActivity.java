/*
 * Runs the three-tab main screen for a user with a stored token, and closes at once when there is
 * none. Bottom buttons drive a pager of three fragments that cannot be swiped, and only the home
 * tab shows a draggable floating icon: a gift box, an offerwall entry or a referral link.
 * Notification and push extras from the launch intent wait until an EventBus Message with what ==
 * 3 arrives; whichever of that event and handleIntent comes second does the handling, once. The
 * screen also polls user status every two minutes while in the foreground, reacts to the app
 * entering foreground or background, and asks for two back presses to exit, which may show an exit
 * ad. Referral parameters from the Branch SDK set the ad channel and, on a first session, store a
 * game type.
 */
package com.garvera.winner.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.Gson;
import com.sylelix.innosdk.pb.InnoMain;
import com.garvera.winner.R;
import com.garvera.winner.ad.SplashAdManager;
import com.garvera.winner.ad.ExitAdStrategy;
import com.garvera.winner.ad.offerwall.OfferwallFactory;
import com.garvera.winner.ad.offerwall.OfferwallLoader;
import com.garvera.winner.adlibrary.AdManager;
import com.garvera.winner.common.AppGlobals;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.bean.AppConfig;
import com.garvera.winner.common.bean.EveryDayMission;
import com.garvera.winner.common.bean.HomeConfigBean;
import com.garvera.winner.common.bean.StatusBean;
import com.garvera.winner.common.bean.TokenBean;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.common.http.ApiException;
import com.garvera.winner.common.rx.RunnableScheduler;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.utils.ForegroundMonitor;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.common.utils.StringUtils;
import com.garvera.winner.common.utils.TimeUtils;
import com.garvera.winner.common.utils.ToastUtils;
import com.garvera.winner.config.ConfigConstants;
import com.garvera.winner.config.ConfigManager;
import com.garvera.winner.common.datetime.EventTracker;
import com.garvera.winner.common.datetime.LanguageHelper;
import com.garvera.winner.common.datetime.LottoCountDownManager;
import com.garvera.winner.common.datetime.LottoNavigator;
import com.garvera.winner.common.datetime.PageNavigator;
import com.garvera.winner.common.datetime.ReferViewHelper;
import com.garvera.winner.common.datetime.TimingTracker;
import com.garvera.winner.hybrid.BrowserActivity;
import com.garvera.winner.notification.ForegroundService;
import com.garvera.winner.notification.NotificationHelper;
import com.garvera.winner.notification.NotificationTrigger;
import com.garvera.winner.strategy.OfflineWindowStrategy;
import com.garvera.winner.strategy.PopupChecker;
import com.garvera.winner.ui.base.BaseActivity;
import com.garvera.winner.ui.common.GiftBox;
import com.garvera.winner.ui.common.MeFragment;
import com.garvera.winner.ui.common.dialog.LuckyDrawDialog;
import com.garvera.winner.ui.game.AppWebViewActivity;
import com.garvera.winner.ui.game.GameManager;
import com.garvera.winner.ui.playstation.MissionCheckIn;
import com.garvera.winner.ui.playstation.TaskRewardCoinFragment;
import com.garvera.winner.widget.LuckyViewPager;
import com.garvera.winner.widget.RecommendLayout;
import com.tencent.bugly.crashreport.CrashReport;

import io.branch.referral.Branch;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 主页
 */
public class MainTabActivity extends BaseActivity {

    public static final String TAG = "MainTabActivity";

    public static final String SCRATCH = "scratch";
    public static final String PRIZE = "prize";
    public static final String KNIFE = "knife";
    public static final String LOTTO = "lotto";
    public static final String EGG = "egg";
    public static final String WHEEL = "wheel";
    public static final String LUCKYEGGS = "luckyeggs";
    public static final String INVITE = "invite";
    public static final String PIGGY_BANK = "piggybank";

    @BindView(R.id.eggCountDownTextView)
    TextView eggCountDownTextView;

    @BindView(R.id.exitAppView)
    View exitAppView;

    @BindView(R.id.float_iv)
    ImageView floatImageView;

    @BindView(R.id.home)
    View homeButton;

    @BindView(R.id.floatingView)
    View mOfferWallFloatingView;

    @BindView(R.id.viewPager)
    LuckyViewPager mViewPager;
    @BindView(R.id.playstation)
    View playstationButton;
    @BindView(R.id.me)
    View meButton;
    @BindView(R.id.meDotView)
    TextView meDotView;
    @BindView(R.id.taskDotView)
    View mTaskDotView;
    @BindView(R.id.recommend_layout)
    RecommendLayout recommendLayout;

    @BindView(R.id.giftBox)
    GiftBox mFloatingGiftBox;

    /**
     * Time of the last back press that did not exit; a second press less than 2000 ms later exits,
     * and the initial 0 means the first press never exits.
     */
    private long firstPressedTime = 0;
    /**
     * Raw Y of the previous drag event; each ACTION_MOVE moves the floating view by the distance
     * from this value and then updates it.
     */
    private float floatingY = 0;
    /**
     * floatingStartY holds the raw Y at ACTION_DOWN, and floatingEndY starts there and grows by
     * every move's absolute distance, so their difference is the finger's total path length.
     */
    private float floatingStartY = 0;
    private float floatingEndY = 0;

    /**
     * Periodic task that may shake the offerwall icon; it is disposed before a new one is
     * scheduled, on every page change, when the gift box is shown and in onDestroy.
     */
    private Disposable shakeAnimofferWall;

    /**
     * Holds "gift", "offerwall" or "refer" as returned by checkShowTypeOfFloatingView;
     * checkFloatingView shows the gift box only for "gift" and shows the offerwall view for either
     * other value.
     */
    private String mFloatViewShowType = "gift";
    private OfferwallLoader mOfferWallLoader;

    /**
     * Set by findReferApp when a referral app with a non-empty url was found; while true,
     * checkShowTypeOfFloatingView returns "refer" and a tap on the floating view opens that app's
     * link.
     */
    private boolean mShowRefer = false;
    private AppConfig.AppList appList = null;

    //是否要处理 NotificationIntent
    private Boolean isNeedDealWith = false;
    //用来保存第一次收到NotificationIntent
    private Intent intentInit;
    /**
     * Set when a back press showed an exit ad; onResume then finishes the activity one second
     * later instead of checking popups.
     */
    private boolean exitAdShow = false;
    /**
     * True until the first popup check runs from the what == 3 event; onResume checks popups only
     * once this is false, so the two paths never both run on a first launch.
     */
    private boolean isFirst = true;
    /**
     * Periodic user-status poll, restarted on every return to the foreground and disposed when the
     * app goes to the background or the activity is destroyed.
     */
    private Disposable timerCheckStatus;
    /**
     * Kept so onDestroy can remove exactly this listener from the ForegroundMonitor.
     */
    private ForegroundMonitor.ForegroundListener mForegroundListener;
    /**
     * Set at the start of dealWithNotification so neither handleIntent nor the what == 3 event
     * handles the stored intent a second time.
     */
    private Boolean dealWithed = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_tab;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // no token means not logged in
        TokenBean token = AppPreferences.getInstance().getToken();
        // Returning right after finish keeps the rest of setup from running without a user, so
        // none of the views, timers or listeners below are created.
        if (token == null) {
            finish();
            return;
        }

        AppGlobals.setLanguage(LanguageHelper.getCurrentLanguage());

        this.exitAdShow = false;
        // Reads the cold-start time first, so work done later in onCreate does not add to the
        // value reported on first window focus.
        calculateStartTime();
        // Must run before checkShowTypeOfFloatingView, which returns "refer" at once whenever
        // findReferApp has set mShowRefer.
        findReferApp();
        // Passing true lets a config of "all" alternate between gift and offerwall on each launch,
        // based on the type saved on the previous launch.
        mFloatViewShowType = checkShowTypeOfFloatingView(true);
        if (mFloatViewShowType.equals("gift")) {
            AnalyticsTracker.trackWithCategory("float_offerwall", "ga_pv_float_offerwall_gift");
        }

        LogUtils.debugTagged(TAG, "data= " + AppPreferences.getInstance().getPushOpen());
        if (AppPreferences.getInstance().getPushOpen()) { //判断推送
            PopupChecker.instance.showPushRefToastPopup(this);
        }
        // The push flag is cleared after it is read, so the push popup appears only once for each
        // time the flag is set.
        AppPreferences.getInstance().setPushOpen(false);

        CrashReport.setUserId(token.getUser_id());

        homeButton.setSelected(true);

        // One listener serves all three buttons: it clears every selection, selects the tapped
        // view and switches page without animation, and the home button also posts the
        // "onMainTabSelected" string on EventBus.
        final View.OnClickListener listener = v -> {
            clearSelect();
            v.setSelected(true);
            switch (v.getId()) {
                case R.id.home:
                    mViewPager.setCurrentItem(0, false);
                    EventBus.getDefault().post("onMainTabSelected");
                    break;
                case R.id.playstation:
                    mViewPager.setCurrentItem(1, false);
                    break;
                case R.id.me:
                    mViewPager.setCurrentItem(2, false);
                    break;
                default:
                    break;
            }
        };

        homeButton.setOnClickListener(listener);
        playstationButton.setOnClickListener(listener);
        meButton.setOnClickListener(listener);

        // Swiping is turned off, so pages change only through the three buttons and the page
        // listener below.
        mViewPager.setScrollable(false);
        // Positions 0 to 2 map to the home, task and me fragments; getCount is 3, so the adapter
        // never asks for any other position.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {

                switch (i) {
                    case 0:
                        return new MainFragment();
                    case 1:
                        return new TaskRewardCoinFragment();
                    case 2:
                        return new MeFragment();
                    default:
                        return null;
                }
            }

            @Override
            public int getCount() {
                return 3;
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            // On every page change both floating views are hidden and the shake task is stopped;
            // only the home page shows them again, through checkFloatingView with changeLast false
            // so the saved type is kept.
            @Override
            public void onPageSelected(int i) {
                // hide home recommend popover
                recommendLayout.setVisibility(View.GONE);
                mOfferWallFloatingView.setVisibility(View.GONE);
                mFloatingGiftBox.setVisibility(View.GONE);

                if (shakeAnimofferWall != null) {
                    shakeAnimofferWall.dispose();
                }

                clearSelect();
                switch (i) {
                    case 0:
                        mFloatViewShowType = checkShowTypeOfFloatingView(false);
                        checkFloatingView();
                        AnalyticsTracker.trackWithCategory("", "ga_bu_homebar_click");
                        homeButton.setSelected(true);
                        break;
                    case 1:
                        AnalyticsTracker.trackWithCategory("", "ga_bu_playstationbar_click");
                        playstationButton.setSelected(true);
                        break;
                    case 2:
                        AnalyticsTracker.trackWithCategory("", "ga_bu_me_click");
                        meButton.setSelected(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // With three pages, a limit of two keeps every fragment alive whichever page is shown.
        mViewPager.setOffscreenPageLimit(2);

        // Starts the two-minute status poll and registers the foreground listener.
        startCheckUserStatus();

        // The loader source comes from the floating offerwall config, and its report listener logs
        // an analytics event when the offerwall card opens a link.
        mOfferWallLoader = OfferwallFactory.getInstance().createLoader(this,
                ConfigManager.getInstance().getAppConfig().getFloat_offerwall().offerwall_source);
        mOfferWallLoader.setReportListener(
                () -> AnalyticsTracker.trackWithCategory("ga_pv_Playstation", "ga_pv_home_offerwallcard_openlink"));

        // Must come after the loader is created, because it calls checkFloatingView, which may
        // call mOfferWallLoader.load().
        addFloatingViewTouch();

        login();

        EventTracker.trackAppOpen();

        mOfferWallLoader = OfferwallFactory.getInstance().createLoader(this,
                ConfigManager.getInstance().getAppConfig().getFloat_offerwall().getOfferwall_source());
        mOfferWallLoader.setReportListener(
                () -> AnalyticsTracker.trackWithCategory("ga_pv_Playstation", "ga_pv_home_offerwallcard_openlink"));

        // The foreground service is started only when the notification config asks for an ongoing
        // notification; a failure to start it goes to RxJavaPlugins.onError instead of crashing
        // onCreate.
        if (ConfigManager.getInstance().getNotificationConfig().ongoing_notification) {
            try {
                startService(new Intent(this, ForegroundService.class));
            } catch (Exception e) {
                io.reactivex.plugins.RxJavaPlugins.onError(e);
            }
        }
    }

    /**
     * With float_ref enabled and a found app that has a url, the app's icon is loaded through
     * Glide, with the float referral image as placeholder and error image, and mShowRefer becomes
     * true. In every other case the offerwall icon is shown and mShowRefer becomes false.
     */
    private void findReferApp() {
        if (ConfigManager.getInstance().getAppConfig().getFloat_ref().enable) {
            appList = ReferViewHelper.findAvailableRefer(this, 9);
            if (appList == null || StringUtils.isEmpty(appList.url)) {
                mShowRefer = false;
                floatImageView.setImageResource(R.mipmap.offerwallicon);
            } else {
                mShowRefer = true;
                try {
                    ((RequestBuilder) ((RequestBuilder) Glide.with(floatImageView).load(appList.getRefericon()).placeholder(R.mipmap.floatrefericon))
                            .error(R.mipmap.floatrefericon)).into(floatImageView);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                AnalyticsTracker.track("ga_pv_float_ref");
            }

        } else {
            mShowRefer = false;
            floatImageView.setImageResource(R.mipmap.offerwallicon);
        }
    }

    /**
     * Sends the app version value, Android release, model and brand to the login endpoint; no
     * success or error handler is attached here, so the result is not used by this screen.
     */
    private void login() {

        Map<String, Object> params = new WeakHashMap<>();

        params.put("app_version", 75);
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);
        params.put("brand", Build.BRAND);

        ApiClient.getApiService().login(params)
                .execute();

    }

    /**
     * Logs the click and shows the offerwall through the loader built in onCreate.
     */
    private void gotoOfferWebView() {
        AnalyticsTracker.track("ga_bu_home_fyber_integralwallnew_click");
        mOfferWallLoader.show();
    }


    /**
     * Shows either the offerwall view or the gift box from mFloatViewShowType. A stored referral
     * is looked up again first, so an app that is no longer available drops out before the click
     * handler reads appList.
     */
    private void checkFloatingView() {
        if (mShowRefer) {
            findReferApp();
        }

        //load offer
        if (!mFloatViewShowType.equals("gift")) {
            // Offerwall content is preloaded only when no referral link takes over the icon and
            // the offerwall may be shown.
            if (!mShowRefer && OfferwallLoader.shouldShowOfferwall()) {
                mOfferWallLoader.load();
            }

            // The old shake task is disposed first so repeated calls, one on each resume, never
            // stack several tasks.
            if (shakeAnimofferWall != null) {
                shakeAnimofferWall.dispose();
            }

            mOfferWallFloatingView.setVisibility(View.VISIBLE);
            mFloatingGiftBox.setVisibility(View.GONE);

            // Each second a random number from 0 to 9 is drawn, and only even values shake the
            // icon, so about half the ticks animate. For example, a draw of 4 gives 4 % 2 == 0 and
            // shakes; a draw of 7 skips that tick.
            shakeAnimofferWall = RunnableScheduler.schedulePeriodic(() -> {
                Random random = new Random();
                int i = random.nextInt(10);
                if (i % 2 == 0) {
                    // 执行该动画
                    mOfferWallFloatingView.startAnimation(AnimationUtils.loadAnimation(MainTabActivity.this,
                            R.anim.offerwall_shake_anim));
                }
            }, 1000L);

            // A referral link wins over the offerwall when both are possible; appList is checked
            // as well because findReferApp can set it to null.
            mOfferWallFloatingView.setOnClickListener(v -> {
                // refer is high priority
                if (mShowRefer && appList != null) {
                    AnalyticsTracker.track("ga_bu_float_ref");
                    ReferViewHelper.openReferLink(context, appList.url, "float_ref");
                } else {
                    gotoOfferWebView();
                }
            });
        } else {
            mOfferWallFloatingView.setVisibility(View.GONE);
            mFloatingGiftBox.setVisibility(View.VISIBLE);
            mFloatingGiftBox.resetReportSuffix("floatgift_reward");

            // When the gift box finishes, the type is worked out again without changing the saved
            // one and the floating view is rebuilt, which can switch to the offerwall or to a
            // referral.
            mFloatingGiftBox.setOnCompleteListener(() -> {
                mFloatViewShowType = checkShowTypeOfFloatingView(false);
                checkFloatingView();
            });

            if (shakeAnimofferWall != null) {
                shakeAnimofferWall.dispose();
            }
        }
    }


    /**
     * Always stores the intent, but handles it here only if the what == 3 event has already come
     * and found no intent; otherwise that event handles it later.
     */
    @Override
    public void handleIntent(Intent intent) {
        LogUtils.debugTagged(TAG, "data= handleIntent");
        intentInit = intent;
        if (isNeedDealWith && !dealWithed) {
            dealWithNotification(intentInit);
        }
    }

    /**
     * Handles two intent formats. A resident intent (resident == 1) opens an H5 page or app page,
     * refreshes the foreground service and returns. Any other intent may carry a
     * NotificationTrigger type ordinal, and its "extra" push data is handled in every case.
     */
    private void dealWithNotification(Intent intent) {
        dealWithed = true;
        LogUtils.debugTagged(TAG, "data=dealWithNotification");
        int isResident = intent.getIntExtra("resident", 0);
        if (isResident == 1) {
            String notificationType = intent.getStringExtra("notificationType");
            String notificationGameId = intent.getStringExtra("notificationGameId");
            String text = intent.getStringExtra("notificationText");
            AnalyticsTracker.trackWithValue("ga_pv_pushrecommend_click", text);
            LogUtils.debugTagged(TAG, "data = " + notificationGameId + notificationType + text);
            // Only the "h5" type with a non-empty id builds an H5 url; every other case, including
            // an empty id, goes to PageNavigator with the id as given.
            if ("h5".equals(notificationType) && !StringUtils.isEmpty(notificationGameId)) {
                BrowserActivity.start(context, ConfigConstants.H5Urls.buildH5Url(notificationGameId));
            } else {
                PageNavigator.openPage(this, notificationGameId, false);
            }
            try {
                // The "refresh" action asks the foreground service to update its ongoing
                // notification; any failure to start it is ignored.
                Intent i = new Intent(this, ForegroundService.class);
                i.setAction("refresh");
                startService(i);
            } catch (Exception e) {

            }
            return;
        }
        // The default of -1 marks an intent that did not come from a trigger notification, and the
        // range check that follows rejects it.
        int fromNotificationType = intent.getIntExtra("FromNotification", -1);
        LogUtils.debugTagged(TAG, "data=dealWithNotification" + fromNotificationType);
        // The extra is an ordinal into NotificationType; for example, with five values, 2 is
        // accepted and picks values()[2], while 5 or -1 skips the block.
        if (fromNotificationType >= 0
                && fromNotificationType < NotificationTrigger.NotificationType.values().length) {
            String action = intent.getStringExtra("clickAction");
            String text = intent.getStringExtra("notificationText");
            if (!TextUtils.isEmpty(action)) {
                AnalyticsTracker.trackWithValue(action, text);
            }
            try {
                NotificationTrigger.NotificationType notificationType =
                        NotificationTrigger.NotificationType.values()[fromNotificationType];
                switch (notificationType) {
                    case LottoList:
                        LogUtils.debugTagged("Ongoing", "startLotto");
                        LottoNavigator.openLottoList(this);
                        break;

                    // Scans the home configs for the "luckytree" game and launches each match,
                    // showing a progress dialog that is dismissed on success or on error.
                    case Tree:
                        List<HomeConfigBean.HomeConfig> homeConfigs = HomeDataManager.getInstance().getHomeConfigs();
                        for (HomeConfigBean.HomeConfig homeConfig : homeConfigs) {
                            if ("luckytree".equals(homeConfig.game_id)) {
                                AnalyticsTracker.trackWithValue("ga_bu_push_game", homeConfig.game_id);
                                showProgress();
                                GameManager.INSTANCE.launchGame(this, homeConfig, new GameManager.GameLoadCallback() {
                                    @Override
                                    public void onProgress(int progress) {

                                    }

                                    @Override
                                    public void onSuccess(String url) {
                                        dismissProgress();
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        dismissProgress();
                                    }
                                });
                            }
                        }
                        break;
                    // Sticky posts stay on the bus, so a subscriber that registers later, such as
                    // a fragment not yet created, still receives "startScratch" or "startWheel".
                    case SCRATCH:
                        LogUtils.debugTagged("Ongoing", "startScratch");
                        EventBus.getDefault().postSticky("startScratch");
                        break;
                    case WHEEL:
                        LogUtils.debugTagged("Ongoing", "startWheel");
                        EventBus.getDefault().postSticky("startWheel");
                        break;

                }
            } catch (IllegalArgumentException ignored) {

            }

            // Counts an app open from a push at most once a day: a stored time of 0, meaning
            // never, or any earlier day logs the event and stores the current time.
            boolean isSameDay = TimeUtils.isSameDay(
                    AppPreferences.getInstance().getLong("startAppTime", 0L),
                    System.currentTimeMillis());
            if (!isSameDay) {
                AnalyticsTracker.track("ga_open_from_push_today");
                AppPreferences.getInstance().putLong("startAppTime", System.currentTimeMillis());
                LogUtils.debug("AppStartReport");
            }
        }
        // A resident intent has already returned above, so push extras are handled only for the
        // other intents, whether or not they carried a valid notification type.
        String extra = intent.getStringExtra("extra");
        handleExtra(extra);

    }

    /**
     * The extra is a JSON string literal whose content is itself JSON text: Gson first decodes the
     * outer string, then JSONObject parses the inner object. With a non-empty push_url, push_type
     * 9 opens the game web view in the given orientation, 20 opens the url through the H5 url
     * builder, and any other type opens the url in the browser; an empty url does nothing.
     */
    private void handleExtra(String extra) {
        if (!TextUtils.isEmpty(extra)) {
            try {
                String extraStr = new Gson().fromJson(extra, String.class);
                JSONObject jsonObject = new JSONObject(extraStr);

                int push_type = jsonObject.optInt("push_type");
                String url = jsonObject.optString("push_url");
                boolean landscape = jsonObject.optBoolean("landscape");
                if (!TextUtils.isEmpty(url)) {
                    if (push_type == 9) {

                        AnalyticsTracker.track("ga_bu_fcm_push_game");
                        AppWebViewActivity.startGame(this, url, landscape);
                    } else {
                        if (push_type == 20) {
                            AnalyticsTracker.track("ga_bu_fcm_push_two_dollars");
                            BrowserActivity.start(context, ConfigConstants.H5Urls.buildH5Url(url));

                        } else {
                            BrowserActivity.start(context, url);
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Message codes from other screens: 0 carries push extra text, 1 hides the task dot, 2 opens
     * the offerwall, and 3 marks the home page as ready. On 3 a stored, unhandled intent is
     * handled now, otherwise isNeedDealWith lets the next handleIntent handle it; the first popup
     * check also runs one second later when there is no lotto.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message msg) {
        if (msg.what == 0) {
            handleExtra((String) msg.obj);
        } else if (msg.what == 1) {
            mTaskDotView.setVisibility(View.GONE);
        } else if (msg.what == 2) {
            AnalyticsTracker.track("ga_bu_home_offerwallcard_click");
            mOfferWallLoader.show();
        } else if (msg.what == 3) {
            LogUtils.debugTagged(TAG, "data=" + "what");
            if (intentInit != null && !dealWithed) {
                isNeedDealWith = false;
                dealWithNotification(intentInit);
            } else {
                isNeedDealWith = true;
            }
            if (!HomeDataManager.getInstance().hasLotto() && isFirst) {
                post(() -> {
                    PopupChecker.instance.showPopups(MainTabActivity.this, true);
                    isFirst = false;
                }, 1000);
            }
        }

    }

    /**
     * Runs on every return to the screen: it refreshes the badges, looks up a stored referral
     * again, then either finishes after an exit ad or checks popups, and finally rebinds the
     * offerwall loader and refreshes the floating view when the home tab is selected.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getStatus();
        if (mShowRefer) {
            findReferApp();
        }

        if (!exitAdShow) {
            // Popups are checked only after the guide, when there is no lotto, and only after the
            // first check from the what == 3 event has run.
            if (HomeDataManager.getInstance().getStatus().getGuide_status() != 0) {
                if (!HomeDataManager.getInstance().hasLotto() && !isFirst) {
                    post(() -> {
                        PopupChecker.instance.showPopups(MainTabActivity.this, false);
                    }, 1000);
                }
            }
        } else {
            // exitAdShow is true only after an exit ad was shown, so coming back here means the ad
            // was closed and the user wanted to leave; the activity finishes one second later.
            post(() -> {
                LogUtils.debugTagged("ExitApp->", "exit ad close, finish this activity");
                finish();
            }, 1000);
        }

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        boolean status = notificationManagerCompat.areNotificationsEnabled();
        AnalyticsTracker.trackWithValue("ga_bu_click_home_notificationbar", status ? "on" : "off");

        // The loader is bound to this activity again on every resume before it can be shown from
        // the floating view or from event 2.
        mOfferWallLoader.bindActivity(this);

        NotificationHelper.refresh(this, 0);
        if (homeButton.isSelected()) {
            mFloatViewShowType = checkShowTypeOfFloatingView(false);
            checkFloatingView();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    /**
     * The check-in callback toggles the task dot and returns null because the callback needs a
     * return value. The status observer shows the unread message count on the me tab, or hides the
     * badge when the count is 0.
     */
    private void getStatus() {
        MissionCheckIn.INSTANCE.checkIn(value -> {
            mTaskDotView.setVisibility(value ? View.VISIBLE : View.GONE);
            return null;
        });
        HomeDataManager.getInstance().observeStatus(this,
                statusBean -> {
                    if (statusBean.getMessage_count() > 0) {
                        meDotView.setVisibility(View.VISIBLE);
                        meDotView.setText(String.valueOf(statusBean.getMessage_count()));
                    } else {
                        meDotView.setVisibility(View.GONE);
                    }


                });
    }

    private void clearSelect() {
        homeButton.setSelected(false);
        playstationButton.setSelected(false);
        meButton.setSelected(false);
    }

    /**
     * A press within 2000 ms of the previous one asks the service to refresh the coin display and
     * then exits. Otherwise an exit ad is tried, a toast is shown if no ad appeared, and the
     * window restarts: for example, presses at 10000 ms and 11500 ms exit, while a second press at
     * 12500 ms only restarts the window.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - firstPressedTime < 2000) {
            try {
                Intent intent = new Intent(this, ForegroundService.class);
                LogUtils.debugTagged(TAG, "data = " + HomeDataManager.getInstance().getStatus().getCoin());

                intent.setAction("refreshCoin");
                startService(intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            super.onBackPressed();
        } else {
            this.exitAdShow = ExitAdStrategy.instance.showExitAd(this, new ExitAdStrategy.ExitAdCallback() {
                @Override
                public void onImpression() {
                    LogUtils.debugTagged("exitAdShow", "======>");
                    // exitAppView is shown only when the ad actually makes an impression.
                    exitAppView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onClosed() {


                }
            });
            if (!this.exitAdShow) {
                ToastUtils.showToastShort(R.string.exit);
            }
            firstPressedTime = System.currentTimeMillis();
        }


    }




    /**
     * The first poll is scheduled one second after posting and then runs every 120000 ms (1000 *
     * 60 * 2). The foreground listener restarts that poll on each return to the foreground and
     * stops it in the background, so status is polled only while the app is visible.
     */
    private void startCheckUserStatus() {
        //轮询
        post(() -> {
            if (timerCheckStatus != null) {
                timerCheckStatus.dispose();
            }
            timerCheckStatus = RunnableScheduler.schedulePeriodic(this::checkUserStatus, 1000 * 60 * 2);
        }, 1000);

        mForegroundListener = new ForegroundMonitor.ForegroundListener() {
            @Override
            public void onForeground() {
                if (timerCheckStatus != null) {
                    timerCheckStatus.dispose();
                }
                AnalyticsTracker.track("data=ga_app_daily_active");
                LogUtils.info("data=app_go foreground");
                if (timerCheckStatus != null) {
                    timerCheckStatus.dispose();
                }
                // Goes through checkStatusTick because inside this anonymous class a bare this
                // refers to the listener, not the activity.
                timerCheckStatus = RunnableScheduler.schedulePeriodic(this::checkStatusTick, 1000 * 60 * 2);
                // 检查启动或从后台回到前台的广告展示策略
                if (ConfigManager.getInstance().getAppConfig().splashAd.show_foreground) {
                    LogUtils.info("data=app_go foreground show ad Before");
                    // A pending shortcut-dialog mark is cleared and the method returns here, which
                    // skips both the splash ad and the offline window for this return to the
                    // foreground.
                    if (AppPreferences.getInstance().getInt("show_shortcut_dialog", 0) > 0) {
                        AppPreferences.getInstance().putInt("show_shortcut_dialog", 0);
                        return;
                    }
                    LogUtils.info("data=app_go foreground show ad Now");
                    // Ads and windows are posted 200 ms later instead of being shown inside the
                    // foreground callback.
                    post(this::showSplash, 200);
                }
                if (ConfigManager.getInstance().getAppConfig().offline_window.show_foreground) {
                    post(() -> showOfflineWindow(), 200);
                }
            }

            private void checkStatusTick() {
                MainTabActivity.this.checkUserStatus();
            }

            private void showSplash() {
                SplashAdManager.INSTANCE.showSplashAd(MainTabActivity.this);
            }

            private void showOfflineWindow() {
                OfflineWindowStrategy.INSTANCE.showIfEligible(MainTabActivity.this);
            }

            @Override
            public void onBackground() {
                if (timerCheckStatus != null) {
                    timerCheckStatus.dispose();
                }
                // Counts trips to the background under the offline window strategy's key, starting
                // from 0 when the key is missing.
                int count = AppPreferences.getInstance().getInt(OfflineWindowStrategy.INSTANCE.getIntervalKey(), 0);
                AppPreferences.getInstance().putInt(OfflineWindowStrategy.INSTANCE.getIntervalKey(), ++count);
                // 检查是否有准备好的启动帐位广告
                if (ConfigManager.getInstance().getAppConfig().splashAd.show_foreground) {
                    if (SplashAdManager.INSTANCE.shouldShowSplash()) {
                        SplashAdManager.INSTANCE.refreshPlacement();
                    }
                }
                if (ConfigManager.getInstance().getAppConfig().offline_window.show_foreground) {
                    if (OfflineWindowStrategy.INSTANCE.isNearLimit()) {
                        OfflineWindowStrategy.INSTANCE.showRewardAd(MainTabActivity.this);
                    }
                }
                try {
                    // Fetches the status on each trip to the background; on success the foreground
                    // service refreshes its coin display unless the activity is finishing, and
                    // errors are ignored.
                    HomeDataManager.getInstance().fetchStatusWithError(
                            this::onStatusFetched,
                            this::onStatusError
                    );
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                LogUtils.info("app_go background");
            }

            private void onStatusFetched(StatusBean statusBean) throws Exception {
                if (isFinishing()) {
                    return;
                }
                Intent intent = new Intent(MainTabActivity.this, ForegroundService.class);
                LogUtils.debugTagged(TAG, "data = " + HomeDataManager.getInstance().getStatus().getCoin());

                intent.setAction("refreshCoin");
                startService(intent);
            }

            private void onStatusError(ApiException e) throws Exception {}
        };
        ForegroundMonitor.getInstance(AppGlobals.getApplication()).addListener(mForegroundListener);
    }

    /**
     * 轮询用户状态
     */
    private void checkUserStatus() {
        LogUtils.info("check User Status");
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("tk", InnoMain.loadInfo(this));
        LogUtils.debug("tk loaded:" + (params.get("tk") != null));
        ApiClient.getApiService().checkStatus(params)
                .onSuccess(result -> {
                    LogUtils.debug("result: " + result.getCode());

                })
                .execute();
    }




    @Override
    protected void onDestroy() {
        // The page listener and adapter are detached before super.onDestroy, so no page callback
        // reaches views that are being torn down.
        mViewPager.clearOnPageChangeListeners();
        mViewPager.setAdapter(null);
        super.onDestroy();
        // The monitor is obtained from a shared instance, so the listener must be removed here or
        // it would keep this activity reachable after destruction.
        ForegroundMonitor.get().removeListener(mForegroundListener);
        mForegroundListener = null;
        LottoCountDownManager.getInstance().cancel();
        Glide.get(this).clearMemory();
        if (timerCheckStatus != null) {
            timerCheckStatus.dispose();
        }

        if (shakeAnimofferWall != null) {
            shakeAnimofferWall.dispose();
        }

        // Releases ads, clears the home data subscriptions and drops the gift box callback, so
        // nothing calls back into this finished activity.
        AdManager.getInstance().release();

        HomeDataManager.getInstance().clearDisposables();

        mFloatingGiftBox.setOnCompleteListener(null);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Negative elapsed times are clamped to 0, and a value of 0 makes reportAppStartDuration skip
     * the report.
     */
    private void calculateStartTime() {
        long timing = TimingTracker.elapsedSince("cold_start");
        if (timing <= 0) {
            timing = 0;
        }
        TimingTracker.appStartTime = timing;
    }

    /**
     * Every time the window gains focus the report is attempted, but it sends only while
     * appStartTime is positive.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if(hasFocus) {

            reportAppStartDuration();
        }

    }

    /**
     * 上报冷启动时间
     */
    private void reportAppStartDuration() {
        // Sends the cold-start duration once as a "value" parameter, then calls
        // TimingTracker.reset().
        if (TimingTracker.appStartTime > 0) {
            long duration = TimingTracker.appStartTime;

            WeakHashMap<String, String> params = new WeakHashMap<>();
            params.put("value", String.valueOf(duration));
            AnalyticsTracker.trackWithParams("ga_app_load_duration", params);
            LogUtils.debug("app_start_cold:" + duration);
            TimingTracker.reset();
        }
    }


    /**
     * Also fixes which view is draggable: the touch listener goes only on the view that matches
     * the type chosen in onCreate, and the same layout params object is changed and set again on
     * every move.
     */
    private void addFloatingViewTouch() {
        View floatingView;

        // Sets the gift box reward type before checkFloatingView can show and configure the box.
        mFloatingGiftBox.setRewardType(10);
        checkFloatingView();
        if (mFloatViewShowType.equals("gift")) {
            floatingView = mFloatingGiftBox;
        } else {
            floatingView = mOfferWallFloatingView;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) floatingView.getLayoutParams();

        floatingView.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    floatingY = event.getRawY();
                    floatingStartY = event.getRawY();
                    floatingEndY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moving the finger up gives a negative dY, which raises bottomMargin; for
                    // example, dY = -30 raises a margin of 100 to 130, and the margin is then held
                    // between 0 and the pager height minus the view height.
                    float dY = (event.getRawY() - floatingY);
                    layoutParams.bottomMargin = (int) (layoutParams.bottomMargin - dY);
                    if (layoutParams.bottomMargin < 0) {
                        layoutParams.bottomMargin = 0;
                    }
                    if (layoutParams.bottomMargin > (mViewPager.getHeight() - floatingView.getHeight())) {
                        layoutParams.bottomMargin = mViewPager.getHeight() - floatingView.getHeight();
                    }
                    floatingView.setLayoutParams(layoutParams);
                    // Adds the absolute move distance, so jitter of +3 then -3 adds 6 instead of
                    // cancelling out.
                    floatingEndY += Math.abs(dY);
                    floatingY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // A total path below the system touch slop counts as a tap and fires the
                    // view's click listener; a longer path is treated as a drag only.
                    if (Math.abs(floatingEndY - floatingStartY) < ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                        view.performClick();
                    }
                    break;
                default:
                    break;
            }
            // Every event is consumed, so the view's click listener runs only through performClick
            // above.
            return true;
        });
    }

    /**
     * Looks for a daily mission with id 1 whose status is not 2; when one exists it shows the
     * lucky draw dialog with the mission data and returns true. A null mission object or list
     * means false.
     */
    public static boolean checkShowDrawDialog(Context context) {
        boolean has = false;
        if (HomeDataManager.getInstance().everyDayMission != null && HomeDataManager.getInstance().everyDayMission.getList() != null) {
            for (int i = 0; i < HomeDataManager.getInstance().everyDayMission.getList().size(); i++) {
                EveryDayMission.MissionItem missionItem = HomeDataManager.getInstance().everyDayMission.getList().get(i);

                if (missionItem.getMission_id() == 1 && missionItem.getMission_status() != 2) {
                    has = true;
                    break;
                }
            }
        }


        if (has) {
            LuckyDrawDialog drawDialog = new LuckyDrawDialog(context);
            drawDialog.show(HomeDataManager.getInstance().everyDayMission, 1);
            drawDialog.show();
            return true;
        }

        return false;
    }

    /**
     * mShowRefer returns "refer" at once. With the config "all" and changeLast true, a saved
     * "offerwall" gives "gift" and anything else gives "offerwall"; with changeLast false, the
     * current type is kept. When neither offerwall nor gift box may show, "refer" is returned
     * without saving. Otherwise an unavailable type switches to the other, for example "gift"
     * becomes "offerwall" when the gift box should not show, and the result is saved as the last
     * type.
     */
    private String checkShowTypeOfFloatingView(boolean changeLast) {
        if (mShowRefer) {
            return "refer";
        }
        String type = ConfigManager.getInstance().getAppConfig().getFloat_offerwall().show_type;
        if (type.equals("all") && changeLast) {
            String lastShowType = AppPreferences.getInstance().getString("FloatIcon_LastShow", "offerwall");

            type = lastShowType.equals("offerwall") ? "gift" : "offerwall";
        } else if (type.equals("all")) {
            type = mFloatViewShowType;
        }

        if (!OfferwallLoader.shouldShowOfferwall() && !mFloatingGiftBox.shouldShow()) {
            return "refer";
        }

        if (type.equals("gift") && !mFloatingGiftBox.shouldShow()) {
            type = "offerwall";
        } else if (type.equals("offerwall") && !OfferwallLoader.shouldShowOfferwall()) {
            type = "gift";
        }

        AppPreferences.getInstance().putString("FloatIcon_LastShow", type);

        return type;
    }

    /**
     * Passes a "~channel" value to AdManager when present. On a first session the campaign falls
     * back to the default literal, or is taken from "af_ad" or from "adgroup" when "is_fb" is also
     * present, and those two sources are also reported to the crash tool as caught exceptions. A
     * missing "+is_first_session" throws a JSONException, which the catch below absorbs.
     */
    private Branch.BranchReferralInitListener branchReferralInitListener = (referringParams, error) -> {
        if (referringParams == null) {
            return;
        }

        try {

            //获取渠道来源
            if (referringParams.has("~channel")) {
                String channel = referringParams.getString("~channel");
                AdManager.getInstance().setChannel(channel);
            }

            boolean isFirst = referringParams.getBoolean("+is_first_session");
            if (isFirst) {
                // campaign='{"af_ad":"aaaaa","adset": "adset"}'
                String campaign = "LT-scratch_test";
                if (referringParams.has("af_ad")) {
                    campaign = referringParams.get("af_ad").toString();
                    CrashReport.postCatchedException(new Throwable("otherad_" + campaign));
                } else if(referringParams.has("is_fb") && referringParams.has("adgroup")) {
                    campaign = referringParams.get("adgroup").toString();
                    CrashReport.postCatchedException(new Throwable("facebook_" + campaign));
                }
                // The pattern keeps the part between "LT-" and the first underscore:
                // "LT-scratch_test" gives "scratch", while a campaign without the "LT-" prefix or
                // without a later underscore stores nothing.
                Pattern pattern = Pattern.compile("^LT-([^_]+)_.+$");
                Matcher matcher = pattern.matcher(campaign);
                if (matcher.matches() && matcher.groupCount() > 0) {
                    String gametype = matcher.group(1);
                    AppPreferences.getInstance().putString("guide_gametype", gametype);
                    AnalyticsTracker.trackWithValue("ga_guide_ref", gametype);
                    LogUtils.debug("attribute: gametype:" + gametype);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    };

    @Override
    public void onStart() {
        super.onStart();
        Branch.b(this).a(branchReferralInitListener).a(getIntent() != null ? getIntent().getData() : null).a();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the stored one, so getIntent() in onStart reads the new intent's
        // data instead of the one that first launched the activity.
        this.setIntent(intent);
        Branch.b(this).a(branchReferralInitListener).b();
    }
}
