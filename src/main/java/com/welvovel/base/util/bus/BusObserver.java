/*
 * Adapts a Kotlin function to a lifecycle Observer, passing each changed value to callback.
 */
package com.welvovel.base.util.bus;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import androidx.lifecycle.Observer;

public final class BusObserver<T> implements Observer<T> {

    Function1<T, Unit> callback;

    @Override
    public final void onChanged(T value) {
        callback.invoke(value);
    }

}
