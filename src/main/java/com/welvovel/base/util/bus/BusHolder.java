package com.welvovel.base.util.bus;

public final class BusHolder {

    /**
     * The private constructor makes this the only BusHolder.
     */
    public static final BusHolder instance = new BusHolder();

    private BusHolder() {

    }


}
