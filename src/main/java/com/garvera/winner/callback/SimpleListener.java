/*
 * Callback for a refresh request and for a change of the selected index.
 */
package com.garvera.winner.callback;

public interface SimpleListener {

    void onRefresh();

    void onIndexChanged(int index);

}
