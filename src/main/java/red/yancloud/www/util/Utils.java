package red.yancloud.www.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

/**
 * Holds the application context for code that has no Context of its own. The Application calls
 * init before any activity starts.
 */
public class Utils {

    private static Context sAppContext;

    private Utils() {
    }

    public static void init(Application app) {
        sAppContext = app.getApplicationContext();
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static Resources getResources() {
        return sAppContext.getResources();
    }
}
