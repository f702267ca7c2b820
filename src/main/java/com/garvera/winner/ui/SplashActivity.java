package com.garvera.winner.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.garvera.winner.ad.SplashAdManager;
import com.garvera.winner.adlibrary.AdManager;
import com.garvera.winner.common.bean.TokenBean;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.utils.ToastUtils;
import com.garvera.winner.config.ConfigManager;
import com.garvera.winner.ui.main.MainTabActivity;
import com.google.gson.Gson;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Launcher, and the target of every notification: registers the device when no token is stored,
 * then opens the main tab with the extras it was started with.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppPreferences.getInstance().getToken() != null) {
            openMainTab();
            return;
        }
        Map<String, Object> params = new WeakHashMap<>();
        params.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("app_version", 75);
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);
        params.put("brand", Build.BRAND);
        ApiClient.getApiService().getToken(params)
                .onSuccess(bean -> {
                    AppPreferences.getInstance().setToken(new Gson().toJson(bean));
                    openMainTab();
                })
                .onError(e -> {
                    ToastUtils.showShortToast(e.getMessage());
                    finish();
                })
                .bindLifecycle(this)
                .execute();
    }

    private void openMainTab() {
        TokenBean token = AppPreferences.getInstance().getToken();
        AdManager.getInstance().init(getApplication(), token.getUser_id());
        ConfigManager.getInstance().updateIfDue(this);
        Intent intent = new Intent(this, MainTabActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        // A launch from a notification counts as a push open for the splash ad and the main tab.
        AppPreferences.getInstance().setPushOpen(getIntent().hasExtra("FromNotification"));
        startActivity(intent);
        // Its end (shown and closed, failed, or not due) tells the main tab to handle the extras.
        SplashAdManager.INSTANCE.showSplashAd(this);
        finish();
    }
}
