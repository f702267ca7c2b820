/*
 * Holds the single process-wide ad configuration and decides at startup which JSON fills it: the
 * cached ad_config.json that AdConfigUpdater writes after a server update, or the bundled
 * data1.json asset. When both parse, the asset is used only if its file_version is strictly higher
 * than the cache's, so a newer app build can replace a stale cache. Readers get the config through
 * getConfig. AdConfigUpdater replaces it through setConfig, and scheduleUpdate hands periodic
 * refreshing to that updater.
 */
package com.garvera.winner.adlibrary.config;

import android.content.Context;

import com.garvera.winner.common.bean.AdConfigBean;
import com.garvera.winner.common.utils.AssetUtils;
import com.garvera.winner.common.utils.FileUtils;
import com.garvera.winner.common.utils.GsonUtils;

import java.io.File;

public class AdConfigManager {
    /**
     * volatile so that a config set through setConfig on one thread is seen by readers on other
     * threads; it starts as an empty config so getConfig has a value before loadConfig runs.
     */
    private volatile AdConfigBean.AdConfig adConfig = new AdConfigBean.AdConfig();

    private AdConfigManager() {
    }

    private static class InstanceHolder {
        static AdConfigManager INSTANCE = new AdConfigManager();
    }

    public static AdConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void loadConfig(Context context) {
        //读取缓存文件
        File file = new File(context.getFilesDir(), "ad_config.json");
        String json = FileUtils.readText(file);
        // With no cache file, the asset is used as is and no version comparison takes place.
        if (json == null) {
            json = AssetUtils.readAsset("data1.json");
        } else {
            String defaultJson = AssetUtils.readAsset("data1.json");
            try {
                //缓存文件
                adConfig = GsonUtils.fromJson(json, AdConfigBean.AdConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AdConfigBean.AdConfig local = null;
            try {
                //assets文件
                local = GsonUtils.fromJson(defaultJson, AdConfigBean.AdConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Example: a cache at file_version 3 and an asset at 5 selects the asset, while equal
            // versions keep the cache. If the asset failed to parse, local is null and the cache
            // JSON stays selected.
            if (local != null && adConfig != null && local.file_version > adConfig.file_version) {
                json = defaultJson;
            }
        }
        try {
            // The chosen JSON is parsed again here; if this throws, adConfig keeps whatever value
            // it already had.
            adConfig = GsonUtils.fromJson(json, AdConfigBean.AdConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public AdConfigBean.AdConfig getConfig() {
        // Never returns null, so callers such as AdConfigUpdater can read fields like file_version
        // without a check.
        return adConfig == null ? new AdConfigBean.AdConfig() : adConfig;
    }

    public void setConfig(AdConfigBean.AdConfig config) {
        this.adConfig = config;
    }

    public void scheduleUpdate(Context context) {
        AdConfigUpdater.getInstance().scheduleAlarm(context);
    }


}
