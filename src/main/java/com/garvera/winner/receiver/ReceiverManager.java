package com.garvera.winner.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.text.TextUtils;

import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the install referrer and reports it once to the server (POST user/report). Older store
 * clients put it into the referrer broadcast (onReferrer); newer ones answer through the store's
 * referrer service, which onPlayStoreReady asks.
 */
public class ReceiverManager {

    private static final String TAG = "ReceiverManager";
    private static final String KEY_REFERRER = "install_referrer";
    private static final String KEY_REPORTED = "install_referrer_reported";

    private static final String STORE_PACKAGE = "com.android.vending";
    private static final String REFERRER_SERVICE_ACTION = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
    private static final String REFERRER_SERVICE_CLASS = "com.google.android.finsky.externalreferrer.GetInstallReferrerService";
    private static final String REFERRER_SERVICE_DESCRIPTOR = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";

    private static volatile ReceiverManager instance;

    public static ReceiverManager getInstance() {
        if (instance == null) {
            synchronized (ReceiverManager.class) {
                if (instance == null) {
                    instance = new ReceiverManager();
                }
            }
        }
        return instance;
    }

    private ReceiverManager() {
    }

    /**
     * Keeps the referrer and sends it unless one was already reported. A failed request leaves it
     * unreported, so the next referrer broadcast tries again.
     */
    public void onReferrer(String referrer) {
        LogUtils.debugTagged(TAG, "referrer = " + referrer);
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        AppPreferences preferences = AppPreferences.getInstance();
        if (preferences.getBoolean(KEY_REPORTED, false)) {
            return;
        }
        preferences.putString(KEY_REFERRER, referrer);
        Map<String, Object> params = new HashMap<>();
        params.put("referrer", referrer);
        ApiClient.getApiService().setInstallRefer(params)
                .onSuccess(result -> AppPreferences.getInstance().putBoolean(KEY_REPORTED, true))
                .onError(e -> LogUtils.debugTagged(TAG, "report failed: " + e))
                .execute();
    }

    /**
     * Asks the store's referrer service (bound once, then released) and hands its answer to
     * onReferrer. Nothing happens when the store or its service is absent.
     */
    public void onPlayStoreReady(Context context) {
        if (AppPreferences.getInstance().getBoolean(KEY_REPORTED, false)) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        Intent intent = new Intent(REFERRER_SERVICE_ACTION);
        intent.setComponent(new ComponentName(STORE_PACKAGE, REFERRER_SERVICE_CLASS));
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                String referrer = null;
                try {
                    referrer = queryReferrer(service, appContext.getPackageName());
                } catch (Exception e) {
                    LogUtils.debugTagged(TAG, "referrer service failed: " + e);
                }
                try {
                    appContext.unbindService(this);
                } catch (Exception ignored) {
                }
                onReferrer(referrer);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        try {
            if (!appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                LogUtils.debugTagged(TAG, "referrer service unavailable");
                appContext.unbindService(connection);
            }
        } catch (Exception e) {
            LogUtils.debugTagged(TAG, "bind failed: " + e);
        }
    }

    /**
     * One call of the service's getInstallReferrer(Bundle): the request names this package, the
     * reply Bundle carries "install_referrer".
     */
    private static String queryReferrer(IBinder service, String packageName) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            Bundle request = new Bundle();
            request.putString("package_name", packageName);
            data.writeInterfaceToken(REFERRER_SERVICE_DESCRIPTOR);
            data.writeInt(1);
            request.writeToParcel(data, 0);
            service.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            reply.readException();
            if (reply.readInt() == 0) {
                return null;
            }
            Bundle result = Bundle.CREATOR.createFromParcel(reply);
            return result.getString("install_referrer");
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
