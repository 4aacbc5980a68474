package red.yancloud.www.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the app's live activities, oldest first. The Application adds each activity when it
 * is created and removes it when it is destroyed.
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private final List<Activity> activityStack = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    /**
     * Adds the activity once; adding it again has no effect.
     */
    public void addActivity(Activity activity) {
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * A copy of the live activities, so callers may finish them while iterating.
     */
    public List<Activity> getActivities() {
        return new ArrayList<>(activityStack);
    }

    /**
     * Finishes every live activity, which closes the app.
     */
    public void finishAllActivity() {
        for (Activity activity : getActivities()) {
            activity.finish();
        }
        activityStack.clear();
    }
}
