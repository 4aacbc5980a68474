package red.yancloud.www.util;

import android.app.Activity;

import red.yancloud.www.manager.AppManager;

/**
 * Operations on the live activities that the Application registers with AppManager.
 */
public class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Finishes every live activity of the given class.
     */
    public static void finishActivity(Class<? extends Activity> clz) {
        for (Activity activity : AppManager.getAppManager().getActivities()) {
            if (activity.getClass() == clz) {
                activity.finish();
            }
        }
    }
}
