/*
 * Turns connectivity broadcasts into EventBus string events, "net_connected" and
 * "net_disconnected", and logs Wi-Fi state changes. One boolean field remembers the previous state
 * between calls, so a reconnect is posted only after a disconnect, while every disconnected
 * broadcast is posted.
 */
package com.garvera.winner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

public class NetWorkChangReceiver extends BroadcastReceiver {
    /** 记录上一次的网络连接情况 */
    private boolean connected = true;
    @Override
    public void onReceive(Context context, Intent intent) {

// Wifi
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // Falls back to 0 when the extra is absent, and the value is only logged.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            Log.e("TAG", "wifiState:" + wifiState);
        }

        // 监听网络连接（包括wifi和移动数据的打开和关闭,以及连接上可用的连接都会接到监听）
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // 获取联网状态的NetworkInfo对象
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                // Broadcasts without a NetworkInfo extra leave the state and the bus untouched.
                if (info != null) {
                    //如果当前的网络连接成功并且网络连接可用
                    if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                        // Suppresses duplicate connect events. For example, connected, connected,
                        // disconnected, connected posts only "net_disconnected" and then
                        // "net_connected".
                        if (connected == false) {
                            EventBus.getDefault().post("net_connected");
                            connected = true;
                        }
                    } else {
                        // Any state that is not both CONNECTED and available counts as
                        // disconnected, so repeated disconnect broadcasts each post again.
                        EventBus.getDefault().post("net_disconnected");
                        connected = false;
                    }
            }
        }
    }
}
