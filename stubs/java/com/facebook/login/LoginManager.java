// Stand-in for Facebook SDK's LoginManager: logs in the local stand-in user and returns the result through the host's onActivityResult, as a login screen would.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackRegistry;
import com.facebook.internal.LocalUser;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class LoginManager {
    private static final String TAG = "LoginManager";
    private static final int REQUEST_CODE = 0xFB01;
    private static final String EXTRA_TOKEN = "token";
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_EXPIRES = "expires";
    private static final long TOKEN_LIFETIME_MS = TimeUnit.DAYS.toMillis(60);
    private static final LoginManager INSTANCE = new LoginManager();

    private final Handler main = new Handler(Looper.getMainLooper());

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackRegistry)) {
            throw new FacebookException("CallbackManager must come from CallbackManager.Factory.create()");
        }
        ((CallbackRegistry) callbackManager).register(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_USER_ID)) {
                AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN),
                        data.getStringExtra(EXTRA_USER_ID), new Date(data.getLongExtra(EXTRA_EXPIRES, 0)));
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("Login failed"));
            }
            return true;
        });
    }

    /**
     * Ignores the permissions and shows no login screen: it always succeeds for the local user
     * with a random token, whereas Facebook login can be cancelled or fail.
     */
    public void logInWithReadPermissions(final Activity activity, Collection<String> permissions) {
        final Intent result = loginResult(activity);
        main.post(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) return;
            try {
                // onActivityResult is protected; the host forwards it to its CallbackManager.
                Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                method.setAccessible(true);
                method.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, result);
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "could not deliver the login result", e);
            }
        });
    }

    /**
     * Here too the permissions are ignored and no login screen is shown.
     */
    public void logInWithReadPermissions(final Fragment fragment, Collection<String> permissions) {
        final Intent result = loginResult(fragment.requireContext());
        main.post(() -> {
            if (fragment.isAdded()) {
                fragment.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, result);
            }
        });
    }

    private static Intent loginResult(android.content.Context context) {
        LocalUser user = LocalUser.get(context);
        return new Intent()
                .putExtra(EXTRA_TOKEN, UUID.randomUUID().toString())
                .putExtra(EXTRA_USER_ID, user.id)
                .putExtra(EXTRA_EXPIRES, System.currentTimeMillis() + TOKEN_LIFETIME_MS);
    }
}
