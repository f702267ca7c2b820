/*
 * Shows the withdrawal web page inside the in-app Browser and exposes this fragment to its
 * JavaScript as the "Withdraw" bridge, with three methods: read the Facebook login, start a
 * Facebook login, and submit a withdrawal. Each bridge call that changes state runs inside post,
 * then answers the page by loading a "javascript:" URL that calls the callback name the page
 * supplied. Page-load callbacks from the Browser drive the progress indicator, the title-bar back
 * arrow and the EmptyLayout error screen. The FacebookLogin helper needs onActivityResult
 * forwarded to it so that a login started here can finish.
 */
package com.garvera.winner.ui.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvera.winner.R;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.config.ConfigConstants;
import com.garvera.winner.hybrid.Browser;
import com.garvera.winner.hybrid.BrowserActivity;
import com.garvera.winner.hybrid.PageLoadListener;
import com.garvera.winner.common.datetime.FacebookLogin;
import com.garvera.winner.ui.base.BaseFragment;
import com.garvera.winner.ui.main.MainTabActivity;
import com.garvera.winner.widget.EmptyLayout;
import com.garvera.winner.widget.TitleBar;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

public class WithdrawFragment extends BaseFragment implements PageLoadListener {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    @BindView(R.id.empty)
    EmptyLayout emptyLayout;

    @BindView(R.id.webView)
    Browser browser;

    /**
     * Created when the fragment is constructed, so the bridge methods and onActivityResult all use
     * the same helper and the callback set in loginFaceBook.
     */
    private FacebookLogin helper = FacebookLogin.Companion.create();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mTitleBar.setTitle(R.string.withdraw);

        // As a tab inside MainTabActivity the page is a root screen, so the back arrow starts
        // hidden; onLoadResource shows it again once there is web history.
        if (requireActivity() instanceof MainTabActivity) {
            mTitleBar.setLeftVisible(false);
        } else {
            mTitleBar.setLeftVisible(true);
        }

        // The back arrow steps back through the web history first and only falls back to the
        // activity's back handling when there is no history left.
        mTitleBar.setLeftImage(R.mipmap.ic_browser_back, v -> {
            if (browser.canGoBack()) {
                browser.goBack();
            } else if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });

        AnalyticsTracker.logEvent("ga_pv_withdraw_home", "ga_pv_withdraw_home");

        mTitleBar.setRightImage(R.mipmap.ic_withdraw_schedule, v -> {
            AnalyticsTracker.logClick("ga_bu_withdraw_schedule_click");
            BrowserActivity.start(getActivity(), ConfigConstants.Companion.withdrawRecordUrl("withdraw"));
        });

