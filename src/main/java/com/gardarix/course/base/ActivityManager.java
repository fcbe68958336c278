/*
 * Holds the single process-wide list of live activities, with no duplicates. IActivity adds each
 * activity in onCreate and removes it in onDestroy. finishAllActivityExceptOne finishes every
 * listed activity that is not an instance of the given class.
 */
package com.gardarix.course.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有存活的Activity, IActivity在创建时加入, 销毁时移除
 */
public class ActivityManager {

    private static ActivityManager instance;

    private List<Activity> activities = new ArrayList<>();

    private ActivityManager() {
    }

    /**
     * synchronized, so two threads cannot both see null and each create an instance.
     */
    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // The contains check keeps an activity from being listed twice, so one remove is enough to
        // drop it.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 结束除了指定类之外的所有Activity
     *
     * @param cls 保留的Activity类
     */
    public void finishAllActivityExceptOne(Class<?> cls) {
        // A copy is walked, because finished activities leave the list in their own onDestroy.
        for (Activity activity : new ArrayList<>(activities)) {
            // isInstance also keeps subclasses of cls; passing IActivity.class, for example, would
            // finish none of the activities derived from it.
            if (!cls.isInstance(activity)) {
                // Removed here as well as in onDestroy; the later remove then finds nothing.
                activities.remove(activity);
                activity.finish();
            }
        }
    }
}
