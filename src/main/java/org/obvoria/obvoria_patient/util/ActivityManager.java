package org.obvoria.obvoria_patient.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * The stack of open screens, plus named groups of screens that finish together (the three steps
 * of the follow-up upload form form the "followup" group).
 */
public class ActivityManager {
    private static ActivityManager instance;
    private final Stack<Activity> activityStack = new Stack<>();
    private final Map<String, List<Activity>> groups = new HashMap<>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.remove(activity);
        activityStack.push(activity);
    }

    /**
     * Takes the activity off the stack and finishes it if it is still running.
     */
    public void popActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public void addActToGroup(String group, Activity activity) {
        List<Activity> list = groups.get(group);
        if (list == null) {
            list = new ArrayList<>();
            groups.put(group, list);
        }
        if (!list.contains(activity)) {
            list.add(activity);
        }
    }

    /**
     * Finishes every activity of the group and forgets the group.
     */
    public void destroyGroup(String group) {
        List<Activity> list = groups.remove(group);
        if (list == null) {
            return;
        }
        for (Activity activity : list) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
