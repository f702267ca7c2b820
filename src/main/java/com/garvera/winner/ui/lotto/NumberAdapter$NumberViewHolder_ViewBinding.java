/*
 * Binds the number text view of one NumberAdapter row to the holder's tvNum field. The constructor
 * fails if the tv_num view is absent, and unbind clears the field and throws if it is called
 * twice.
 */
package com.garvera.winner.ui.lotto;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvera.winner.R;

public class NumberAdapter$NumberViewHolder_ViewBinding implements Unbinder {

    private NumberAdapter.NumberViewHolder target;

    public NumberAdapter$NumberViewHolder_ViewBinding(NumberAdapter.NumberViewHolder target, View source) {
        this.target = target;

        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        NumberAdapter.NumberViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvNum = null;
    }
}
