package com.garvera.winner.common.rx;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * A stream already bound to a lifecycle (see LifecycleTransformers.bindUntilDestroyed): it ends on
 * its own when the owner is done, so callers only subscribe and need not keep the Disposable.
 * Errors are logged rather than thrown to the global handler.
 */
public class BoundObservable<T> {
    private final Observable<T> upstream;

    private BoundObservable(Observable<T> upstream) {
        this.upstream = upstream;
    }

    public static <T> BoundObservable<T> wrap(Observable<T> upstream) {
        return new BoundObservable<>(upstream);
    }

    public Disposable subscribe(Consumer<? super T> onNext) {
        return upstream.subscribe(onNext, error -> com.garvera.winner.common.utils.LogUtils.error(
                "bound stream error: " + error));
    }
}
