/*
 * Keeps one process-wide list of open activities so they can all be closed at once. Pages add and
 * remove themselves through the instance, and the static finishAll finishes every listed activity
 * and empties the list.
 */
package com.alrevio.ifzxh.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理打开的页面，finishAll() 关闭所有页面（退出登录、修改密码后使用）
 */
public class ActivityCollector {
    private static ActivityCollector instance;
    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityCollector getInstance() {
        if (instance == null) {
            instance = new ActivityCollector();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Adding the same activity twice keeps a single entry.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        // The loop runs over a copy, so it stays valid even if removeActivity changes the list
        // while the loop is still going.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
