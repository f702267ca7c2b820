/*
 * Loads the game list, preferring a JSON file in the app's storage directory and falling back to a
 * JSON asset chosen by region. loadGameData keeps the storage result only when its list is
 * non-empty; otherwise it maps AppConfig's region to an asset name, then reads the asset and
 * parses it with Gson. Each failure is logged and yields null: an unknown region, empty text or a
 * parse error.
 */
package com.cmcm.cmgame.config;

import android.text.TextUtils;
import android.util.Log;

import com.cmcm.cmgame.utils.AppConfig;
import com.cmcm.cmgame.utils.AssetUtils;
import com.cmcm.cmgame.utils.FileReader;
import com.cmcm.cmgame.utils.FileUtils;
import com.google.gson.Gson;

public class GameDataLoader {

    private static GameListBean loadGameData() {
        GameListBean gameListBean = loadNetData();
        if (null != gameListBean) {
            if (null != gameListBean.getGameList() &&
                    gameListBean.getGameList().size() > 0) {
                return gameListBean;
            }
            Log.d("GameData", "from net file gameList is null");
        }

        String name = "";
        // Only the regions cn and oversea map to an asset; any other value returns null before any
        // asset is read.
        if (TextUtils.equals(AppConfig.getRegion(), "cn")) {
            name = "cmgamesdkinfo.json";
        } else if (TextUtils.equals(AppConfig.getRegion(), "oversea")) {
            name = "cmgamesdkinfo_ov.json";
        } else {
            Log.e("GameData", "Unknown region:" + AppConfig.getRegion());
            return null;
        }
        String jsonData = AssetUtils.readAsset(AppConfig.getContext(), name);
        if (TextUtils.isEmpty(jsonData)) {
            Log.d("GameData", "assets data not found");
            return null;
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(jsonData, GameListBean.class);
        } catch (Exception e) {
            Log.e("GameData", "parse assets data error", e);
        }
        return null;
    }


    private static GameListBean loadNetData() {
        // The string returned by toDirPath is joined to the file name with no separator added
        // here.
        String netFolder = FileUtils.toDirPath(FileReader.getStorageDir(AppConfig.getContext()).getPath());

        String jsonData = FileReader.readFile(netFolder + "cmgamenetinfo.json");
        if (TextUtils.isEmpty(jsonData)) {
            Log.d("GameData", "external data empty");
            return null;
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(jsonData, GameListBean.class);
        } catch (Exception e) {
            Log.e("GameData", "parse external data error", e);
        }
        return null;
    }

    public static GameListBean getGameData() {
        return loadGameData();
    }

}
