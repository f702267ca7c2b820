/*
 * Process-wide holder of the user's home status, kept in a LiveData, mirrored as JSON in
 * AppPreferences and refreshed from the API service. Each fetch routes a successful status
 * response through saveStatus, which updates the LiveData, persists the bean and then requests the
 * everyday mission list into everyDayMission. Readers such as getCoin or getCountryRate go through
 * getStatus, which falls back to the stored or a blank bean. An eggs bean's sleep_time is also
 * counted down once per second, with an EventBus notice on each tick.
 */
package com.garvera.winner.common;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.garvera.winner.common.bean.EggsBean;
import com.garvera.winner.common.bean.EveryDayMission;
import com.garvera.winner.common.bean.HomeConfigBean;
import com.garvera.winner.common.bean.StatusBean;
import com.garvera.winner.common.bean.UIStatusBean;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.common.http.ApiException;
import com.garvera.winner.common.rx.RunnableScheduler;
import com.garvera.winner.common.utils.AppPreferences;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 用于管理Home的数据.
 */
public class HomeDataManager {

    /**
     * Null until the first seed or save, which is why getStatus falls back to preferences.
     */
    private MutableLiveData<StatusBean> statusLiveData = new MutableLiveData<>();

    private List<HomeConfigBean.HomeConfig> homeConfigs = new ArrayList<>();

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public EveryDayMission everyDayMission = new EveryDayMission();

    private UIStatusBean uiStatus;

    private boolean lottoOn = false;

    private EggsBean eggs = new EggsBean();

    private Disposable countDownDisposable;

    private boolean loaded;

    private HomeDataManager() { }

    /**
     * The holder class is initialized on the first getInstance call, so the single instance is
     * created lazily and only once.
     */
    private static class SingletonHolder {
        private static final HomeDataManager INSTANCE = new HomeDataManager();
    }

    public static HomeDataManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public List<HomeConfigBean.HomeConfig> getHomeConfigs() {
        return homeConfigs;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Order of fallback: the in-memory value, then the bean stored in preferences, then a new
     * StatusBean; fallbacks are not written back unless passed to saveStatus.
     */
    public StatusBean getStatus() {
        if (statusLiveData.getValue() == null) {
            StatusBean statusBean = AppPreferences.getInstance().getStatusBean();
            return statusBean == null ? new StatusBean() : statusBean;
        } else {
            return statusLiveData.getValue();
        }
    }

    /**
     * The observer is called at once, and LiveData also delivers the current value once the owner
     * is active, so it can see the same bean twice.
     */
    public void observeStatus(LifecycleOwner lifecycleOwner, Observer<StatusBean> observer) {
        if (statusLiveData.getValue() != null) {
            observer.onChanged(statusLiveData.getValue());
        }
        statusLiveData.observe(lifecycleOwner, observer);
    }

    /**
     * LiveData.setValue must run on the main thread. A null bean is ignored; any other starts a
     * mission list request on every call.
     */
    public void saveStatus(StatusBean statusBean) {
        if (statusBean == null) {
            return;
        }
        statusLiveData.setValue(statusBean);
        // Persisted as JSON so getStatus can restore it while the LiveData is still empty.
        AppPreferences.getInstance().setStatus(new Gson().toJson(statusBean));
        // The everyday missions that the wheel, the scratch cards and the lucky draw read, whatever
        // every_day_mission says (0 not done, 1 done...): each item's mission_status tells the rest.
        ApiClient.getApiService().everyDayMissionList(new WeakHashMap<>())
                .onSuccess(missions -> everyDayMission = missions)
                .execute();
    }

    public void refreshStatus() {
        // Seeds the cached value from preferences first, when a status is stored: observers read
        // the value without a null check.
        if (statusLiveData.getValue() == null && AppPreferences.getInstance().getStatusBean() != null) {
            statusLiveData.setValue(AppPreferences.getInstance().getStatusBean());
        }

        // Only a successful response reaches saveStatus; errors are not handled here.
        ApiClient.getApiService().getStatus()
                .onSuccess((Consumer<StatusBean>) this::saveStatus)
                .execute();
    }

    /**
     * The bean is saved before s runs, so s already sees it through getStatus; s may be null.
     */
    public void fetchStatus(Consumer<StatusBean> s) {
        ApiClient.getApiService().getStatus()
                .onSuccess(statusBean -> {
                    saveStatus(statusBean);
                    if (s != null) {
                        s.accept(statusBean);
                    }
                }).execute();

    }

    /**
     * As fetchStatus, but failures are passed to e.
     */
    public void fetchStatusWithError(Consumer<StatusBean> s, Consumer<ApiException> e) {
        ApiClient.getApiService().getStatus()
                .onSuccess(statusBean -> {
                    saveStatus(statusBean);
                    if (s != null) {
                        s.accept(statusBean);
                    }
                }).onError(e).execute();
    }

    public void clearDisposables() {
        disposables.clear();
    }

    public long getCoin() {
        return getStatus().getCoin();
    }

    /**
     * Read-modify-write: with nothing in memory the stored or blank bean is edited, and saveStatus
     * then makes it the live value.
     */
    public void setCoin(long coin) {
        StatusBean statusBean = getStatus();
        statusBean.setCoin(coin);
        saveStatus(statusBean);
    }

    public long getMegamBalance() {
        return getStatus().getMegam_balance();
    }

    public void setUiStatus(UIStatusBean uiStatus) {
        this.uiStatus = uiStatus;
    }

    public boolean isInviteDisabled() {
        return getStatus().getInvite_friends_enable() == 0;
    }

    public String getCountryCode() {
        return getStatus().country_code;
    }

    /**
     * A rate of zero is read as 1000000: rate 0 gives 1000000, rate 250 gives 250.
     */
    public int getCountryRate() {
        return getStatus().country_rate.rate == 0 ? 1000000 : getStatus().country_rate.rate;
    }

    public String getCountryUnit() {
        return getStatus().country_rate.unit;
    }

    public boolean isSupported() {
        return false;
    }

    /**
     * lottoOn counts only when homeConfigs holds a LOTTO entry; with empty configs this returns
     * false even after setLottoOn(true).
     */
    public boolean hasLotto() {
        for (HomeConfigBean.HomeConfig homeConfig : homeConfigs) {
            if ("LOTTO".equals(homeConfig.type)) {
                return lottoOn;
            }
        }
        return false;
    }

    public void setLottoOn(boolean lottoOn) {
        this.lottoOn = lottoOn;
    }

    public EggsBean getEggs() {
        return eggs;
    }

    /**
     * eggs must be non-null; only a positive sleep_time starts a countdown on this bean.
     */
    public void setEggs(EggsBean eggs) {
        this.eggs = eggs;
        if (eggs.sleep_time > 0) {
            // Disposing the earlier timer keeps two from decrementing at once.
            if (countDownDisposable != null) {
                countDownDisposable.dispose();
            }
            countDownDisposable = RunnableScheduler.schedulePeriodic(() -> countDown(eggs), 1000L);
        }
    }

    private void countDown(EggsBean eggs) {
        // Clamped at zero: sleep_time 3 ticks to 2, 1, 0, posting the event each time, and the
        // third tick disposes the timer.
        eggs.sleep_time = Math.max(eggs.sleep_time - 1, 0);
        // send event
        EventBus.getDefault().post("onEggsCountDown");
        if (eggs.sleep_time <= 0) {
            countDownDisposable.dispose();
        }
    }

    public boolean dialogShown = false;
    public String pendingMessage = "";
}
