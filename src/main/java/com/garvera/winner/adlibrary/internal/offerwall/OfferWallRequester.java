package com.garvera.winner.adlibrary.internal.offerwall;

import android.content.Context;

import com.google.gson.Gson;
import com.garvera.winner.adlibrary.AdManager;
import com.garvera.winner.adlibrary.internal.AdLog;
import com.garvera.winner.adlibrary.util.DeviceInfo;
import com.garvera.winner.adlibrary.util.Sha1Util;
import com.garvera.winner.common.bean.OfferBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Pages through the Fyber offer feed (Offer API v1). Requests are signed with a SHA-1 hash key of
 * the sorted parameters and the API key. The first page is kept for a while and can be served
 * again from memory.
 */
public class OfferWallRequester {
    private static final String OFFER_URL = "https://api.fyber.com/feed/v1/offers.json";
    private static final String APP_ID = "YOUR_FYBER_APP_ID";
    private static final String API_KEY = "YOUR_FYBER_API_KEY";
    /**
     * A cached first page is served for 10 minutes.
     */
    private static final long CACHE_TIME = 10 * 60 * 1000;

    public interface OfferWallCallback {
        /**
         * Called on the calling thread before a network request starts. Not called for a
         * cached result.
         */
        void onRequestStart();

        /**
         * Null when the page holds no offers (past the last page). May run on a background thread.
         */
        void onOffersReceived(List<FyberOffer> offers, boolean isCache);

        /**
         * May run on a background thread.
         */
        void onRequestFailed();
    }

    private static class InstanceHolder {
        static final OfferWallRequester INSTANCE = new OfferWallRequester();
    }

    public static OfferWallRequester getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private List<FyberOffer> firstPage;
    private long firstPageTime;

    private OfferWallRequester() {
    }

    /**
     * Requests one page (1-based). With useCache, a fresh cached first page is handed back at once
     * with isCache = true.
     */
    public void requestOffers(final int page, boolean useCache, final OfferWallCallback callback) {
        if (useCache && page == 1) {
            List<FyberOffer> cached = getCachedFirstPage();
            if (cached != null) {
                AdLog.debug("offer wall: first page from cache");
                callback.onOffersReceived(cached, true);
                return;
            }
        }
        callback.onRequestStart();
        Request request;
        try {
            request = new Request.Builder().url(buildUrl(page)).get().build();
        } catch (RuntimeException e) {
            AdLog.error("offer wall: bad request", e);
            callback.onRequestFailed();
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AdLog.error("offer wall: request failed: " + e.getMessage());
                callback.onRequestFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                OfferBean bean = null;
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        bean = gson.fromJson(body.string(), OfferBean.class);
                    } else {
                        AdLog.error("offer wall: http " + response.code());
                    }
                } catch (Exception e) {
                    AdLog.error("offer wall: bad response", e);
                }
                if (bean == null) {
                    callback.onRequestFailed();
                    return;
                }
                if (!bean.isValid() || bean.offers == null || bean.offers.length == 0) {
                    // "ok" with no offers means the feed has no more pages.
                    if ("ok".equalsIgnoreCase(bean.code)) {
                        callback.onOffersReceived(null, false);
                    } else {
                        AdLog.error("offer wall: %s %s", bean.code, bean.message);
                        callback.onRequestFailed();
                    }
                    return;
                }
                List<FyberOffer> offers = new ArrayList<>();
                for (OfferBean.Offer offer : bean.offers) {
                    if (offer != null) {
                        offers.add(new FyberOffer(offer));
                    }
                }
                if (page == 1) {
                    synchronized (OfferWallRequester.this) {
                        firstPage = offers;
                        firstPageTime = System.currentTimeMillis();
                    }
                }
                callback.onOffersReceived(offers, false);
            }
        });
    }

    private synchronized List<FyberOffer> getCachedFirstPage() {
        if (firstPage != null && System.currentTimeMillis() - firstPageTime < CACHE_TIME) {
            return new ArrayList<>(firstPage);
        }
        return null;
    }

    /**
     * The hash key is the SHA-1 of "k1=v1&k2=v2&...&API_KEY" with the parameters sorted by name.
     */
    private String buildUrl(int page) {
        Map<String, String> params = new TreeMap<>();
        params.put("appid", APP_ID);
        String uid = AdManager.getInstance().getUserId();
        params.put("uid", uid != null ? uid : "");
        params.put("locale", Locale.getDefault().getLanguage());
        params.put("os_version", DeviceInfo.getOsVersion());
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("page", String.valueOf(page));
        Context context = AdManager.getInstance().getContext();
        if (context != null) {
            params.put("device_id", android.provider.Settings.Secure.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID) + "");
        }
        StringBuilder plain = new StringBuilder();
        HttpUrl.Builder url = HttpUrl.get(System.getProperty("winner.offers.url", OFFER_URL)).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            plain.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            url.addQueryParameter(entry.getKey(), entry.getValue());
        }
        plain.append(API_KEY);
        url.addQueryParameter("hashkey", Sha1Util.sha1(plain.toString()));
        return url.build().toString();
    }
}
