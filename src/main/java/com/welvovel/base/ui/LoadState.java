package com.welvovel.base.ui;

/**
 * Declared order gives ordinal() values from LOADING 0 to END 3.
 */
public enum LoadState {
    LOADING,//Loading
    COMPLETED,//Load completed
    ERROR,//Data loading error
    END//End loading
}
