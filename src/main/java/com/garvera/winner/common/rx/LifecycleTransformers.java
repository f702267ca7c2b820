/*
 * Ends an RxJava stream once its Android lifecycle owner goes away. bindUntilDestroyed returns a
 * converter that applies takeUntil with a lifecycle predicate and wraps the result in
 * BoundObservable. The predicate is checked on each emitted item. So the stream only ends after an
 * emission, and that last item still reaches the subscriber.
 */
package com.garvera.winner.common.rx;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.functions.Predicate;
import io.reactivex.Observable;
import io.reactivex.ObservableConverter;

import java.lang.ref.WeakReference;

public class LifecycleTransformers {

    private static BoundObservable takeUntilDestroyed(LifecycleOwner lifecycleOwner, Observable upstream) {
        return BoundObservable.wrap(upstream.takeUntil(LifecycleFinishedPredicate.forOwner(lifecycleOwner)));
    }

    public static <T> ObservableConverter<T, BoundObservable<T>> bindUntilDestroyed(LifecycleOwner lifecycleOwner) {
        return upStream -> takeUntilDestroyed(lifecycleOwner, upStream);
    }

    public static class LifecycleFinishedPredicate<T> implements Predicate<T> {
        /**
         * Weak, so a long-lived stream does not keep the activity or fragment reachable.
         */
        private WeakReference<LifecycleOwner> ownerRef;

        public static <T> LifecycleFinishedPredicate<T> forOwner(LifecycleOwner owner) {
            return new LifecycleFinishedPredicate<>(owner);
        }

        LifecycleFinishedPredicate(LifecycleOwner owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public boolean test(T t) throws Exception {
            LifecycleOwner owner = ownerRef.get();
            if (owner == null) {
                // owner is null already, always true to fire subscriber
                return true;
            }
            LifecycleOwner nextOwner = ownerRef.get();
            boolean finishedOrDestroyed;
            // An activity counts as done once it is finishing, and a fragment once it is detached
            // from its activity. Any other owner never ends the stream while it is still
            // referenced.
            if (nextOwner instanceof FragmentActivity) {
                finishedOrDestroyed = ((FragmentActivity) nextOwner).isFinishing();
            } else if (nextOwner instanceof Fragment) {
                finishedOrDestroyed = ((Fragment) nextOwner).getActivity() == null;
            } else {
                finishedOrDestroyed = false;
            }
            return finishedOrDestroyed;
        }
    }
}
