/*
 * Keeps one process-wide list of open activities. Adding and removing hold the instance lock, so
 * calls from several threads don't interleave on the list. finishActivity holds the same lock only
 * while it picks out and drops the matches, then finishes them after releasing it.
 */
package com.braredor.common.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已打开页面的记录（BaseCommonActivity 创建时加入、销毁时移除）
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();
    /**
     * Kept in insertion order. Null is never added, and an activity appears at most once because
     * addActivity checks contains first.
     */
    private final List<Activity> activityStack = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        // Removing an activity that is not in the list leaves the list unchanged.
        activityStack.remove(activity);
    }

    /**
     * 关闭该类的所有页面
     */
    public void finishActivity(Class<?> cls) {
        List<Activity> targets = new ArrayList<>();
        synchronized (this) {
            for (Activity activity : activityStack) {
                // Matches the exact class with equals, so instances of subclasses of cls are left
                // open.
                if (activity.getClass().equals(cls)) {
                    targets.add(activity);
                }
            }
            // The matches leave the list here, before finish runs, so a later removeActivity for
            // them finds nothing to remove.
            activityStack.removeAll(targets);
        }
        for (Activity activity : targets) {
            // An activity that is already finishing is not finished a second time.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
