/*
 * Shows one web page whose address comes from the launching Intent's "url" extra, in a WebView
 * with a progress bar that ButterKnife binds from the layout. onCreate binds the views, and only
 * when the address is non-empty it shows progress and calls setWebView. setWebView sets up the
 * WebView, starts the load and installs a client that hides progress when the page finishes or
 * fails. TLS errors of four kinds go on only when the server certificate's SHA-256 digest equals a
 * built-in byte array. onDestroy clears a static field by reflection, then detaches and destroys
 * the WebView and nulls the field.
 */
package com.garvera.winner.ui.common;

import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garvera.winner.R;
import com.garvera.winner.common.utils.ToastUtils;
import com.garvera.winner.ui.base.BaseActivity;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;

public class WebViewActivity extends BaseActivity {

    /**
     * Both fields stay null until ButterKnife.bind runs in onCreate; clearWebViewResource sets
     * webView back to null.
     */
    @BindView(R.id.myProgressBar)
    ProgressBar myProgressBar;
    @BindView(R.id.webView)
    WebView webView;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing or empty "url" extra leaves the page blank and never shows the progress bar.
        String URL = getIntent().getStringExtra("url");

        // Must run before anything touches myProgressBar or webView, which are null until bound.
        ButterKnife.bind(this);

        webView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));


        // TextUtils.isEmpty is true for both null and "", so either skips loading.
        if (!TextUtils.isEmpty(URL)) {
            showProgress();
            setWebView(URL);
        }
    }

    private void setWebView(String URL) {
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);//设置使用够执行JS脚本
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//设置使用够打开窗口

        settings.setUseWideViewPort(true);//设定支持viewport
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应屏幕
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true); // 允许访问文件
        settings.setLoadWithOverviewMode(true);//全屏显示
        settings.setTextZoom(100);//字体不随着系统字体而改变


        webView.loadUrl(URL);

        if (Build.VERSION.SDK_INT >= 21) {
            // 不允许混合内容
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // onPageFinished and onReceivedError both hide the progress bar, so it clears whether the
        // load succeeds or fails.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                dismissProgress();
                super.onPageFinished(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                // Logs each navigation request; returning the superclass result keeps the
                // WebView's default handling of the link.
                Log.e("TAG", "data=" + "load");

                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                //自带的方法在webView加载https网页时提示ssl链接失败方法，添加此方法，ssl自检
                handleOnReceiveSslError(handler, error);
            }

            // The toast shows the localized network-error string followed directly by the
            // description the WebView reports, e.g. the string plus "net::ERR_NAME_NOT_RESOLVED".
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

                Log.e("TAG", "data=" + "error");
                dismissProgress();
                ToastUtils.showShortToast(getResources().getString(R.string.network_error) + description);
                // The callback parameter is also named webView, so the qualified name is needed to
                // stop the activity's own field rather than the parameter.
                WebViewActivity.this.webView.stopLoading();
            }

        });


    }

    /**
     * SSL 安全检测
     */
    private void handleOnReceiveSslError(SslErrorHandler handler, SslError error) {
        // Only SSL_INVALID, SSL_UNTRUSTED, SSL_EXPIRED and SSL_DATE_INVALID reach the fingerprint
        // check. For example, an expired certificate whose digest matches calls proceed, while
        // SSL_IDMISMATCH falls to the else branch, which cancels and hides the progress bar.
        if (error.getPrimaryError() == SslError.SSL_INVALID || error.getPrimaryError() == SslError.SSL_UNTRUSTED ||
                error.getPrimaryError() == SslError.SSL_EXPIRED || error.getPrimaryError() == SslError.SSL_DATE_INVALID) {
            if (chkMySSLCNCert(error.getCertificate())) {
                Log.v("WebViewActivity", "ssl check ok");
                handler.proceed();
            } else {
                handler.cancel();
                Log.v("WebViewActivity", "ssl check not ok");
            }
        } else {
            handler.cancel();
            dismissProgress();
        }
    }

    /**
     * 校验证书的 SHA-256 指纹是否与内置值一致
     */
    private boolean chkMySSLCNCert(SslCertificate sslCertificate) {
        // Expected digest of the whole encoded certificate, 32 bytes long, the size of a SHA-256
        // output.
        byte mysha256[] = new byte[]
                {(byte) -48, (byte) 83, (byte) -9, (byte) 61, (byte) -67,
                        (byte) -25, (byte) 117, (byte) 63, (byte) -46, (byte) -17,
                        (byte) -54, (byte) 97, (byte) -63, (byte) 110, (byte) -36,
                        (byte) -44, (byte) 21, (byte) 96, (byte) 111, (byte) 76,
                        (byte) -99, (byte) 13, (byte) -81, (byte) -9, (byte) -47,
                        (byte) 30, (byte) 71, (byte) -15, (byte) 89, (byte) -28,
                        (byte) 88, (byte) -2};
        // saveState puts the certificate's encoded bytes under the "x509-certificate" key; when
        // that entry is missing, cs is null and the method returns false.
        Bundle chkSSLCert = SslCertificate.saveState(sslCertificate);
        byte cs[] = chkSSLCert.getByteArray("x509-certificate");    //NETWORK CERT
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            if (cs != null) {
                Certificate cert = certFactory.generateCertificate(new ByteArrayInputStream(cs));
                // Hashes the full encoded certificate. Arrays.equals is true only when both length
                // and every byte agree, so any difference returns false.
                byte mysha[] = MessageDigest.getInstance("SHA-256").digest(cert.getEncoded()); //my sha-256
                if (Arrays.equals(mysha, mysha256)) {
                    //证书匹配，允许通过
                    return true;
                }
            }
        } catch (Exception e) {
            // A failure in the factory, parsing or digest step is printed and falls through to
            // false, so the load is cancelled.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Both cleanups run before super.onDestroy, while the activity and its WebView still
        // exist.
        releaseAllWebViewCallback();

        clearWebViewResource();
        super.onDestroy();
    }


    /**
     * Removes the WebView from its parent before stopping and destroying it. Setting the field to
     * null makes a later call a no-op.
     */
    public void clearWebViewResource() {
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }


    /**
     * Sets the static field to null by reflection. Where the class or field does not exist, the
     * Throwable is caught and ignored, so this step does nothing there.
     */
    private void releaseAllWebViewCallback() {
        // 通过反射清空 BrowserFrame.sConfigCallback，失败时忽略
        try {
            Field field = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback");
            if (field != null) {
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Both lifecycle overrides only pass the call on to BaseActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
