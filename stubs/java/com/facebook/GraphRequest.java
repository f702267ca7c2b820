// Stand-in for Facebook SDK's GraphRequest: the "me" request, answered locally with the stand-in user that owns the token.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.internal.LocalUser;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    /** Answers on the main thread, as the callbacks of real requests arrive. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response = execute();
            if (callback != null) callback.onCompleted(response.getJSONObject(), response);
        });
    }

    /**
     * Answered here from LocalUser rather than the Graph API: only id and name are filled, and any
     * other requested field is left out without an error.
     */
    private GraphResponse execute() {
        LocalUser user = accessToken == null || accessToken.isExpired() ? null : LocalUser.find(accessToken.getUserId());
        if (user == null) {
            return new GraphResponse(null, new FacebookRequestError("Invalid OAuth access token"));
        }
        String fields = parameters.getString("fields");
        if (TextUtils.isEmpty(fields)) fields = "id,name";
        JSONObject me = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                switch (field.trim()) {
                    case "id": me.put("id", user.id); break;
                    case "name": me.put("name", user.name); break;
                    default: break; // the stand-in user has no other fields, e.g. no email
                }
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(e.getMessage()));
        }
        return new GraphResponse(me, null);
    }
}
