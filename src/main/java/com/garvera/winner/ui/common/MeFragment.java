/*
 * Shows the user's profile and settings page: name and avatar, coin and mega balances, unread
 * message count, sound and notification switches, links, a language picker and Facebook login.
 * init subscribes to status updates from HomeDataManager, and each update redraws the page through
 * updateStatus. onFragmentVisible asks for a status refresh and loads an ad every time the page is
 * shown. Facebook login uses one helper: loginFacebook registers the result callback, the helper
 * dialog starts the login, onActivityResult passes the result back to the helper, and the callback
 * updates the header and refreshes status again.
 */
package com.garvera.winner.ui.common;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.garvera.winner.R;
import com.garvera.winner.adlibrary.AdSize;
import com.garvera.winner.ad.NativeAdLoader;
import com.garvera.winner.common.AppFlags;
import com.garvera.winner.common.AppGlobals;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.bean.StatusBean;
import com.garvera.winner.common.bean.TokenBean;
import com.garvera.winner.common.datetime.CurrencyFormatter;
import com.garvera.winner.common.datetime.EventTracker;
import com.garvera.winner.common.datetime.FacebookLogin;
import com.garvera.winner.common.datetime.LanguageHelper;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.config.ConfigConstants;
import com.garvera.winner.config.ConfigManager;
import com.garvera.winner.hybrid.BrowserActivity;
import com.garvera.winner.notification.ForegroundService;
import com.garvera.winner.ui.base.BaseFragment;
import com.garvera.winner.ui.common.dialog.BaseDialog;
import com.garvera.winner.ui.common.dialog.FaceBookHelperDialog;
import com.garvera.winner.ui.detail.CoinActivity;
import com.garvera.winner.ui.main.LanguagesAdapter;
import com.garvera.winner.ui.main.MainFragment;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.Unit;

