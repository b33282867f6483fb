/*
 * Runs the initializer once, right away, and wraps the result so only a weak reference to it is
 * kept.
 */
package com.welvovel.base.util;

public final class WeakDelegateKt {
    public static final <T> WeakDelegate<T> weak(kotlin.jvm.functions.Function0<? extends T> initializer) {
        return new WeakDelegate<>(initializer.invoke());
    }
}
