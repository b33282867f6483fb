package com.welvovel.base.util;

public final class WeakDelegateKt {
    public static final <T> WeakDelegate<T> weak(a.f.a.a_2<? extends T> initializer) {
        // The initializer runs at once, not on first access.
        return new WeakDelegate<>(initializer.invoke());
    }
}
