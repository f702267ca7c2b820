// Stand-in for Branch's Branch (called by obfuscated names: b = sessionBuilder, a = withCallback/withData/init, b = reInit): answers a session locally from the opening link.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class Branch {
    private static final String PREFS = "branch_stand_in";

    private Branch() {
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    /** sessionBuilder(activity) */
    public static SessionBuilder b(Activity activity) {
        return new SessionBuilder(activity);
    }

    public static final class SessionBuilder {
        private final Activity activity;
        private BranchReferralInitListener listener;
        private Uri data;

        private SessionBuilder(Activity activity) {
            this.activity = activity;
        }

        /** withCallback(listener) */
        public SessionBuilder a(BranchReferralInitListener listener) {
            this.listener = listener;
            return this;
        }

        /** withData(uri) */
        public SessionBuilder a(Uri data) {
            this.data = data;
            return this;
        }

        /** init() */
        public void a() {
            start(data);
        }

        /** reInit(): a new session from the activity's current intent */
        public void b() {
            start(activity.getIntent() != null ? activity.getIntent().getData() : null);
        }

        private void start(Uri link) {
            SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            boolean firstSession = !prefs.getBoolean("session_started", false);
            if (firstSession) prefs.edit().putBoolean("session_started", true).apply();
            final JSONObject params = new JSONObject();
            try {
                // The link data is read from the opening link's query; there is no link service.
                if (link != null && link.isHierarchical()) {
                    for (String name : link.getQueryParameterNames()) {
                        params.put(name, link.getQueryParameter(name));
                    }
                }
                params.put("+clicked_branch_link", link != null);
                params.put("+is_first_session", firstSession);
            } catch (JSONException ignored) {
                // names and values are strings and booleans
            }
            final BranchReferralInitListener callback = listener;
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onInitFinished(params, null));
            }
        }
    }
}
