/*
 * Pairs an int code with an Android Bundle; both are set once in the constructor and exposed only
 * through getters.
 */
package com.garvera.winner.model;

import android.os.Bundle;

public class TaggedBundle {
    private Bundle extras;
    private int code;

    public TaggedBundle(int code, Bundle extras) {
        this.code = code;
        this.extras = extras;
    }

    public int getCode() {
        return code;
    }

    public Bundle getExtras() {
        return extras;
    }
}
