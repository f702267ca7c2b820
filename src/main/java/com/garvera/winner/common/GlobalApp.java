package com.garvera.winner.common;

import android.app.Application;
import android.os.Handler;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.config.SdkConfig;
import com.garvera.winner.adlibrary.AdManager;
import com.garvera.winner.common.bean.TokenBean;
import com.garvera.winner.common.image.GlideImageLoader;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.utils.ForegroundMonitor;
import com.garvera.winner.config.ConfigManager;
import com.garvera.winner.notification.PushNotificationManager;
import com.sylelix.innocommon.core.ContextHolder;

/**
 * The Application: sets up what the app's singletons expect before any screen starts.
 */
public class GlobalApp extends Application {

    private static GlobalApp instance;

    public static GlobalApp get() {
        return instance;
    }

    public static Handler getMainHandler() {
        return AppGlobals.getMainHandler();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // AppPreferences and ApiClient read the application from here.
        AppGlobals.setApplication(this);
        ForegroundMonitor.init(this);
        ContextHolder.init(this);
        ConfigManager.getInstance().loadConfig();
        // The ad library needs the user id: before registration SplashActivity starts it.
        TokenBean token = AppPreferences.getInstance().getToken();
        if (token != null) {
            AdManager.getInstance().init(this, token.getUser_id());
        }
        PushNotificationManager.INSTANCE.scheduleAllDelayed();
        // The game SDK of the BAOQU tiles: its game list is the bundled overseas one.
        SdkConfig gameConfig = new SdkConfig();
        gameConfig.setAppId("winner");
        gameConfig.setChannelId("cm_api");
        gameConfig.setRegion("oversea");
        CmGameSdk.init(this, gameConfig, (context, url, view, placeHolder) -> new GlideImageLoader().load(context, url, view, placeHolder));
    }
}
