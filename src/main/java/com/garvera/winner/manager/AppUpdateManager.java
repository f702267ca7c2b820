/*
 * Checks the server for an update and decides whether to show an update or new-app dialog.
 * checkUpdate sends the fixed version of this build, and handleUpdate routes the reply. A new app
 * with a package URL shows the download dialog, a higher version code applies the per-type rules
 * in shouldShowUpdate, and anything else or an error reports false to the callback.
 * shouldShowUpdate keeps its counters in AppPreferences so the rules survive restarts. Both
 * dialogs send the user to the store or the given link and log analytics events.
 */
package com.garvera.winner.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.garvera.winner.R;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.bean.UpdateBean;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.common.http.ApiException;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.utils.DensityUtils;
import com.garvera.winner.common.utils.ToastUtils;
import com.garvera.winner.common.datetime.EventTracker;
import com.garvera.winner.common.datetime.ViewEffects;

import io.reactivex.functions.Consumer;

import java.util.WeakHashMap;

public class AppUpdateManager {

    /**
     * Created lazily by the first getInstance call and kept for the life of the process.
     */
    public static AppUpdateManager instance;

    public static AppUpdateManager getInstance() {
        if (instance == null) {
            instance = new AppUpdateManager();
        }
        return instance;
    }


    public void checkUpdate(FragmentActivity activity, Consumer<Boolean> callback) {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        // The code 75 is also the value compared in handleUpdate and stored in shouldShowUpdate.
        params.put("version", "3.1.75");
        params.put("version_code", 75);

        ApiClient.getApiService().getUpdate(params)
                .onSuccess(bean -> handleUpdate(activity, callback, bean))
                .onError(error -> onCheckError(callback, error))
                .execute();
    }

    private void handleUpdate(FragmentActivity activity, Consumer callback, UpdateBean bean) throws Exception {
        // A new-app offer takes priority over a version update, and when it applies the callback
        // gets true.
        if (bean.getNew_app() != null && !TextUtils.isEmpty(bean.getNew_app().app_package_url)) {
            showDownloadDialog(bean.getNew_app(), activity);
            callback.accept(true);
        } else if (bean.getVersion_code() > 75) {
            boolean show = shouldShowUpdate(bean, activity);
            // The callback receives the rule's result, which for type 2 is true even on checks
            // where no dialog appears.
            callback.accept(show);
        } else {
            callback.accept(false);
        }
    }

    private static void onCheckError(Consumer callback, ApiException throwable) throws Exception {
        callback.accept(false);
    }

