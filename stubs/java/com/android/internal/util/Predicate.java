/*
 * Stand-in for the Android platform's hidden interface com.android.internal.util.Predicate, which Fresco 1.x
 * loads and which the android-all jar that Robolectric runs on no longer holds.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
