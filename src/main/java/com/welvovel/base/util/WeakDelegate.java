/*
 * Holds a value only through a WeakReference, and getValue returns it in the shape of a Kotlin
 * property delegate. It returns null once the value is garbage-collected, and thisRef and property
 * are ignored.
 */
package com.welvovel.base.util;

import java.lang.ref.WeakReference;

public final class WeakDelegate<T> {
    private WeakReference<T> ref;

    public WeakDelegate(T value) {
        ref = new WeakReference<>(value);
    }

    public final T getValue(Object thisRef, kotlin.reflect.KProperty<?> property) {
        return ref.get();
    }
}
