/*
 * Tracks which activities are currently resumed by listening to lifecycle callbacks for the whole
 * application. After register hooks the singleton into the Application, onActivityResumed adds an
 * activity to a set and onActivityPaused removes it. isActivityOpen then tells whether an instance
 * of a given class is in the resumed state. currentActivity is set on every resume and cleared
 * only when that same activity is destroyed.
 */
package com.welvovel.base.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    // Activities that are currently resumed
    private Set<Activity> activities;

    private Activity currentActivity;

    /**
     * This is created on the first call to getInstance, and every later call returns the same
     * object.
     */
    private static ActivityTracker instance = null;

    private ActivityTracker() {
        activities = new HashSet<>();
    }

    public static ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public boolean isActivityOpen(Class<? extends Activity> activityClass) {
        for (Activity activity : activities) {
            // The exact runtime class is compared with equals, so an instance of a subclass of
            // activityClass does not match.
            if (activity.getClass().equals(activityClass)) return true;
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        activities.add(activity);
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // This is an identity comparison, so destroying any other activity leaves currentActivity
        // as it is.
        if (activity == currentActivity) currentActivity = null;
    }
}