public class MeFragment extends BaseFragment {
    @BindView(R.id.pictureView)
    ImageView pictureView;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.notification_switch)
    CheckBox mNotificationsButton;
    @BindView(R.id.sounds_switch)
    CheckBox mButtonSounds;
    @BindView(R.id.tv_ver)
    TextView tvVer;
    @BindView(R.id.ll_send_email)
    LinearLayout mSendEmailLayout;
    @BindView(R.id.notification_layout)
    View notificationLayout;
    @BindView(R.id.notification_divider)
    View notificationDivider;
    @BindView(R.id.login)
    RelativeLayout faceBookShowView;

    @BindView(R.id.ll_terms)
    LinearLayout mTermsLayout;
    @BindView(R.id.gift_card_view)
    View giftCardView;
    @BindView(R.id.faceBookImageView)
    ImageView faceBookImageView;
    @BindView(R.id.message_view)
    View messageBoxView;
    @BindView(R.id.message_dot_view)
    TextView messageDotView;

    @BindView(R.id.ll_privacy)
    LinearLayout mPrivacyLayout;
    @BindView(R.id.newCoinLayout)
    LinearLayout newCoinLayout;
    @BindView(R.id.combineCoinTextView)
    TextView combineCoinTextView;
    @BindView(R.id.coinDescTextView)
    TextView coinDescTextView;
    @BindView(R.id.giftCardTitleTextView)
    TextView giftCardTitleTextView;
    @BindView(R.id.megaCardView)
    CardView megaCardView;
    @BindView(R.id.megaBalanceTextView)
    TextView megaBalanceTextView;
    @BindView(R.id.nologinImageView)
    ImageView nologinImageView;
    @BindView(R.id.recent_winner_view)
    RecentWinnerView mRecentWinnerView;


    private int mVerClickCount = 0;
    /**
     * One login helper per fragment, used by updateStatus, the login callback, the helper dialog
     * and onActivityResult, so all of them see the same login state.
     */
    private FacebookLogin helper;
    /**
     * The most recently built language dialog, kept so an item click can dismiss it.
     */
    BaseDialog chooseLanguage;
    /**
     * Index of the language that was active when the picker opened; an item click compares against
     * it to decide whether to switch.
     */
    private int oldpostion = 0;

    {
        // One helper per fragment instance.
        this.helper = FacebookLogin.Companion.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Logs the page view with the current unread message count as its value.
        AnalyticsTracker.logEventWithValue("ga_pv_me_show", String.valueOf(HomeDataManager.getInstance().getStatus().getMessage_count()));
        initTitle();
        tvVer.setText(getVersion());
        // The login prompt stays hidden until updateStatus knows whether the user is logged in.
        tvLogin.setVisibility(View.INVISIBLE);
        initCheckBox();
        // Each status emission redraws the page. updateStatus reads the status from the manager
        // again; the emitted bean is used only for the gift-card dot.
        HomeDataManager.getInstance().observeStatus(this, bean -> {
            updateStatus();

            // setCompoundDrawables uses the drawable's own bounds, so setBounds to its intrinsic
            // size is needed for the red dot to show at the right of the title.
            if (bean.gift_cards_can_pop == 1) {
                Drawable left = AppGlobals.getApplication().getResources().getDrawable(R.drawable.red_dot, null);
                left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
                giftCardTitleTextView.setCompoundDrawables(null, null, left, null);
            } else {
                giftCardTitleTextView.setCompoundDrawables(null, null, null, null);
            }

        });

        if (MainFragment.showThreeNoLogin()) nologinImageView.setVisibility(View.VISIBLE);
        else nologinImageView.setVisibility(View.GONE);

        mRecentWinnerView.loadWinners();
    }


    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        // Loads the native ad into the adCard container every time the page becomes visible, then
        // logs the placement and the page show.
        NativeAdLoader.loadNativeAd((ViewGroup) findViewById(R.id.adCard), new AdSize(-1, 250),
                "home_bigbanner2",
                "me_native");
        EventTracker.logAdPlacement("me_native");
        AnalyticsTracker.onPageShow(this);

        // Asks for fresh status each time the page becomes visible.
        HomeDataManager.getInstance().refreshStatus();

        // The gift-card entry shows only for the country code "US"; a null code hides it, because
        // equals is called on the literal.
        if ("US".equals(HomeDataManager.getInstance().getCountryCode())) giftCardView.setVisibility(View.VISIBLE);
        else giftCardView.setVisibility(View.GONE);
    }

    @Override
    protected void onFragmentHidden() {
        super.onFragmentHidden();
        AnalyticsTracker.onPageHide(this);
    }

    /**
     * Does nothing when no status is loaded yet. Otherwise the server user name is shown first and
     * is replaced by the Facebook name and avatar when the helper reports a login.
     */
    private void updateStatus() {
        StatusBean statusBean = HomeDataManager.getInstance().getStatus();

        if (statusBean != null) {
            tvName.setText(statusBean.getUser_name());

            if (helper.isLoggedIn()) {
                tvName.setText(helper.getFacebookName());
                Glide.with(this).load(helper.getFacebookAvatar()).placeholder(R.mipmap.my_picture).error(R.mipmap.my_picture).circleCrop().into(pictureView);
            }

            // The same coin value is shown twice: as a formatted number, and inside the rich
            // equal-balance text as formatted coins.
            String balance = CurrencyFormatter.formatNumber(statusBean.getCoin());
            combineCoinTextView.setText(balance);
            coinDescTextView.setText(Html.fromHtml(getString(R.string.equal_balance_rich, CurrencyFormatter.formatCoins(statusBean.getCoin()))));


            // While logged out, registers the login callback and sets a click listener on
            // faceBookShowView. A view holds one click listener, so this replaces the one that
            // routed R.id.login to onClick. The listener checks login state again at tap time, so
            // a user who logs in before tapping gets no dialog.
            if (!helper.isLoggedIn()) {
                loginFacebook();
                faceBookShowView.setOnClickListener(v -> {
                    AnalyticsTracker.logEvent("ga_bu_me_profile_click");
                    if (getActivity() == null) return;
                    if (helper.isLoggedIn()) return;
                    showFaceBookHelperDialog();
                });

                tvLogin.setVisibility(View.VISIBLE);
                faceBookImageView.setVisibility(View.VISIBLE);
            } else {
                tvLogin.setVisibility(View.GONE);
                faceBookImageView.setVisibility(View.GONE);
            }

            // The mega balance is divided by 100 before formatting, so 1250 is passed as 12.5;
            // zero or negative hides the card.
            if (statusBean.getMegam_balance() > 0) {
                megaCardView.setVisibility(View.VISIBLE);
                megaBalanceTextView.setText(CurrencyFormatter.formatCurrency(statusBean.getMegam_balance() / 100f));
            } else {
                megaCardView.setVisibility(View.GONE);
            }


            // The dot shows the unread count itself, for example "3"; a count of 0 hides it.
            if (statusBean.getMessage_count() > 0) {
                messageDotView.setVisibility(View.VISIBLE);
                messageDotView.setText(String.valueOf(statusBean.getMessage_count()));
            } else {
                messageDotView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Installs the callback that runs when a Facebook login returns an id, name and avatar URL. It
     * skips all UI work once the fragment has no activity. An empty name keeps the current text.
     * It then hides the login prompt and refreshes status so the page redraws. Unit.INSTANCE is
     * returned because the callback is a Kotlin function type returning Unit.
     */
    private void loginFacebook() {
        helper.setCallback((id, name, avataUrl) -> {
            if (getActivity() == null) return Unit.INSTANCE;
            Glide.with(this).load(avataUrl).placeholder(R.mipmap.my_picture).error(R.mipmap.my_picture).circleCrop().into(pictureView);
            if (!TextUtils.isEmpty(name)) {
                tvName.setText(name);
            }
            tvLogin.setVisibility(View.INVISIBLE);
            faceBookImageView.setVisibility(View.GONE);
            HomeDataManager.getInstance().refreshStatus();
            return Unit.INSTANCE;
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login started by loginFromFragment returns its result here, and the helper needs it
        // to finish and fire the callback.
        helper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the version label. Debug builds add "(uid:<id>/bid:<bid>)" when a token is stored,
     * and then "-dev"; release builds show only the version name.
     */
    private String getVersion() {
        StringBuilder sb = new StringBuilder();
        sb.append(EventTracker.getVersionName());
        if (AppFlags.DEBUG) {
            TokenBean tokenBean = AppPreferences.getInstance().getToken();
            if (tokenBean != null) {
                sb.append("(uid:").append(tokenBean.getUser_id());
                sb.append("/bid:").append(HomeDataManager.getInstance().getStatus().getBid()).append(")");
            }
        }
        if (AppFlags.DEBUG) {
            sb.append("-dev");
        }
        return sb.toString();
    }

    @OnClick({R.id.ll_email,
            R.id.tv_ver,
            R.id.ll_privacy,
            R.id.ll_terms,
            R.id.ll_about_us,
            R.id.ll_rules,
            R.id.ll_language,
            R.id.ll_gift_card,
            R.id.ll_mega,
            R.id.withdraw,
            R.id.ll_withdraw_history,
            R.id.ll_coin_detail,
            R.id.message_box_view,
            R.id.login,
    })
    public void onClick(View v) {
        // One handler for every view id listed above; any other id falls through to default.
        switch (v.getId()) {
            case R.id.tv_ver:
                // A tap on the version label always reveals uid and bid, even in release builds;
                // only debug builds also post the "startDebugTool" event on the default EventBus.
                tvVer.setText(getVersionWithUserId());
                if (AppFlags.DEBUG) {
                    org.greenrobot.eventbus.EventBus.getDefault().post("startDebugTool");
                }
                break;
            case R.id.ll_rules:
                BrowserActivity.startData(getContext(), "data");
                break;
            // Terms, privacy and about open in an external app through goBrowser; terms and
            // privacy also log a click count.
            case R.id.ll_terms:
                AnalyticsTracker.logCountEvent("ga_bu_me_terms_clicktimes");
                goBrowser("https://www.app-site.example/term_of_service.html");
                break;
            case R.id.ll_privacy:
                AnalyticsTracker.logCountEvent("ga_bu_me_privacy_clicktimes");
                goBrowser("https://www.app-site.example/privacy_policy.html");
                break;
            case R.id.ll_about_us:
                goBrowser("https://www.app-site.example/index.html");
                break;
            case R.id.ll_language:
                AnalyticsTracker.logEvent("ga_bu_language_select");
                chooseLanuage();
                break;
            case R.id.ll_gift_card:
                AnalyticsTracker.logPageEvent("ga_pv_me_show", "ga_bu_me_mycard");
                startActivity(GiftCardActivity.class);
                break;
            case R.id.ll_mega:
                // Opens the mega withdraw page for the current mega balance, with "Me" as the
                // source argument.
                BrowserActivity.start(getActivity(), ConfigConstants.H5Urls.megaWithdrawUrl(HomeDataManager.getInstance().getMegamBalance(), "Me"));
                AnalyticsTracker.logEvent("ga_bu_me_cashoutmega");
                break;
            case R.id.withdraw:
                AnalyticsTracker.logEvent("ga_bu_me_withdraw_click");
                BrowserActivity.start(getActivity(), ConfigConstants.H5Urls.withdrawListUrl());
                break;
            case R.id.ll_withdraw_history:
                AnalyticsTracker.logEvent("ga_bu_me_withdrawhistory_click");
                BrowserActivity.start(getActivity(), ConfigConstants.H5Urls.withdrawRecordUrl("withdraw"));
                break;
            // Reached only until updateStatus, running while logged out, replaces this view's
            // click listener. It sets the callback before opening the dialog, so a login started
            // from the dialog reports back to this page.
            case R.id.login:
                if (getActivity() == null) return;
                AnalyticsTracker.logEvent("ga_bu_me_login_click");
                loginFacebook();
                showFaceBookHelperDialog();
                break;
            case R.id.ll_coin_detail:
                AnalyticsTracker.logEvent("ga_bu_coin_detail");
                startActivity(new Intent(getContext(), CoinActivity.class));
                break;
            case R.id.message_box_view:
                AnalyticsTracker.logEventWithValue("ga_bu_home_messagebox_click", String.valueOf(HomeDataManager.getInstance().getStatus().getMessage_count()));
                startActivity(MessageBoxActivity.class);
                break;
            case R.id.ll_email:
                sendEmail();
                break;
            default:
                break;
        }
    }

    private void chooseLanuage() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_choose_languages, null, false);
        RecyclerView rvLanguage = view.findViewById(R.id.rvLanguage);
        String[] languages = getResources().getStringArray(R.array.languages);
        // Remembers the current language index; the adapter receives it too, as its initial
        // selection.
        oldpostion = LanguageHelper.getLanguageIndex();
        LanguagesAdapter adapter = new LanguagesAdapter(new ArrayList<>(Arrays.asList(languages)), oldpostion);
        // Each item click closes the dialog. The language switches and is saved only when the
        // picked position differs from the old one and the old one is not -1. For example, old 0
        // and pick 2 switches to 2 and stores it; picking 0 only closes the dialog.
        adapter.setOnItemClickListener(position -> {
            if (chooseLanguage != null) chooseLanguage.dismiss();
            if (oldpostion != position && oldpostion != -1) {
                LanguageHelper.changeLanguage(getActivity(), position);
                AppPreferences.getInstance().putInt("language", position);
            }

        });
        rvLanguage.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvLanguage.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        rvLanguage.setAdapter(adapter);
        // The dialog can't be cancelled and its close button is hidden, so picking an item is the
        // only way to close it.
        chooseLanguage = new BaseDialog.BaseDialogBuilder(getActivity())
                .setTitle(R.string.language)
                .setContentView(view)
                .setCancelable(false)
                .setCloseVisible(false)
                .build();
        chooseLanguage.show();

        AnalyticsTracker.logEvent("ga_pv_language_select");
    }

    /**
     * Passes the URL to whichever app handles ACTION_VIEW for it.
     */
    private void goBrowser(String url) {
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Unlike getVersion, adds uid and bid whenever a token is stored, whatever the build; "-dev"
     * is still added only in debug builds.
     */
    private String getVersionWithUserId() {
        StringBuilder sb = new StringBuilder();
        sb.append(EventTracker.getVersionName());
        TokenBean tokenBean = AppPreferences.getInstance().getToken();
        if (tokenBean != null) {
            sb.append("(uid:").append(tokenBean.getUser_id());
            sb.append("/bid:").append(HomeDataManager.getInstance().getStatus().getBid()).append(")");
        }

        if (AppFlags.DEBUG) {
            sb.append("-dev");
        }
        return sb.toString();
    }

    private void initCheckBox() {
        // Sound defaults to on when nothing is stored under "audio_switch"; each toggle saves the
        // new value and logs it.
        boolean value = AppPreferences.getInstance().getBoolean("audio_switch", true);
        mButtonSounds.setChecked(value);
        mButtonSounds.setOnCheckedChangeListener((buttonView, isChecked) -> {
            AppPreferences.getInstance().putBoolean("audio_switch", isChecked);
            AnalyticsTracker.logPageEvent("ga_pv_me_show", isChecked ? "ga_bu_me_soundopen_ckick" : "ga_bu_me_soundclose_click");
        });

        // The notification switch appears only when the remote config enables the ongoing
        // notification; otherwise its row and divider are hidden.
        if (ConfigManager.getInstance().getNotificationConfig().ongoing_notification) {
            boolean value2 = AppPreferences.getInstance().getBoolean("notificationOpen", true);
            mNotificationsButton.setChecked(value2);
            mNotificationsButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                AppPreferences.getInstance().putBoolean("notificationOpen", isChecked);
                AnalyticsTracker.logEventWithValue("ga_bu_click_notificationbar_switch", isChecked ? "on" : "off");
                // The choice is saved and logged before the activity check, so it persists even
                // when the service can't be told.
                if (getActivity() == null) return;
                // The service is told about the change with the "updateNotificationStatus" action;
                // any exception from startService is caught, so a failed start leaves only the
                // saved preference.
                try {
                    Intent intent = new Intent(getActivity(), ForegroundService.class);
                    intent.setAction("updateNotificationStatus");
                    getActivity().startService(intent);
                } catch (Exception e) {
                }
            });
        } else {
            notificationLayout.setVisibility(View.GONE);
            notificationDivider.setVisibility(View.GONE);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Created on first use and reused on later taps.
     */
    private FaceBookHelperDialog faceBookHelperDialog;

    private void showFaceBookHelperDialog() {
        if (faceBookHelperDialog == null) {
            faceBookHelperDialog = new FaceBookHelperDialog(getContext());
        }
        // The listener is set again before every show. Its onClose starts the Facebook login from
        // this fragment, so the result comes back through onActivityResult.
        faceBookHelperDialog.setListener(new FaceBookHelperDialog.OnCloseListener() {
            @Override
            public void onClose() {
                AnalyticsTracker.logEvent("ga_bu_me_loginpopup_connectbut_clcik");
                helper.loginFromFragment(MeFragment.this);
            }
        });
        AnalyticsTracker.logEvent("ga_me_loginpopup");
        faceBookHelperDialog.show();
    }


    /**
     * Prepares a support email whose body begins with five blank lines, followed by the version
     * label and, when a token with a non-empty user id exists, a "User ID:" line.
     */
    private void sendEmail() {
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            content.append("\n");
        }
        content.append(getVersion()).append("\n");
        if (AppPreferences.getInstance().getToken() != null && !TextUtils.isEmpty(AppPreferences.getInstance().getToken().getUser_id())) {
            content.append("User ID:").append(AppPreferences.getInstance().getToken().getUser_id()).append("\n");
        }

        // ACTION_SENDTO with a mailto URI limits the choice to email apps; any exception while
        // starting it, such as no app being able to handle it, is caught, so nothing opens.
        try {
            Intent data = new Intent(Intent.ACTION_SENDTO);
            data.setData(Uri.parse("mailto:support@app-site.example"));
            data.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.send_email_title));
            data.putExtra(Intent.EXTRA_TEXT, content.toString());
            startActivity(data);
        } catch (Exception e) {
        }
    }


}
