/*
 * Prepares the storage directory, then reloads the saved account. restore reads AppConfig's
 * context, so the context must be set before init for the account to load. A failed mkdirs is only
 * logged and does not stop init.
 */
package com.cmcm.cmgame.utils;

import android.app.Application;
import android.util.Log;

import com.cmcm.cmgame.account.AccountManager;

import java.io.File;

public class SdkInitializer {

    /**
     * 初始化SDK：准备游戏数据目录，恢复上次登录的账号
     */
    public static void init(Application application) {
        File dir = FileReader.getStorageDir(application);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w("CmGameSdk", "cannot create " + dir);
        }
        AccountManager.restore();
    }
}
