/*
 * Small list helpers over RxJava's Predicate and Function types. Each helper catches an exception
 * thrown by the callback, forwards it to RxJavaPlugins.onError and treats that element as not
 * matching, so one bad element does not stop the loop. findFirst is built on filter, while
 * removeMatching changes the given list in place.
 */
package com.garvera.winner.common.utils;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CollectionUtils {

    /**
     * Always returns a new list, which is empty for a null input. An element whose predicate
     * throws is passed to RxJavaPlugins.onError and left out.
     */
    public static <T> List<T> filter(List<T> list, Predicate<T> filter) {
        List<T> results = new ArrayList<>();

        if (list == null) {
            return results;
        }

        for (T t : list) {
            try {
                if (filter.test(t)) {
                    results.add(t);
                }
            } catch (Exception ex) {
                io.reactivex.plugins.RxJavaPlugins.onError(ex);
            }
        }
        return results;
    }

    /**
     * Runs the predicate over every element, even after a match, and returns the first hit. Null
     * comes back for a null list, for no match, or when the matching element is itself null.
     */
    public static <T> T findFirst(List<T> list, Predicate<T> filter) {
        List<T> results = filter(list, filter);

        if (results.isEmpty()) {
            return null;
        } else {
            return results.get(0);
        }
    }

    /**
     * The list must be non-null and its iterator must support remove. An element whose predicate
     * throws stays in the list.
     */
    public static <T> void removeMatching(List<T> list, Predicate<T> filter) {
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            T t = iterator.next();
            try {
                if (filter.test(t)) {
                    iterator.remove();
                }
            } catch (Exception ex) {
                io.reactivex.plugins.RxJavaPlugins.onError(ex);
            }
        }
    }

    /**
     * Stops at the first element whose function returns true. A null list throws
     * NullPointerException here, unlike filter.
     */
    public static <T> boolean anyMatch(List<T> list, Function<T, Boolean> filter) {
        for (T t : list) {
            try {
                if (filter.apply(t)) {
                    return true;
                }
            } catch (Exception ex) {
                io.reactivex.plugins.RxJavaPlugins.onError(ex);
            }
        }
        return false;
    }
}
