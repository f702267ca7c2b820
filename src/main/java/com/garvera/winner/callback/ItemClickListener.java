/*
 * Callback reporting a clicked view together with its position and bound item.
 */
package com.garvera.winner.callback;

import android.view.View;

/**
 * item 点击回调.
 */
public interface ItemClickListener {

    void onItemClick(View view, int position, Object item);

}
