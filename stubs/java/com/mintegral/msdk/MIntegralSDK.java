// Stand-in for Mintegral's MIntegralSDK: initialisation always succeeds.
package com.mintegral.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {
    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    /**
     * This stub does nothing here, unlike Mintegral, which starts the SDK.
     */
    public void init(Map<String, String> configuration, Context context) {
    }
}
