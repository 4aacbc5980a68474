/*
 * Sets up process-wide state when the app starts: it hands the application to Utils.init, then
 * registers lifecycle callbacks so AppManager hears of each activity. Activities are added on
 * creation and removed on destruction, so AppManager holds each one between those two events; the
 * other five callbacks do nothing.
 */
package red.yancloud.www;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import red.yancloud.www.manager.AppManager;
import red.yancloud.www.util.Utils;

/**
 * Gives Utils the application context and keeps AppManager's registry of live activities.
 */
public class RedCloudApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the callbacks are registered and before any activity exists, since
        // Application.onCreate runs first in the process.
        Utils.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AppManager.getAppManager().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AppManager.getAppManager().removeActivity(activity);
            }
        });
    }
}
