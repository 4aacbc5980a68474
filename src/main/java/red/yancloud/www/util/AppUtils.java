package red.yancloud.www.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import red.yancloud.www.manager.AppManager;

/**
 * App-level helpers: package facts, request sign, browser, keyboard, exit and assets.
 */
public class AppUtils {

    /** Time of the last back press that asked to exit; a second press within 2 s exits. */
    private static long sExitPressTime;

    private AppUtils() {
    }

    public static String getPackageName() {
        return Utils.getAppContext().getPackageName();
    }

    /**
     * Sign sent with every request: the MD5 hex of the action string (e.g. "ac=login").
     */
    public static String getSign(String what) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(what.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Value of a manifest meta-data entry of the application, or "" when it is absent.
     */
    public static String getChannel(String metaKey) {
        Context context = Utils.getAppContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(metaKey) != null) {
                return String.valueOf(info.metaData.get(metaKey));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // own package is always installed
        }
        return "";
    }

    public static int getAppVersionCode() {
        Context context = Utils.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Opens the url in the external browser.
     */
    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 隐藏键盘
     */
    public static void closeInoutDecorView(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Press back again to exit: the first press only toasts, a second press within 2 s finishes
     * every activity of the app.
     */
    public static void Exit(Activity activity) {
        long now = System.currentTimeMillis();
        if (now - sExitPressTime > 2000) {
            sExitPressTime = now;
            ToastUtils.showToast("再按一次退出程序");
        } else {
            sExitPressTime = 0;
            AppManager.getAppManager().finishAllActivity();
        }
    }

    /**
     * Reads an asset file as UTF-8 text.
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
