/*
 * Base for request callbacks. Each hook does nothing by default. handleResponse parses the body
 * twice: first as RespWrapper to check the common result, then, on success, as the caller's class.
 */
package com.cmcm.cmgame.net;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public abstract class ResponseCallback<T> {

    private Class<T> clazz;

    public ResponseCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    public void onStart() {
    }

    public void onError(int errCode, Exception exception) {
    }

    public void onSuccess(T respBody) {
    }

    public void onFinish() {
    }

    public void handleResponse(String response) {
        try {
            Gson gson = new Gson();
            RespWrapper respWrapper = gson.fromJson(response, RespWrapper.class);
            RespCommon respCommon = respWrapper.getRespCommon();

            if (respCommon == null) {
                onError(-100,
                        new IllegalStateException("response without RespCommon")
                );
                return;
            }

            // A nonzero ret is passed on as the error code, with msg as the message; ret 5 gives
            // onError(5, ...).
            if (respCommon.getRet() == 0) {
                onSuccess(gson.fromJson(response, clazz));
            } else {
                Exception exception = new Exception(respCommon.getMsg());
                onError(respCommon.getRet(), exception);
            }
        } catch (Exception e) {
            // Gson parse errors map to -104; anything else maps to -100, such as a null wrapper
            // from empty input that then throws.
            if (e instanceof JsonParseException) {
                onError(-104, e);
            } else {
                onError(-100, e);
            }
        }
    }
}