        browser.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.main_bg_color));
        // Publishes this object to page scripts as window.Withdraw; only the methods marked
        // @JavascriptInterface can be called from the page.
        browser.addJavascriptInterface(this, "Withdraw");
        browser.setListener(this);
    }

    /**
     * Returns a JSON object with id, name and avatar when the helper reports a logged-in user, and
     * null otherwise.
     */
    @JavascriptInterface
    public String getLoginFaceBookInfo() {
        if (helper.isLoggedIn()) {
            Map<String, Object> response = new HashMap<>();
            response.put("id", helper.getUserId());
            response.put("name", helper.getFacebookName());
            response.put("avatar", helper.getFacebookAvatar());
            return new Gson().toJson(response);
        }
        return null;
    }

    /**
     * The func argument is the name of a page-side JavaScript function that receives the login
     * result.
     */
    @JavascriptInterface
    public void loginFaceBook(String func) {
        post(() -> {
            // The callback is set before the login starts so the result cannot arrive without a
            // handler; it returns Unit.INSTANCE because the helper's callback type is a Kotlin
            // function.
            helper.setCallback((id, name, avatar) -> {
                if (isFinishing()) {
                    return Unit.INSTANCE;
                }
                Map<String, Object> response = new HashMap<>();
                response.put("id", id);
                response.put("name", name);
                response.put("avatar", avatar);
                String json = new Gson().toJson(response);
                // The JSON is written straight into the call as an object literal, so the page
                // gets an object such as {"id":...,"name":...,"avatar":...} and not a string.
                browser.loadUrl("javascript:" + func + "(" + json + ")");
                HomeDataManager.getInstance().refreshStatus();
                return Unit.INSTANCE;
            });
            helper.loginFromFragment(this);
        });
    }

    /**
     * jsonParams is sent to the server unchanged; func is called with no argument on success and
     * with the quoted error message on failure.
     */
    @JavascriptInterface
    public void withdraw(String jsonParams, String func) {
        post(() -> {
            // The request is dropped when browser.isAppPage() is false, and in that case func is
            // never called.
            if (!browser.isAppPage()) return;
            // Gson turns every JSON number in a map of Object into a Double, which is why the
            // casts below go through double.
            Map<String, Object> params = new Gson().fromJson(jsonParams, new TypeToken<HashMap<String, Object>>() {}.getType());
            int amount = 0;
            try {
                // amount is divided by 100 and truncated, e.g. 2550 becomes 25. If amount or
                // withdraw_type is missing or not a number, the exception is ignored, amount stays
                // 0 and the request is still sent.
                amount = (int) ((double) params.get("amount") / 100);

                double withdrawType = (double) params.get("withdraw_type");

                AnalyticsTracker.logEvent("ga_pv_withdraw_info", "ga_withdraw_submit");

                if (withdrawType == 1) {
                    AnalyticsTracker.logEvent("ga_pv_withdraw_info", "ga_bu_withdraw_amazoncard_submit_click");
                }
            } catch (Exception ignore) {}

            // The lambdas below can only capture an effectively final local, and amount is
            // reassigned inside the try, so a copy is taken here.
            int amountCopy = amount;
            // The onError handler passes the server message through JSONObject.quote, so the page
            // receives a JavaScript string literal even if the message contains quotes.
            ApiClient.getApiService().withDraw(params)
                    .bindContext(getContext())
                    .onSuccess(response -> {

                        AnalyticsTracker.logEvent("ga_pv_withdraw_info", "ga_bu_withdraw_submit_click");

                        AnalyticsTracker.logEvent("ga_pv_withdraw_info", "ga_coins_reduce");
                        // The value sent is the truncated amount times 1,000,000, e.g. 25 becomes
                        // 25000000.
                        AnalyticsTracker.logValueEvent("ga_coins_reduce", String.valueOf(1), String.valueOf(amountCopy*1000000));

                        if (getActivity() == null) {
                            return;
                        }

                        // The status is refreshed first. When it arrives, the web view steps back
                        // one page if it can, unless the fragment is finishing by then.
                        HomeDataManager.getInstance().fetchStatus(status -> {
                            if (isFinishing()) {
                                return;
                            }

                            if (browser.canGoBack()) {
                                browser.goBack();
                            }
                        });
                        // This call is made straight after fetchStatus is started, without waiting
                        // for the status callback.
                        browser.loadUrl("javascript:" + func + "()");
                    })
                    .onError(e -> browser.loadUrl("javascript:" + func + "(" + JSONObject.quote(String.valueOf(e.getMsg())) + ")"))
                    .execute();
        });
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        AnalyticsTracker.onPageStart(this);

        // The list URL is loaded only when there is no web history, so coming back to the fragment
        // keeps a page the user had opened deeper.
        if (!browser.canGoBack()) {
            showProgress();
            browser.loadUrl(ConfigConstants.Companion.withdrawListUrl());
        }
    }

    @Override
    protected void onFragmentHidden() {
        super.onFragmentHidden();
        AnalyticsTracker.onPageEnd(this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the activity result to the Facebook helper; without this the callback set in
        // loginFaceBook would never run.
        helper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        browser.destroy();
        super.onDestroy();
    }

    @Override
    public void onPageStart(String url) {

    }

    @Override
    public void onPageFinished() {
        dismissProgress();
    }

    @Override
    public void onLoadResource() {
        if (isFinishing()) {
            return;
        }

        // The back arrow is shown as soon as there is history and hidden only when the context is
        // the tab activity, matching the rule set in init.
        if (browser.canGoBack()) {
            mTitleBar.setLeftVisible(true);
        } else if (getContext() instanceof MainTabActivity){
            mTitleBar.setLeftVisible(false);
        }
    }

    @Override
    public void onLoadError() {
        if (isFinishing()) {
            return;
        }

        LogUtils.error("web page load error" + browser.getUrl());
        dismissProgress();
        // On a load error the web view is hidden and the EmptyLayout is shown in its place.
        emptyLayout.setVisibility(View.VISIBLE);
        if (browser != null) {
            browser.setVisibility(View.GONE);
        }

        // Retry swaps the views back and reloads the withdrawal list URL, not the page that
        // failed.
        emptyLayout.setOnRetryListener(() -> {
            if (isFinishing()) {
                return;
            }
            emptyLayout.setVisibility(View.GONE);
            browser.setVisibility(View.VISIBLE);
            showProgress();
            browser.loadUrl(ConfigConstants.Companion.withdrawListUrl());
        });
    }
}