    /**
     * 按规则决定是否弹更新弹窗
     */
    public boolean shouldShowUpdate(UpdateBean bean, Activity activity) {
        // version_update_times holds the last version code seen, not a count. major_update_times
        // counts type 2 checks, and regular_update_times flags whether type 1 has been shown.
        int versionUpTimes = AppPreferences.getInstance().getInt("version_update_times", 0);
        int majorUpdateTimes = AppPreferences.getInstance().getInt("major_update_times", 0);

        // 主要版本计数达到4次后重置
        if (majorUpdateTimes == 4) {
            majorUpdateTimes = 0;
            AppPreferences.getInstance().putInt("major_update_times", 0);
        }

        // 首次记录当前版本
        if (versionUpTimes == 0) {
            AppPreferences.getInstance().putInt("version_update_times", 75);
        } else if (versionUpTimes < 75) {
            // 重新计算普通版本更新的次数和主要版本更新的次数
            AppPreferences.getInstance().putInt("regular_update_times", 0);
            AppPreferences.getInstance().putInt("major_update_times", 0);
            // Storing 75 marks the counters as belonging to this build, so the reset runs only on
            // the first check after an upgrade.
            AppPreferences.getInstance().putInt("version_update_times", 75);
        }

        switch (bean.getType()) {
            case 1: // 普通版本
                int regularUpdateTimes = AppPreferences.getInstance().getInt("regular_update_times", 0);
                // 普通版本更新弹一次
                if (regularUpdateTimes == 0) {
                    // The flag is set before showing, so type 1 appears once until a version
                    // change clears it; later checks break out and return false.
                    AppPreferences.getInstance().putInt("regular_update_times", 1);
                    showUpdateDialog(bean, activity);
                    AnalyticsTracker.logEvent("ga_onetimeappupdate_show", (WeakHashMap) null);
                    return true;
                }
                break;
            case 2: // 主要版本
                if (majorUpdateTimes == 0) {
                    showUpdateDialog(bean, activity);
                    AnalyticsTracker.logEvent("ga_threetimeappupdate_show", (WeakHashMap) null);
                }
                // The counter cycles through 0 to 4 across checks. 0 shows the dialog and stores
                // 1, then 1, 2 and 3 are only incremented, and 4 is reset to 0 above and shows
                // again, so the dialog appears on checks 1, 5, 9 and so on.
                AppPreferences.getInstance().putInt("major_update_times", ++majorUpdateTimes);
                return true;
            case 3: // 每次都弹（强制更新）
                showUpdateDialog(bean, activity);
                AnalyticsTracker.logEvent("ga_alltimeappupdate_show", (WeakHashMap) null);
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * 自定义弹窗样式
     */
    public void showUpdateDialog(UpdateBean updateBean, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_update_view, null);
        AppCompatTextView title = dialogView.findViewById(R.id.title);
        AppCompatTextView content = dialogView.findViewById(R.id.cotent);
        AppCompatTextView update = dialogView.findViewById(R.id.ok);
        AppCompatTextView skip = dialogView.findViewById(R.id.skip);
        title.setText(updateBean.getSubject());
        content.setText(updateBean.getContent());
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        // Type 3 is forced: the skip button is hidden and the dialog cannot be closed by back or
        // an outside touch.
        if (updateBean.getType() == 3) {
            skip.setVisibility(View.GONE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        } else {
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
        }
        dialog.show();
        Window window = dialog.getWindow();
        // Window size, background and dim are set after show(), when the window exists, so the
        // dialog's own sizing does not replace them.
        if (window != null) {
            // 使背景完全透明，避免影响子布局的圆角
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // 设置宽高和位置
            int width = (int) (DensityUtils.getScreenWidth(activity) * 0.85F); // 宽度为屏幕的85%
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT); // 自动高度
            window.setGravity(Gravity.CENTER); // 居中
            window.setDimAmount(0.7f); // 背景变暗，值范围0-1
        }

        // The press effect delays the click until its animation ends, so the listener below runs
        // after the button has grown back.
        ViewEffects.enablePressEffect(update);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    reportUpdateClick(updateBean);
                    String packageName = activity.getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + packageName));
                    // Restricting the intent to the Play Store package means it resolves only when
                    // that app is installed; otherwise the web store page is tried.
                    intent.setPackage("com.android.vending");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // 检查GoogleMarket是否支持该Intent
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                    } else {
                        // Market不可用，回退到浏览器打开商店页面
                        Intent webIntent = new Intent(Intent.ACTION_VIEW);
                        webIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (webIntent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivity(webIntent);
                        } else {
                            ToastUtils.showShortToast("GoogleMarket Intent not found");
                        }
                    }
                    // Only non-forced dialogs close here; a type 3 dialog stays up after the store
                    // opens.
                    if (updateBean.getType() != 3) {
                        dialog.dismiss();
                    }
                } catch (Throwable e) {
                    // Any failure, including a launch error, shows the same toast.
                    ToastUtils.showShortToast("GoogleMarket Intent not found");
                }
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Skip dismisses first and then logs; type 3 never gets here because its skip
                // button is hidden.
                reportUpdateSkip(updateBean);
            }
        });
    }

    public void showDownloadDialog(UpdateBean.NewApp newApp, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_new_update, null);

        ImageView app_icon_url = view.findViewById(R.id.appIconView);
        TextView app_name = view.findViewById(R.id.appNameView);
        TextView app_desc = view.findViewById(R.id.descView);
        TextView update = view.findViewById(R.id.updateButton);

        // Without an icon URL the layout's own image stays in place.
        if (!TextUtils.isEmpty(newApp.app_icon_url)) {
            Glide.with(activity).load(newApp.app_icon_url).into(app_icon_url);
        }
        app_name.setText(newApp.app_name);
        app_desc.setText(newApp.content);

        builder.setView(view);
        AlertDialog dialog = builder.create();
        // This dialog cannot be cancelled, and the update click handler below does not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        dialog.getWindow().setLayout(
                (int) (DensityUtils.getScreenWidth(activity) * 0.75F),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // 设置透明背景
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ViewEffects.enablePressEffect(update);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(newApp.app_package_url)) {
                    return;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(newApp.app_package_url));
                    // The Play Store package is forced only for Play links when
                    // EventTracker.isGooglePlayAvailable() returns true; other links go to
                    // whatever app handles them.
                    if (newApp.app_package_url.contains("play.google.com") && EventTracker.isGooglePlayAvailable()) {
                        intent.setPackage("com.android.vending");
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // With no handler, startActivity throws, the catch shows a toast, and the
                    // update click event is not logged.
                    activity.startActivity(intent);
                    AnalyticsTracker.trackEvent("ga_bu_appupdate_popup_updatenow");
                } catch (Throwable e) {
                    ToastUtils.showShortToast("GoogleMarket Intent not found");
                }
            }
        });
        // 上报弹窗数据
        AnalyticsTracker.trackEvent("ga_pv_appupdate_popup");
    }

    public void reportUpdateClick(UpdateBean updateBean) {
        // Only types 1 and 2 log an update click; type 3 is counted by its show event alone.
        switch (updateBean.getType()) {
            case 1:// 普通版本
                AnalyticsTracker.logEvent("ga_onetimeappupdate_update", (WeakHashMap) null);
                break;
            case 2: // 主要版本
                AnalyticsTracker.logEvent("ga_threetimeappupdate_update", (WeakHashMap) null);
                break;
            default:
                break;
        }
    }

    public void reportUpdateSkip(UpdateBean updateBean) {
        // Skip events exist only for types 1 and 2, since type 3 hides the skip button.
        switch (updateBean.getType()) {
            case 1:// 普通版本
                AnalyticsTracker.logEvent("ga_onetimeappupdate_skip", (WeakHashMap) null);
                break;
            case 2: // 主要版本
                AnalyticsTracker.logEvent("ga_threetimeappupdate_skip", (WeakHashMap) null);
                break;
            default:
                break;
        }
    }
}
