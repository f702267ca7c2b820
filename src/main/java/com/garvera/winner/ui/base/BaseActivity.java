/*
 * Gives every activity a shared setup and shared helpers. onCreate applies the saved language,
 * tints the status bar on API 23+, and registers with the default EventBus. It then sets the
 * layout from getLayoutId when that is nonzero, runs the onBaseCreate hook, binds ButterKnife,
 * finds the title bar and wires its back button. Finally it passes the launch intent to
 * handleIntent, and onNewIntent passes later intents there too. Work given to post runs on one
 * Handler and is dropped if the activity is finishing by then. onDestroy unregisters from
 * EventBus, clears that Handler and dismisses the progress dialog.
 */
package com.garvera.winner.ui.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.garvera.winner.R;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.http.ApiException;
import com.garvera.winner.common.rx.LifecycleTransformers;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.common.utils.StatusBarUtil;
import com.garvera.winner.common.utils.ToastUtils;
import com.garvera.winner.common.widget.LoadingProgressDialog;
import com.garvera.winner.common.datetime.LanguageHelper;
import com.garvera.winner.common.utils.DensityUtils;
import com.garvera.winner.common.datetime.ViewEffects;
import com.garvera.winner.widget.TitleBar;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseActivity extends AppCompatActivity {
    /**
     * Created with the thread's looper at construction, which is the main thread for an activity.
     * Both post overloads use it, and onDestroy removes everything still pending on it.
     */
    private Handler _handler = new Handler();
    public Context context;
    protected TitleBar titleBar;
    private LoadingProgressDialog mProgressDialog;
    private AlertDialog fraudUserDialog;
    /**
     * Static, so one flag is shared by every BaseActivity instance. The shown code only ever sets
     * it to true, so the cheating dialog appears at most once per process.
     */
    private static boolean isFraudUserShowing;

    public BaseActivity() {
        super();
    }

    public BaseActivity(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageHelper.applySavedLanguage(this);

        // Dark status bar icons on a light bar are first supported at API 23. Older devices keep
        // their default bar.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setStatusBarColor(this, R.color.white);
            StatusBarUtil.setLightMode(this);
        }

        // EventBus throws if the same subscriber is registered twice, hence the check. onEvent
        // below is the @Subscribe method EventBus requires, so every subclass can register.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        context = this;
        // A value of 0 means no layout is set here. A subclass can instead use the layout
        // constructor, whose layout super.onCreate has already set, or set content itself in
        // onBaseCreate.
        int layoutResId = getLayoutId();
        if (layoutResId != 0) {
            setContentView(layoutResId);
        }
        // Runs after the layout is set but before ButterKnife.bind, so ButterKnife fields are
        // still null inside onBaseCreate.
        onBaseCreate(savedInstanceState);
        ButterKnife.bind(this);
        // titleBar may already be set by ButterKnife or onBaseCreate. If the layout has no
        // R.id.title_bar it stays null, and setTitle and showBack then do nothing.
        if (titleBar == null) {
            titleBar = findViewById(R.id.title_bar);
        }
        // The back arrow is on by default. A subclass hides it by calling showBack(false) later.
        showBack(true);

        handleIntent(getIntent());
    }

    @Subscribe
    public void onEvent(final ApiException e) {
        // EventBus delivers on the posting thread by default. Going through the Handler builds the
        // dialog on the main thread, and skips it if this activity is finishing.
        post(() -> {
            // 9035 为用户作弊，返回异常
            if (e.getCode() == 9035) {
                // Built once per activity and reused, so it keeps the message of the first such
                // exception.
                if (fraudUserDialog == null) {
                    fraudUserDialog = new AlertDialog.Builder(this)
                            .setTitle("Error")
                            .setMessage(e.getMsg())
                            .setPositiveButton("OK", (dialog, which) -> {
                                // System.exit throws SecurityException when a security manager
                                // forbids it. That is swallowed, so the button then just does
                                // nothing.
                                try {
                                    System.exit(1);
                                } catch (SecurityException ignored) {
                                }
                            })
                            .setCancelable(false)
                            .create();
                }

                // Every live BaseActivity is registered, so each one receives the same event. With
                // two activities on the stack, the first to run sets the flag and shows its
                // dialog, and the second sees true and skips. Only one dialog appears.
                if (!isFraudUserShowing) {
                    isFraudUserShowing = true;
                    fraudUserDialog.show();
                    AnalyticsTracker.logEvent("ga_pv_cheatinguser_popup");
                }
            }
        });
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void onBaseCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates getIntent() so later reads see the new intent rather than the launch one.
        setIntent(intent);
        handleIntent(intent);
    }

    protected boolean keyBack() {
        return false;
    }

    public void handleIntent(Intent intent) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void showToast(String info) {
        ToastUtils.showShortToast(info);
    }

    protected void showToast(int info) {
        ToastUtils.showShortToast(info);
    }

    /**
     * Surrounding whitespace is removed, so "  abc " yields "abc".
     */
    protected String getTextViewText(TextView textView) {
        return textView.getText().toString().trim();
    }

    public void showProgress() {

        // The dialog is created lazily and reused. If it is already showing, the call returns
        // without changing its message.
        if (mProgressDialog == null) {
            mProgressDialog = LoadingProgressDialog.create(this);
        }

        if (mProgressDialog.isShowing()) {
            return;
        }

        LogUtils.debugFormatted("Progress", getClass().getSimpleName(), "show wait dialog");
        // Showing a dialog on a finishing activity can fail with a window token error, so it is
        // skipped then.
        if (!isFinishing()) {
            mProgressDialog.show();
            mProgressDialog.setMessage(R.string.load_message);
        }

    }

    public void showProgress(int msgId) {

        if (mProgressDialog == null) {
            mProgressDialog = LoadingProgressDialog.create(this);
        }

        if (mProgressDialog.isShowing()) {
            return;
        }

        LogUtils.debug("show wait dialog");
        if (!isFinishing()) {
            mProgressDialog.setMessage(msgId);
            mProgressDialog.show();
        }

    }

    public void showProgress(String msg) {

        if (mProgressDialog == null) {
            mProgressDialog = LoadingProgressDialog.create(this);
        }

        if (mProgressDialog.isShowing()) {
            return;
        }

        if (!isFinishing()) {
            mProgressDialog.show();
            mProgressDialog.setMessage(msg);
        }

    }

    public void dismissProgress() {
        if (mProgressDialog == null)
            return;
        // Dismissal errors are logged rather than thrown, so callers can invoke this from any
        // callback.
        if (isFinishing())
            return;
        try {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Throwable th) {
            LogUtils.error(th.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate. Without it EventBus would keep delivering events
        // to the destroyed activity.
        EventBus.getDefault().unregister(this);
        if (_handler != null)
            _handler.removeCallbacksAndMessages(null);
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Throwable th) {
            LogUtils.error(th.getMessage());
        }
        super.onDestroy();
    }

    public void post(Runnable runnable) {
        post(runnable, 0);
    }

    /**
     * The delay is in milliseconds. isFinishing is checked when the runnable fires, not when it is
     * posted.
     */
    public void post(Runnable runnable, long delay) {
        _handler.postDelayed(() -> {
            if (isFinishing())
                return;
            runnable.run();
        }, delay);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleBar == null) {
            return;
        }
        titleBar.setTitle(title);
    }

    protected void showBack(boolean showBack) {
        if (titleBar == null) {
            return;
        }
        if (showBack) {
            titleBar.setLeftVisible(true);
            // Title style 1 gets R.mipmap.back and any other style gets ic_browser_back. A tap
            // calls onBackPressed.
            titleBar.setLeftImage(titleBar.getTitleStyle() == 1 ? R.mipmap.back : R.mipmap.ic_browser_back, view -> onBackPressed());
        } else {
            titleBar.setLeftVisible(false);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Both 0 and -1 mean no title and clear it to an empty string, instead of looking up a
        // resource id that does not exist.
        if (titleId == 0 || titleId == -1) {
            setTitle("");
            return;
        }
        setTitle(getResources().getString(titleId));
    }

    protected void setClick(View view, Runnable runnable) {
        ViewEffects.enablePressEffect(view);
        // Only the first click in each 500 ms window passes. Taps at 0, 200 and 600 ms run the
        // action at 0 and 600.
        RxView.clicks(view).throttleFirst(500, TimeUnit.MILLISECONDS)
                .as(LifecycleTransformers.bindUntilDestroyed(this))
                .subscribe(o -> runnable.run());
    }

    protected void setClick(View view, Runnable runnable, int time) {
        ViewEffects.enablePressEffect(view);
        // Here time is in seconds, not milliseconds, so passing 2 lets one click through every 2
        // seconds.
        RxView.clicks(view).throttleFirst(time, TimeUnit.SECONDS)
                .as(LifecycleTransformers.bindUntilDestroyed(this))
                .subscribe(o -> runnable.run());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child started with request code 3 that returns OK makes this activity also report OK
        // to its own caller.
        if (resultCode == RESULT_OK && requestCode == 3) {
            setResult(RESULT_OK);
        }
    }

    public int px(float value) {
        return DensityUtils.dpToPx(this, value);
    }
}
