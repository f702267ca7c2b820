/*
 * Runs a Facebook login and then registers the user with the backend. Construction registers a
 * callback on the shared LoginManager. loginFromActivity or loginFromFragment starts the login,
 * and the host must pass its results to onActivityResult so the CallbackManager can deliver them.
 * On success, requestProfile fetches id, name and email through a Graph me request and sends them,
 * with an avatar URI, to the login API. handleLogin then saves the user in SharedPreferences and
 * invokes callback, and the stored id and name are what isLoggedIn checks.
 */
package com.garvera.winner.common.datetime

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.internal.ImageRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.garvera.winner.common.GlobalApp
import com.garvera.winner.common.HomeDataManager
import com.garvera.winner.common.AnalyticsTracker
import com.garvera.winner.common.bean.LoginBean
import com.garvera.winner.common.http.ApiClient
import com.garvera.winner.common.utils.DensityUtils
import com.garvera.winner.common.utils.LogUtils
import com.garvera.winner.common.utils.SharedPreferencesUtil
import com.garvera.winner.common.utils.ToastUtils
import java.util.WeakHashMap

class FacebookLogin {

    /**
     * Called after a successful backend login with the Facebook id, the name and the avatar URI
     * string.
     */
    var callback: ((id: Long, name: String, avatar: String) -> Unit)? = null

    /**
     * Receives the activity results forwarded through onActivityResult and routes them to the
     * callback registered in init.
     */
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()

    init {
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                LogUtils.debugTagged("Facebook", "Login Success")
                AnalyticsTracker.logEvent("ga_pv_withdraw_info","ga_bu_withdraw_loginfacebook_successfully")
                // Login succeeded, so the flow continues with the profile request; cancel and
                // error end the flow here.
                requestProfile(loginResult.accessToken)
            }

            override fun onCancel() {
                LogUtils.debugTagged("Facebook", "Login Cancel")
            }

            override fun onError(error: FacebookException) {
                LogUtils.errorWithThrowable("Facebook", "Login error", error)
                ToastUtils.showToastShort(error.message)
            }
        })
    }

    /**
     * Requires a current, non-expired token, a stored name and a non-zero stored id; a null token
     * gives false.
     */
    fun isLoggedIn(): Boolean {
        return AccessToken.getCurrentAccessToken()?.isExpired == false
                && !TextUtils.isEmpty(getFacebookName())
                && getUserId() != 0L
    }

    fun loginFromActivity(activity: Activity) {
        // When already logged in, nothing happens and no click event is logged.
        if (isLoggedIn()) return
        AnalyticsTracker.logEvent("ga_pv_withdraw_info","ga_bu_withdraw_loginfacebook_click")
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile", "email"))
    }

    fun loginFromFragment(fragment: Fragment) {
        if (isLoggedIn()) return
        AnalyticsTracker.logEvent("ga_pv_withdraw_info","ga_bu_withdraw_loginfacebook_click")
        LoginManager.getInstance().logInWithReadPermissions(fragment, listOf("public_profile", "email"))
    }

    fun getUserId(): Long {
        return SharedPreferencesUtil.get().facebookId
    }

    fun getFacebookName(): String {
        return SharedPreferencesUtil.get().facebookName
    }

    fun getFacebookAvatar(): String {
        return SharedPreferencesUtil.get().facebookAvatar
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Must be called from the host's onActivityResult, otherwise the login callback never
        // runs.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    private fun requestProfile(accessToken: AccessToken) {
        val request = GraphRequest.newMeRequest(accessToken) { `object`, response ->
            if (`object` == null) {
                LogUtils.debugTagged("Facebook", "Graph Request Error " + response?.error)
                ToastUtils.showToastShort(response?.error?.errorMessage)
                return@newMeRequest
            }

            LogUtils.debugTagged("Facebook", "Graph Request Success "+`object`)

            // optLong and optString return 0 and an empty string for missing fields, for example
            // when no email was granted.
            val id = `object`.optLong("id")
            val name = `object`.optString("name")
            val email = `object`.optString("email")
            // Profile picture URI for a 40 dp square, converted to pixels.
            val avatar = ImageRequest.getProfilePictureUri(id.toString(),
                DensityUtils.dip2px(GlobalApp.get(), 40f),
                DensityUtils.dip2px(GlobalApp.get(), 40f))
            val map = WeakHashMap<String, Any>()
            map["facebook_id"] = id
            map["facebook_email"] = email
            map["facebook_nickname"] = name
            map["facebook_avatar"] = avatar.toString()
            // Backend login: on success handleLogin runs, and on error ApiErrorConsumer shows the
            // message.
            ApiClient.getApiService().login(map)
                .onSuccess { bean -> handleLogin(bean, id, name, email, avatar) }
                .onError(ApiErrorConsumer)
                .execute()
        }
        val parameters = Bundle()
        // Limits the Graph response to the fields read above.
        parameters.putString("fields", "id,name,email")
        request.parameters = parameters
        request.executeAsync()
    }

    private fun handleLogin(bean: LoginBean, id: Long, name: String, email: String, avatar: Uri) {
        LogUtils.debug("facebook login success")
        AnalyticsTracker.trackEvent("login_fb")
        // An empty name leaves the status user name unchanged, and a null status is skipped.
        if (name.isNotEmpty()) {
            HomeDataManager.getInstance().status?.user_name = name
        }
        // Saved before the callback runs, so the getters already return the new values inside it.
        SharedPreferencesUtil.get().saveFacebookUser(id, name, email, avatar.toString())

        callback?.invoke(id, name, avatar.toString())

        // Shows the server's message only when one is present.
        if (!bean.message.isNullOrEmpty()) {
            ToastUtils.showLongToast(bean.message)
        }
    }

    companion object {
        fun create() = FacebookLogin()
    }
}
