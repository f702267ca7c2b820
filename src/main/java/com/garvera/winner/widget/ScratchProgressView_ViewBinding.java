/*
 * Connects a ScratchProgressView to its inflated layout through ButterKnife. The constructor looks
 * up each required child under source and stores it in the target's fields, and it routes clicks
 * on the six item layouts to target.onItemClick. The six view2131296791 to view2131296796 fields
 * keep those clickable views so that unbind can detach their listeners. unbind then clears the
 * target's fields and those references, and it can succeed only once per instance.
 */
package com.garvera.winner.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvera.winner.R;

public class ScratchProgressView_ViewBinding implements Unbinder {
    /**
     * Bound view; it is non-null from construction until unbind, which uses null here as its
     * "already cleared" marker.
     */
    private ScratchProgressView target;

    /**
     * Held only so unbind can remove the click listener from layout_item_1; the five fields after
     * it do the same for layout_item_2 through layout_item_6.
     */
    private View view2131296791;

    private View view2131296792;

    private View view2131296793;

    private View view2131296794;

    private View view2131296795;

    private View view2131296796;

    /**
     * source is the root searched for every id. findRequiredView throws if an id is absent, and
     * the description string names the field and method in that error. Each item layout is handled
     * in the same order: look it up, cast and store it, keep it in its view field, then attach the
     * listener.
     */
    public ScratchProgressView_ViewBinding(final ScratchProgressView target, View source) {
        this.target = target;

        View view;
        // The lookup and the cast are separate calls because the same View object is needed both
        // as the LinearLayout field and as the holder of the click listener.
        view = Utils.findRequiredView(source, R.id.layout_item_1, "field 'layoutItem1' and method 'onItemClick'");
        target.layoutItem1 = Utils.castView(view, R.id.layout_item_1, "field 'layoutItem1'", LinearLayout.class);
        view2131296791 = view;
        // ButterKnife's debouncing listener ignores further clicks until the main thread
        // re-enables it, so a fast double tap reaches onItemClick once. The listener captures
        // target, which is why unbind must detach it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed on, and it is the only thing in this call that tells
                // the six layouts apart.
                target.onItemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_item_2, "field 'layoutItem2' and method 'onItemClick'");
        target.layoutItem2 = Utils.castView(view, R.id.layout_item_2, "field 'layoutItem2'", LinearLayout.class);
        view2131296792 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_item_3, "field 'layoutItem3' and method 'onItemClick'");
        target.layoutItem3 = Utils.castView(view, R.id.layout_item_3, "field 'layoutItem3'", LinearLayout.class);
        view2131296793 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_item_4, "field 'layoutItem4' and method 'onItemClick'");
        target.layoutItem4 = Utils.castView(view, R.id.layout_item_4, "field 'layoutItem4'", LinearLayout.class);
        view2131296794 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_item_5, "field 'layoutItem5' and method 'onItemClick'");
        target.layoutItem5 = Utils.castView(view, R.id.layout_item_5, "field 'layoutItem5'", LinearLayout.class);
        view2131296795 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_item_6, "field 'layoutItem6' and method 'onItemClick'");
        target.layoutItem6 = Utils.castView(view, R.id.layout_item_6, "field 'layoutItem6'", LinearLayout.class);
        view2131296796 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        // The remaining views get no listeners. findRequiredViewAsType combines the lookup with
        // the cast, so a view of another type makes binding fail with an IllegalStateException.
        target.item_1 = Utils.findRequiredViewAsType(source, R.id.item_1, "field 'item_1'", ImageView.class);
        target.halo1 = Utils.findRequiredViewAsType(source, R.id.halo_1, "field 'halo1'", ImageView.class);
        target.item_2 = Utils.findRequiredViewAsType(source, R.id.item_2, "field 'item_2'", ImageView.class);
        target.halo2 = Utils.findRequiredViewAsType(source, R.id.halo_2, "field 'halo2'", ImageView.class);
        target.item_3 = Utils.findRequiredViewAsType(source, R.id.item_3, "field 'item_3'", ImageView.class);
        target.halo3 = Utils.findRequiredViewAsType(source, R.id.halo_3, "field 'halo3'", ImageView.class);
        target.item_4 = Utils.findRequiredViewAsType(source, R.id.item_4, "field 'item_4'", ImageView.class);
        target.halo4 = Utils.findRequiredViewAsType(source, R.id.halo_4, "field 'halo4'", ImageView.class);
        target.item_5 = Utils.findRequiredViewAsType(source, R.id.item_5, "field 'item_5'", ImageView.class);
        target.halo5 = Utils.findRequiredViewAsType(source, R.id.halo_5, "field 'halo5'", ImageView.class);
        target.item_6 = Utils.findRequiredViewAsType(source, R.id.item_6, "field 'item_6'", ImageView.class);
        target.halo6 = Utils.findRequiredViewAsType(source, R.id.halo_6, "field 'halo6'", ImageView.class);
        // Binding goes by id and not by field name, so progressBar is filled from round_flikerbar.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.round_flikerbar, "field 'progressBar'", HorizontalProgressBar.class);
        target.itemTextView1 = Utils.findRequiredViewAsType(source, R.id.item_1_text, "field 'itemTextView1'", TextView.class);
        target.itemTextView2 = Utils.findRequiredViewAsType(source, R.id.item_2_text, "field 'itemTextView2'", TextView.class);
        target.itemTextView3 = Utils.findRequiredViewAsType(source, R.id.item_3_text, "field 'itemTextView3'", TextView.class);
        target.itemTextView4 = Utils.findRequiredViewAsType(source, R.id.item_4_text, "field 'itemTextView4'", TextView.class);
        target.itemTextView5 = Utils.findRequiredViewAsType(source, R.id.item_5_text, "field 'itemTextView5'", TextView.class);
        target.itemTextView6 = Utils.findRequiredViewAsType(source, R.id.item_6_text, "field 'itemTextView6'", TextView.class);
        target.extraTextView = Utils.findRequiredViewAsType(source, R.id.game_big_extra_desc_text, "field 'extraTextView'", TextView.class);
        target.progressNumTextView = Utils.findRequiredViewAsType(source, R.id.progress_number, "field 'progressNumTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        ScratchProgressView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing this.target before resetting the fields makes the guard above throw on any
        // second call.
        this.target = null;

        target.layoutItem1 = null;
        target.layoutItem2 = null;
        target.layoutItem3 = null;
        target.layoutItem4 = null;
        target.layoutItem5 = null;
        target.layoutItem6 = null;
        target.item_1 = null;
        target.halo1 = null;
        target.item_2 = null;
        target.halo2 = null;
        target.item_3 = null;
        target.halo3 = null;
        target.item_4 = null;
        target.halo4 = null;
        target.item_5 = null;
        target.halo5 = null;
        target.item_6 = null;
        target.halo6 = null;
        target.progressBar = null;
        target.itemTextView1 = null;
        target.itemTextView2 = null;
        target.itemTextView3 = null;
        target.itemTextView4 = null;
        target.itemTextView5 = null;
        target.itemTextView6 = null;
        target.extraTextView = null;
        target.progressNumTextView = null;

        // Removing each listener drops the view's reference to target through the captured
        // listener, and nulling the field then releases the view itself.
        view2131296791.setOnClickListener(null);
        view2131296791 = null;
        view2131296792.setOnClickListener(null);
        view2131296792 = null;
        view2131296793.setOnClickListener(null);
        view2131296793 = null;
        view2131296794.setOnClickListener(null);
        view2131296794 = null;
        view2131296795.setOnClickListener(null);
        view2131296795 = null;
        view2131296796.setOnClickListener(null);
        view2131296796 = null;
    }
}
