package com.garvera.winner.common.http;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.garvera.winner.common.rx.LifecycleTransformers;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.common.widget.LoadingProgressDialog;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * One request of ApiService. Callbacks are attached first, then execute() runs the retrofit call
 * on an io thread and delivers on the main thread: onSuccess with the unwrapped data, or onError
 * with an ApiException (also posted on EventBus, where BaseActivity handles the global codes),
 * then onFinally either way. A bound owner that is finishing or destroyed by then gets no
 * callbacks. Each execute() sends the request again.
 */
public class ApiCall<T> {
    private final Call<T> call;
    private Consumer<? super T> successConsumer;
    private Consumer<? super ApiException> errorConsumer;
    private Action finallyAction;
    private WeakReference<LifecycleOwner> ownerRef;
    private WeakReference<Context> loadingContextRef;

    public ApiCall(Call<T> call) {
        this.call = call;
    }

    public ApiCall<T> onSuccess(Consumer<? super T> consumer) {
        this.successConsumer = consumer;
        return this;
    }

    public ApiCall<T> onError(Consumer<? super ApiException> consumer) {
        this.errorConsumer = consumer;
        return this;
    }

    /**
     * Runs after onSuccess or onError, also when the owner is gone, or when the returned
     * Disposable is disposed.
     */
    public ApiCall<T> onFinally(Action action) {
        this.finallyAction = action;
        return this;
    }

    /**
     * Drops the callbacks once the activity is finishing or the fragment is detached or the owner
     * is destroyed. A null owner leaves the call unbound.
     */
    public ApiCall<T> bindLifecycle(LifecycleOwner owner) {
        this.ownerRef = owner == null ? null : new WeakReference<>(owner);
        return this;
    }

    /**
     * Binds to the activity behind the context, if it is a LifecycleOwner; otherwise unbound.
     */
    public ApiCall<T> bindContext(Context context) {
        Context c = context;
        while (c != null && !(c instanceof LifecycleOwner) && c instanceof ContextWrapper) {
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == c) {
                break;
            }
            c = base;
        }
        if (c instanceof LifecycleOwner) {
            bindLifecycle((LifecycleOwner) c);
        }
        return this;
    }

    /**
     * Shows a loading dialog on this context while the request runs; a null context shows none.
     */
    public ApiCall<T> withLoading(Context context) {
        this.loadingContextRef = context == null ? null : new WeakReference<>(context);
        return this;
    }

    public Disposable execute() {
        final LoadingProgressDialog dialog = showLoading();
        Call<T> request = call.clone();
        return Observable.fromCallable(() -> run(request))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> finishDisposed(dialog))
                .subscribe(result -> deliver(dialog, result, null),
                        error -> deliver(dialog, null, ApiException.from(error)));
    }

    private static <T> Object run(Call<T> request) throws Exception {
        Response<T> response = request.execute();
        if (!response.isSuccessful()) {
            throw new HttpException(response);
        }
        T body = response.body();
        // fromCallable does not allow null; an empty body is delivered as a null result.
        return body == null ? NO_BODY : body;
    }

    private static final Object NO_BODY = new Object();

    private void finishDisposed(LoadingProgressDialog dialog) {
        dismissLoading(dialog);
        if (finallyAction != null) {
            try {
                finallyAction.run();
            } catch (Throwable t) {
                LogUtils.error("api finally failed: " + LogUtils.stackTraceToString(t));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(LoadingProgressDialog dialog, Object result, ApiException error) {
        dismissLoading(dialog);
        if (error != null) {
            LogUtils.error("api error " + error.getCode() + ": " + error.getMsg());
            try {
                EventBus.getDefault().post(error);
            } catch (Throwable ignored) {
            }
        }
        if (isOwnerAlive()) {
            try {
                if (error == null) {
                    if (successConsumer != null) {
                        successConsumer.accept(result == NO_BODY ? null : (T) result);
                    }
                } else if (errorConsumer != null) {
                    errorConsumer.accept(error);
                }
            } catch (Throwable t) {
                LogUtils.error("api callback failed: " + LogUtils.stackTraceToString(t));
            }
        }
        if (finallyAction != null) {
            try {
                finallyAction.run();
            } catch (Throwable t) {
                LogUtils.error("api finally failed: " + LogUtils.stackTraceToString(t));
            }
        }
    }

    private boolean isOwnerAlive() {
        if (ownerRef == null) {
            return true;
        }
        LifecycleOwner owner = ownerRef.get();
        if (owner == null || owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return false;
        }
        try {
            return !LifecycleTransformers.LifecycleFinishedPredicate.forOwner(owner).test(null);
        } catch (Exception e) {
            return false;
        }
    }

    private LoadingProgressDialog showLoading() {
        Context context = loadingContextRef == null ? null : loadingContextRef.get();
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }
        try {
            LoadingProgressDialog dialog = LoadingProgressDialog.create(context);
            dialog.show();
            return dialog;
        } catch (Throwable t) {
            // A context that cannot host a window just runs without the dialog.
            return null;
        }
    }

    private static void dismissLoading(LoadingProgressDialog dialog) {
        if (dialog == null) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Throwable ignored) {
        }
    }
}
