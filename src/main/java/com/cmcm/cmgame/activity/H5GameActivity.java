/*
 * Opens a game's H5 page full screen in a WebView. show builds the URL from the game's H5 data and
 * passes it, the id and the name in the launch intent. onCreate reads them back and loads the URL,
 * or finishes at once if it is absent. The WebView's pause, resume, back navigation and teardown
 * follow the activity's lifecycle.
 */
package com.cmcm.cmgame.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cmcm.cmgame.config.GameInfo;
import com.cmcm.cmgame.config.H5GameInfo;

/**
 * 全屏WebView打开H5游戏
 */
public class H5GameActivity extends Activity {

    public static final String EXTRA_GAME_ID = "ext_game_id";
    public static final String EXTRA_GAME_NAME = "ext_game_name";
    public static final String EXTRA_GAME_URL = "ext_game_url";

    private WebView webView;

    /**
     * 打开游戏；游戏没有H5地址时不打开
     */
    public static void show(Context context, GameInfo game) {
        if (context == null || game == null) {
            return;
        }
        H5GameInfo h5Game = game.getH5Game();
        String url = null;
        try {
            // A game without H5 data gives a null URL. A thrown RuntimeException leaves url null
            // as well, so both cases end at the empty check below.
            url = h5Game != null ? h5Game.buildGameUrl() : null;
        } catch (RuntimeException e) {
            // h5_game_url missing from the game data
        }
        if (TextUtils.isEmpty(url)) {
            Log.e("CmGameSdk", "no h5 url for game " + game.getGameId());
            return;
        }
        Intent intent = new Intent(context, H5GameActivity.class);
        intent.putExtra(EXTRA_GAME_ID, game.getGameId());
        intent.putExtra(EXTRA_GAME_NAME, game.getGameName());
        intent.putExtra(EXTRA_GAME_URL, url);
        // Starting an activity from a non-Activity context, such as the application, requires a
        // new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_GAME_URL);
        // The activity can be started without going through show, so a missing URL closes it
        // instead of showing an empty page.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        String name = getIntent().getStringExtra(EXTRA_GAME_NAME);
        if (!TextUtils.isEmpty(name)) {
            setTitle(name);
        }

        webView = new WebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = webView.getSettings();
        // Games run as JavaScript and may keep state in DOM storage. Media may start without a
        // tap.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        setContentView(webView);
        webView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the game's page history first and only leaves the activity when there
        // is none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is detached from its parent before destroy(), then the field is cleared
            // so nothing reaches the destroyed view.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
