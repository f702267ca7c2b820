/*
 * Collects the account details for one withdrawal option and submits the request. onCreate reads
 * the option that WithdrawAdapter passes under WITHDRAW_ITEM and the cached status from
 * HomeDataManager, and closes at once if either is missing. It then fills the amount and hint
 * texts, with its own texts for draw type 1, and either shows the Facebook profile or sets up
 * login. submit checks both account fields, the stored Facebook id and the balance against the
 * option's cost, then posts the request. On success it opens WithDrawSucceedActivity, refreshes
 * the status and returns RESULT_OK.
 */
package com.garvera.winner.ui.withdraw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.garvera.winner.R;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.bean.StatusBean;
import com.garvera.winner.common.bean.WithDrawBean;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.utils.ToastUtils;
import com.garvera.winner.common.datetime.FacebookLogin;
import com.garvera.winner.common.utils.StringUtils;
import com.garvera.winner.ui.base.BaseActivity;
import com.garvera.winner.ui.common.dialog.BaseDialog;
import com.garvera.winner.widget.FilterFaceEditText;

import java.util.Map;
import java.util.WeakHashMap;

import kotlin.Unit;

/**
 * The BindView fields are assigned by WithDrawingActivity_ViewBinding and set back to null by its
 * unbind.
 */
public class
WithDrawingActivity extends BaseActivity {

    @BindView(R.id.avatar)
    ImageView avatarView;
    @BindView(R.id.name)
    TextView nameView;
    @BindView(R.id.iv_pay)
    TextView ivPay;
    @BindView(R.id.et_pa)
    FilterFaceEditText etPa;
    @BindView(R.id.et_cpa)
    FilterFaceEditText etCpa;
    @BindView(R.id.iv_submit)
    View ivSubmit;
    @BindView(R.id.iv_withdraw)
    TextView ivWithdraw;
    @BindView(R.id.login_button)
    View loginButton;

    @BindView(R.id.accountIconView)
    ImageView accountIconView;

    @BindView(R.id.confirmAccountIconView)
    ImageView confirmAccountIconView;

    /**
     * Supplies the Facebook avatar and name, holds the login callback and receives forwarded
     * activity results.
     */
    private FacebookLogin helper = FacebookLogin.Companion.create();

    public static final String WITHDRAW_ITEM = "withdraw_item";
    private static final String EMAIL_ADDRESS = "withdraw-help@mail.example";

    /**
     * withDrawBean is set once in onCreate and is non-null afterwards, because onCreate finishes
     * otherwise.
     */
    WithDrawBean.WithDraw withDrawBean;
    StatusBean statusBean;

    @OnClick(R.id.iv_submit)
    public void onClick() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_with_drawing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.withdraw);
        withDrawBean = (WithDrawBean.WithDraw) getIntent().getSerializableExtra(WITHDRAW_ITEM);
        statusBean = HomeDataManager.getInstance().getStatus();

        AnalyticsTracker.trackPageView(this,"ga_pv_withdraw_info");

        // Without the option or a status snapshot there is nothing to show or check, so the screen
        // closes before any view is filled.
        if(withDrawBean == null || statusBean == null) {
            finish();
            return;
        }
        initClick();
        titleBar.setRightImage(R.mipmap.problem, view -> {
            new BaseDialog.BaseDialogBuilder(this)
                    .setTitle(R.string.how_to_withdraw)
                    .setMessage(getString(R.string.withdraw_rule1) + "\n"
                            + getString(R.string.withdraw_rule2) + "\n"
                            + getString(R.string.withdraw_rule3))
                    .setGravity(Gravity.START)
                    .setConfirmText(R.string.Continue)
                    .show();
        });

        // This is the default amount label; cash is divided by 100 for display, so a stored 500
        // gives 5.
        ivPay.setText(getString(R.string.drawing_pay_title, "$" + withDrawBean.getCash() / 100));
        String withdraw_hint = getString(R.string.withdraw_hint,EMAIL_ADDRESS);
        SpannableString ss = new SpannableString(withdraw_hint);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
        // Only the address inside the hint is coloured black; the span starts where the address
        // first occurs and runs for its length, so the hint resource must contain the address.
        ss.setSpan(foregroundColorSpan,withdraw_hint.indexOf(EMAIL_ADDRESS),withdraw_hint.indexOf(EMAIL_ADDRESS)+EMAIL_ADDRESS.length(), 0);

        ivWithdraw.setText(ss);

        // Draw type 1 replaces the amount label, both hints, both icons and the spanned hint set
        // above; its HTML hint also replaces the black span.
        if (withDrawBean.getDraw_type() == 1){
            ivPay.setText(String.format("$%s %s",withDrawBean.getCash()/100,getString(R.string.amazon_card)));
            etPa.setHint(R.string.amazon_account);
            etCpa.setHint(R.string.confirm_amazon_account);

            accountIconView.setImageResource(R.mipmap.withdraw_social_email);
            confirmAccountIconView.setImageResource(R.mipmap.withdraw_social_email);

            String amazon_hint = getString(R.string.amazon_hint,EMAIL_ADDRESS);
            ivWithdraw.setText(Html.fromHtml(amazon_hint));
        }

        // When already logged in, the avatar and name are shown directly; otherwise the same
        // display runs in the login callback, which also refreshes the cached status.
        if(helper.isLoggedIn()) {
            ((RequestBuilder) ((RequestBuilder) Glide
                    .with(this)
                    .load(helper.getFacebookAvatar())
                    .placeholder(R.mipmap.my_picture))
                    .circleCrop())
                    .into(avatarView);

            nameView.setText(helper.getFacebookName());
        } else {
            helper.setCallback((facebookId, facebookToken, facebookName) -> {
                // Login can finish after the user has left the screen, so a finishing activity
                // skips the view updates.
                if(isFinishing()) {
                    // The callback is a Kotlin function type, so every path returns Unit.INSTANCE.
                    return Unit.INSTANCE;
                }

                ((RequestBuilder) ((RequestBuilder) Glide
                        .with(this)
                        .load(helper.getFacebookAvatar())
                        .placeholder(R.mipmap.my_picture))
                        .circleCrop())
                        .into(avatarView);

                nameView.setText(helper.getFacebookName());
                HomeDataManager.getInstance().refreshStatus();
                return Unit.INSTANCE;
            });

            loginButton.setOnClickListener(view ->
                    helper.loginFromActivity(this));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the helper can complete a login started by loginFromActivity.
        helper.onActivityResult(requestCode, resultCode, data);
    }

    private void submit() {
        String pa = etPa.getText().toString().trim();
        String cpa = etCpa.getText().toString().trim();
        // The Facebook id stored in preferences is sent as whatapp_account; a value of "0" counts
        // as not logged in.
        String wa = String.valueOf(AppPreferences.getInstance().getFacebookId());
        if (TextUtils.isEmpty(pa)) {
            ToastUtils.showShortToast(R.string.no_pa);
            return;
        }
        if (TextUtils.isEmpty(cpa)) {
            ToastUtils.showShortToast(R.string.no_cpa);
            return;
        }
        // The two entries must match ignoring case, so "Abc" and "abc" pass.
        if (!pa.equalsIgnoreCase(cpa)) {
            ToastUtils.showShortToast(R.string.not_equ_pa_cpa);
            return;
        }
        if (TextUtils.isEmpty(wa) || wa.equals("0")) {
            ToastUtils.showShortToast(R.string.no_wa);
            return;
        }
        // Format validation runs only after the emptiness, match and login checks have passed.
        if (!StringUtils.isValidAccount(pa)) {
            ToastUtils.showShortToast(R.string.pa_unlawful);
            return;
        }

        // The status is read again so the balance check sees the latest value; if it is null now,
        // the balance checks are skipped and the request is still sent.
        statusBean = HomeDataManager.getInstance().getStatus();
        if (statusBean != null){

            // Payment type 2 compares the cash balance and every other type the coin balance, both
            // against the same cost: cost 1000 with 900 coins stops here.
            if (withDrawBean.getPayment_type() == 2){
                //提现档位为点，判断用户当前点数是否足够
                if (statusBean != null && statusBean.getCash() < withDrawBean.getCost()){
                    //点数不足
                    ToastUtils.showShortToast(R.string.cash_not_enough);
                    return;
                }
            }else {
                //积分提现
                if (statusBean != null && statusBean.getCoin() < withDrawBean.getCost()){
                    //积分不足
                    ToastUtils.showShortToast(R.string.coin_not_enough);
                    return;
                }
            }
        }

        AnalyticsTracker.trackEvent("ga_pv_withdraw_info","ga_withdraw_submit");

        if (withDrawBean.getDraw_type() == 1){
            AnalyticsTracker.trackEvent("ga_pv_withdraw_info","ga_bu_withdraw_amazoncard_submit_click");
        }

        // The two account fields agree by now, so only pa is sent; amount is the raw cash value,
        // not divided by 100.
        Map<String, Object> body = new WeakHashMap<>();
        body.put("withdraw_type", withDrawBean.getDraw_type());
        body.put("payment_type", withDrawBean.getPayment_type());
        body.put("cost", withDrawBean.getCost());
        body.put("paypal_account", pa);
        body.put("whatapp_account", wa);
        body.put("amount", withDrawBean.getCash());
        ApiClient.
                getApiService().withDraw(body).bindLifecycle(this).onSuccess(response -> {
                AnalyticsTracker.trackEvent("ga_pv_withdraw_info","ga_bu_withdraw_submit_click");
                if (withDrawBean.getPayment_type() == 2){
                    AnalyticsTracker.trackEvent("ga_pv_withdraw_info","ga_cash_reduce");
                    AnalyticsTracker.logEventWithValues("ga_cash_reduce",String.valueOf(1),String.valueOf(withDrawBean.getCost()));
                }else {
                    AnalyticsTracker.trackEvent("ga_pv_withdraw_info","ga_coins_reduce");
                    AnalyticsTracker.logEventWithValues("ga_coins_reduce",String.valueOf(1),String.valueOf(withDrawBean.getCost()));
                }
                // The success screen opens before the status refresh; this screen sets RESULT_OK
                // and closes only after the fetch calls back and only if it is not already
                // finishing.
                WithDrawSucceedActivity.starAcitvity(WithDrawingActivity.this,withDrawBean.getCash() / 100);
                HomeDataManager.getInstance().fetchStatus(response1 -> {
                    if(isFinishing()) {
                        return;
                    }
                    setResult(Activity.RESULT_OK);
                    finish();
                });
        }).execute();
    }

    private void initClick() {
        // The submit button's action is attached here through setClick.
        setClick(ivSubmit, new Runnable() {
            @Override
            public void run() {
                submit();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
