/*
 * ButterKnife-style binder that fills WebViewActivity's progress bar and web view from a root view
 * and nulls them on unbind. Unbind works once; a second call throws IllegalStateException.
 */
package com.garvera.winner.ui.common;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvera.winner.R;

public class WebViewActivity_ViewBinding implements Unbinder {

    private WebViewActivity target;

    public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when the id is missing or the view has the wrong type. The
        // quoted field name is used in that error message.
        target.myProgressBar = Utils.findRequiredViewAsType(source, R.id.myProgressBar, "field 'myProgressBar'", ProgressBar.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    }

    @Override
    public void unbind() {
        WebViewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.myProgressBar = null;
        target.webView = null;
    }
}
