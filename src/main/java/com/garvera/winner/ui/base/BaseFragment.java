/*
 * Gives fragments shared setup: arguments reach getIntentData in onCreate. The root view is built
 * once, inflated and ButterKnife-bound from getLayoutId, or taken from getRootView when that is 0,
 * and then reused each time the view is recreated. init runs for the first view and silentLoad for
 * later ones. Visibility comes from the user-visible hint together with onResume and onPause,
 * driving onFragmentVisible, a single onFirstVisible and onFragmentHidden. The hint is cascaded to
 * child BaseFragments so the ones that were visible can be restored. The progress, post, title,
 * click, receiver and intent helpers do nothing or return defaults when the fragment has no
 * activity.
 */
package com.garvera.winner.ui.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.garvera.winner.R;
import com.garvera.winner.common.datetime.ViewEffects;
import com.garvera.winner.common.rx.LifecycleTransformers;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.common.widget.LoadingProgressDialog;
import com.garvera.winner.widget.TitleBar;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class BaseFragment extends Fragment {
    protected TitleBar titleBar;
    /**
     * Uses the looper of the thread that constructs the fragment. post schedules delayed work on
     * it.
     */
    private Handler _handler = new Handler();
    private LoadingProgressDialog mProgressDialog;
    /**
     * Set on a child that this fragment's parent hid while the child was visible. When the parent
     * is shown again, exactly those children are restored.
     */
    private boolean previousVisible;
    /**
     * Gates onFirstVisible so it runs once per fragment instance.
     */
    private boolean isViewInit;
    private String titleString;
    /**
     * Cached root view, kept across onDestroyView and onCreateView so the same views and their
     * state come back.
     */
    private View mFragmentView;
    /**
     * True once init has run. Later onViewCreated calls go to silentLoad instead.
     */
    protected boolean initialized;

    public static void hideKeyboard(View v) {
        if (v == null) {
            return;
        }

        try {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // An inactive input method means no keyboard is open, so there is nothing to hide.
            if (!imm.isActive()) {
                return;
            }

            //隐藏软键盘
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            LogUtils.errorTagged("hideKeyboard", e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is passed as is and is null when no arguments were set.
        getIntentData(getArguments());
    }

    protected void getIntentData(Bundle data) {
    }

    @Override
    public ViewGroup getView() {
        // Returns null before onCreateView or after onDestroyView. The root view must be a
        // ViewGroup, or this cast throws.
        return (ViewGroup) super.getView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment returns from the back stack, onCreateView runs again and returns the
        // same cached view instead of inflating a new one.
        if (mFragmentView == null) {
            if (getLayoutId() == 0) {
                mFragmentView = getRootView(getContext());
            } else {
                // Inflation and binding run under a class-wide lock, so two fragments never do
                // this step at the same time.
                synchronized (BaseFragment.class) {
                    mFragmentView = inflater.inflate(getLayoutId(), container, false);
                    ButterKnife.bind(this, mFragmentView);
                }
            }
            // Created only with the first view. Until then every showProgress overload returns
            // without showing anything.
            mProgressDialog = LoadingProgressDialog.create(getContext());
        }
        return mFragmentView;
    }

    protected int getLayoutId() {
        return 0;
    }

    protected View getRootView(Context context) {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next onCreateView returns this same view. A view that still has a parent cannot be
        // added to a new one, so it is detached here.
        if (mFragmentView != null && mFragmentView.getParent() != null) {
            ((ViewGroup) mFragmentView.getParent()).removeView(mFragmentView);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On the first onViewCreated, init runs. After a back stack return the cached view comes
        // back with initialized already true, so only silentLoad runs.
        if (!initialized) {
            initialized = true;
            init(savedInstanceState);
        } else {
            silentLoad();
        }
    }

    protected void init(Bundle savedInstanceState) {

    }

    public void silentLoad() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The hint defaults to true. A fragment whose hint was set to false stays silent here
        // until setUserVisibleHint(true).
        if (getUserVisibleHint()) {
            onFragmentVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onFragmentHidden();
        }
    }

    public void showProgress() {
        // Null until onCreateView has run.
        if (mProgressDialog == null) {
            return;
        }

        if (mProgressDialog.isShowing()) {
            return;
        }

        LogUtils.debugFormatted("Progress", getClass().getSimpleName(), "show wait dialog");
        if (!isFinishing()) {
            mProgressDialog.show();
            mProgressDialog.setMessage(R.string.load_message);
        }

    }

    /**
     * Here "finishing" means detached from any activity, not Activity.isFinishing.
     */
    protected boolean isFinishing() {
        return getActivity() == null;
    }

    public void showProgress(int msgId) {
        if (mProgressDialog == null) {
            return;
        }

        if (mProgressDialog.isShowing()) {
            return;
        }

        LogUtils.debug("show wait dialog");
        if (!isFinishing()) {
            mProgressDialog.show();
            mProgressDialog.setMessage(msgId);
        }

    }

    public void showProgress(String msg) {
        if (mProgressDialog == null) {
            return;
        }

        if (mProgressDialog.isShowing()) {
            return;
        }

        LogUtils.debug("show wait dialog");
        if (!isFinishing()) {
            mProgressDialog.show();
            mProgressDialog.setMessage(msg);
        }
    }

    public void dismissProgress() {
        if (mProgressDialog == null) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog.isShowing()) {
            LogUtils.debug("dismiss wait dialog");
            mProgressDialog.dismiss();
        }
    }

    protected <T extends View> T findViewById(int id) {
        if (getView() != null) {
            // The cast is unchecked, so a wrong T surfaces as ClassCastException at the caller.
            return (T) getView().findViewById(id);
        }
        return null;
    }

    @Override
    public void onDestroy() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    protected void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Without an activity both helpers silently do nothing, so registration and unregistration
        // must happen while attached.
        if (getActivity() == null) {
            return;
        }
        getActivity().registerReceiver(receiver, filter);
    }

    protected void unregisterReceiver(BroadcastReceiver receiver) {
        if (getActivity() == null) {
            return;
        }
        getActivity().unregisterReceiver(receiver);
    }

    protected Intent getIntent() {
        if (getActivity() == null) {
            // Callers get an empty Intent rather than null, so extra lookups just return their
            // defaults.
            return new Intent();
        }
        return getActivity().getIntent();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A fragment not yet added gets no callbacks and does not cascade to children.
        if (!isAdded()) {
            return;
        }
        // Only a resumed fragment reports the change now. A paused one is reported later by
        // onResume.
        if (isResumed()) {
            if (isVisibleToUser) {
                onFragmentVisible();
            } else {
                onFragmentHidden();
            }
        }

        // Say the parent is hidden while child A is visible and child B is already hidden. A gets
        // previousVisible true and hint false, and B is untouched. When the parent is shown again,
        // only A is set visible and its flag cleared.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseFragment) {
                if (isVisibleToUser) {
                    if (((BaseFragment) fragment).previousVisible) {
                        ((BaseFragment) fragment).previousVisible = false;
                        fragment.setUserVisibleHint(true);
                    }
                } else {
                    if (fragment.getUserVisibleHint()) {
                        ((BaseFragment) fragment).previousVisible = true;
                        fragment.setUserVisibleHint(false);
                    }
                }
            }
        }
    }

    protected void onFragmentVisible() {
        LogUtils.debugTagged(getClass().getSimpleName(), "onFragmentVisible");
        // onFirstVisible runs before isViewInit is set, and before focus is requested.
        if (!isViewInit) {
            onFirstVisible();
            isViewInit = true;
        }
        // Reached only from onResume and from setUserVisibleHint while resumed, which is when the
        // view normally exists.
        getView().requestFocus();
    }

    protected void onFirstVisible() {
        LogUtils.debugTagged(getClass().getSimpleName(), "onFirstVisible");
    }

    protected void onFragmentHidden() {
        LogUtils.debugTagged(getClass().getSimpleName(), "onFragmentHidden");
        // Clears focus before hiding the keyboard for the view's window, so it does not reopen for
        // a focused field.
        getView().clearFocus();
        hideKeyboard(getView());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void post(Runnable runnable) {
        post(runnable, 0);
    }

    public void post(Runnable runnable, long delay) {
        // The delay is in milliseconds. The runnable is dropped if the fragment has no activity
        // when it fires.
        _handler.postDelayed(() -> {
            if (getActivity() == null)
                return;
            runnable.run();
        }, delay);
    }

    public BaseActivity requireCoreActivity() {
        // requireActivity throws if the fragment is detached, and the cast throws if the host is
        // not a BaseActivity.
        return (BaseActivity) requireActivity();
    }

    protected void initTitle(String title) {
        if (titleBar == null) {
            // The title bar is looked up lazily in this fragment's own view. If it is absent, the
            // call does nothing.
            titleBar = this.findViewById(R.id.title_bar);
        }

        if (titleBar == null) {
            return;
        }

        // An empty title keeps the current bar text and leaves titleString unchanged.
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
            titleString = title;
        }
    }

    protected void showBack() {
        if (titleBar == null) {
            return;
        }

        titleBar.setLeftVisible(true);
        // Same icon choice as the activity version. The click is ignored once the fragment is
        // detached.
        titleBar.setLeftImage(titleBar.getTitleStyle() == 1 ? R.mipmap.back : R.mipmap.ic_browser_back, view -> {
            if (getActivity() != null)
                getActivity().onBackPressed();
        });
    }

    public void initTitle() {
        // Only locates the title bar and leaves its text alone.
        initTitle("");
    }

    public void initTitle(int titleId) {
        // 0 and -1 skip the resource lookup and just locate the title bar.
        if (titleId == 0 || titleId == -1) {
            initTitle("");
            return;
        }
        initTitle(getResources().getString(titleId));
    }

    public String getTitleTxt() {
        return titleString;
    }

    /**
     * With title "Rank" and a null bundle, it returns a new Bundle holding "title" = "Rank". With
     * no title it returns the argument unchanged, which may be null.
     */
    public Bundle getTitleBundle(Bundle bundle) {
        String title = getTitleTxt();
        if (TextUtils.isEmpty(title)) {
            return bundle;
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("title", title);
        return bundle;
    }

    protected void setClick(View view, Runnable runnable) {
        ViewEffects.enablePressEffect(view);
        // The default window is 1 second here, unlike the 500 ms of the activity helper.
        RxView.clicks(view).throttleFirst(1, TimeUnit.SECONDS)
                .as(LifecycleTransformers.bindUntilDestroyed(this))
                .subscribe(o -> runnable.run());
    }

    protected void setClick(View view, Runnable runnable, int seconds) {
        ViewEffects.enablePressEffect(view);
        // seconds is the throttle window: a value of 3 lets one click through every 3 seconds.
        RxView.clicks(view).throttleFirst(seconds, TimeUnit.SECONDS)
                .as(LifecycleTransformers.bindUntilDestroyed(this))
                .subscribe(o -> runnable.run());
    }

    public void startActivity(Class<? extends Activity> activityClass) {
        if (getActivity() == null) {
            return;
        }
        startActivity(new Intent(getActivity(), activityClass));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same rule as the activity: request code 3 returning OK makes the host activity report
        // OK.
        if (getActivity() != null && resultCode == getActivity().RESULT_OK && requestCode == 3) {
            getActivity().setResult(getActivity().RESULT_OK);
        }
    }
}
