/*
 * Binds the main fragment's views and click handlers the way Butter Knife binding classes do. The
 * constructor looks each view up by id under the given root, stores it in the fragment's fields,
 * and attaches debounced click listeners that call back into the fragment. The three views with
 * listeners are also kept here, so the one call to unbind can drop every reference this class set.
 */
package com.garvera.winner.ui.main;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvera.winner.R;
import com.garvera.winner.widget.EmptyLayout;

public class MainFragment_ViewBinding implements Unbinder {
    private MainFragment target;

    /**
     * References to the views that got click listeners; unbind only nulls these references and
     * does not detach the listeners.
     */
    private View luckyWheelView;
    private View equalClickView;
    private View coinsLayoutView;

    public MainFragment_ViewBinding(final MainFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is absent under source or the view is not of the given
        // class; the quoted text names the field in that error.
        target.recycleview = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recycleview'", RecyclerView.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", EmptyLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.coinsView = Utils.findRequiredViewAsType(source, R.id.coinsView, "field 'coinsView'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'tvTitle'", TextView.class);
        // One lookup serves both the field and the click target, so the view is found once and
        // then cast, and the error text names both uses.
        view = Utils.findRequiredView(source, R.id.equalView, "field 'equalView' and method 'onCoinsLayoutClick'");
        target.equalView = Utils.castView(view, R.id.equalView, "field 'equalView'", TextView.class);
        equalClickView = view;
        // The debouncing listener ignores clicks that arrive before it re-enables itself, so a
        // quick double tap calls the fragment once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCoinsLayoutClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.lucky_wheel_view, "method 'onLuckyWheelClick'");
        luckyWheelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onLuckyWheelClick();
            }
        });
        // This layout and equalView both call onCoinsLayoutClick, so tapping either one runs the
        // same fragment action.
        view = Utils.findRequiredView(source, R.id.coinsLayout, "method 'onCoinsLayoutClick'");
        coinsLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCoinsLayoutClick();
            }
        });
    }

    @Override
    public void unbind() {
        MainFragment target = this.target;
        // Clearing target first makes a second unbind fail here instead of nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recycleview = null;
        target.emptyLayout = null;
        target.refreshLayout = null;
        target.coinsView = null;
        target.tvTitle = null;
        target.equalView = null;

        equalClickView = null;
        luckyWheelView = null;
        coinsLayoutView = null;
    }
}
