/*
 * Generic callback whose three methods each receive a value of type T.
 */
package com.sylelix.innocommon.http.callback;

public interface RequestCallback<T> {
    void onSuccess(T t);

    void onFailure(T t);

    void onComplete(T t);
}
