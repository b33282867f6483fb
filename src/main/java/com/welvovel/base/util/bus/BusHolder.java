/*
 * Wraps LiveEventBus behind one shared instance. A value posted under a string key reaches whoever
 * observes the Observable returned for that same key.
 */
package com.welvovel.base.util.bus;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.jeremyliao.liveeventbus.core.Observable;

public final class BusHolder {

    public static final BusHolder instance = new BusHolder();

    private BusHolder() {

    }

    /** Posts value to the LiveEventBus channel key. */
    public void postEvent(String key, Object value) {
        LiveEventBus.get(key).post(value);
    }

    public void postLiveData(String key, Object value) {
        postEvent(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> Observable<T> receiveEvent(String key) {
        // The cast is unchecked, so the caller's T must match the type of values posted under key.
        return (Observable<T>) LiveEventBus.get(key);
    }


}
