/*
 * Shows the invite web page in a Browser view and lets that page submit an invite code back
 * through a JavaScript bridge. On first visibility it shows progress, loads the invite URL,
 * registers itself as the page-load listener and exposes itself to page script as "Invite". The
 * page-finished and load-error callbacks hide the progress, and an error swaps the browser for a
 * retry layout that reloads the same URL. submitCode posts the code to the invite endpoint and
 * reports the outcome with a toast and analytics events.
 */
package com.garvera.winner.ui.invite;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.garvera.winner.R;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.common.utils.ToastUtils;
import com.garvera.winner.config.ConfigConstants;
import com.garvera.winner.hybrid.Browser;
import com.garvera.winner.hybrid.PageLoadListener;
import com.garvera.winner.ui.base.BaseFragment;
import com.garvera.winner.ui.main.MainTabActivity;
import com.garvera.winner.widget.EmptyLayout;

import java.util.WeakHashMap;

public class InviteFriendsFragment extends BaseFragment implements PageLoadListener {

    private static final String TAG = "InviteFriendsActivity";

    @BindView(R.id.emptyLayout) EmptyLayout emptyLayout;
    @BindView(R.id.browser) Browser browser;

    @Override protected void init(Bundle savedInstanceState) {
        AnalyticsTracker.logPageEvent("ga_pv_invite_page", "ga_pv_invite_page");
        initTitle(R.string.invite_friends);
        initView();
    }

    @Override protected void onFirstVisible() {
        super.onFirstVisible();
        showProgress();
        browser.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary));
        browser.loadUrl(ConfigConstants.H5Urls.inviteUrl());
        browser.setListener(this);
        browser.addJavascriptInterface(this, "Invite");
    }

    @Override protected void onFragmentVisible() {
        super.onFragmentVisible();
        AnalyticsTracker.onPageShow(this);
    }

    @Override protected void onFragmentHidden() {
        super.onFragmentHidden();
        AnalyticsTracker.onPageHide(this);
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_invite_friends;
    }

    /**
     * Inside the main tab activity the title bar's left item is hidden; opened on its own, a back
     * control is shown instead.
     */
    private void initView() {
        if (requireActivity() instanceof MainTabActivity) {
            titleBar.setLeftVisible(false);
        } else {
            showBack();
        }
    }

    /**
     * Called by page script through the "Invite" bridge; it returns at once if the host is
     * finishing, and the request is bound to the fragment's context.
     */
    @JavascriptInterface
    public void submitCode(String code, final String extra) {
        if (isFinishing()) { return; }
        AnalyticsTracker.logEvent("ga_invite_page_submit_click", null);

        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("invite_code", code);
        ApiClient.getApiService().submitInviteCode(params)
            .bindContext(getContext())
            .onSuccess(it -> {
                ToastUtils.showToastShort(getString(R.string.invited_successfully));
                AnalyticsTracker.logEvent("ga_invite_page_submit_success", null);
                // The way value is fixed at 6, while value, inviteuser and invitecode come from
                // the server reply; the map is sent as the ga_cash_add event.
                WeakHashMap<String, String> user = new WeakHashMap<>();
                user.put("way", String.valueOf(6));
                user.put("value", String.valueOf(it.getShare_get_money()));
                user.put("inviteuser", String.valueOf(it.getUser_id()));
                user.put("invitecode", it.getInvite_code());

                AnalyticsTracker.logPageEvent("ga_pv_invite_page", "ga_invite_submit_success");
                AnalyticsTracker.logParamsEvent("ga_cash_add", user);

            }).onError(e -> {
                // Every request failure gets the same toast, whatever the cause.
                ToastUtils.showToastShort(getString(R.string.please_enter_correct));
        }).execute();
    }

    @Override public void onLoadResource() {}

    @Override public void onPageStart(String url) {}

    @Override public void onPageFinished() {
        dismissProgress();
    }

    @Override public void onLoadError() {
        // A load error that arrives after the host starts finishing is ignored, so no views are
        // touched.
        if (isFinishing()) { return; }
        dismissProgress();
        emptyLayout.setVisibility(View.VISIBLE);
        if (browser != null) {
            browser.setVisibility(View.GONE);
        }
        // The retry listener is set again on every error; a retry restores the browser, shows
        // progress and reloads, so a second failure comes back here.
        emptyLayout.setOnRetryListener(() -> {
            if (isFinishing()) { return; }
            emptyLayout.setVisibility(View.GONE);
            browser.setVisibility(View.VISIBLE);
            showProgress();
            browser.loadUrl(ConfigConstants.H5Urls.inviteUrl());
        });
    }
}
