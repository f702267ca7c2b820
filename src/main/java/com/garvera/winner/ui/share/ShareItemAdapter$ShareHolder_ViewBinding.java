/*
 * Fills the three view fields of a ShareItemAdapter row holder from its inflated layout and clears
 * them again on unbind. Each view must exist with the expected type, or construction fails, and
 * unbind may run only once.
 */
package com.garvera.winner.ui.share;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvera.winner.R;

public class ShareItemAdapter$ShareHolder_ViewBinding implements Unbinder {
    private ShareItemAdapter.ShareHolder target;

    public ShareItemAdapter$ShareHolder_ViewBinding(ShareItemAdapter.ShareHolder target, View source) {
        this.target = target;

        // The quoted text names the field in the error thrown when the view is absent or of
        // another type.
        target.image = Utils.findRequiredViewAsType(source, R.id.share_item_image, "field 'image'", AppCompatImageView.class);
        target.text = Utils.findRequiredViewAsType(source, R.id.share_item_text, "field 'text'", AppCompatTextView.class);
        target.share_linearlayout = Utils.findRequiredViewAsType(source, R.id.share_linearlayout, "field 'share_linearlayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ShareItemAdapter.ShareHolder target = this.target;
        // The first unbind nulls target, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image = null;
        target.text = null;
        target.share_linearlayout = null;
    }
}
