package com.android.internal.util;

/**
 * Stand-in for the framework interface that older Android versions shipped and that Fresco 0.9.0's
 * image pipeline uses. Android 15, which Robolectric hosts the app on here, no longer has it.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
