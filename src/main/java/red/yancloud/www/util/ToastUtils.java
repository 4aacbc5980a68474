package red.yancloud.www.util;

import android.widget.Toast;

import red.yancloud.www.R;

/**
 * Toasts shown with the application context, so callers need no Context.
 */
public class ToastUtils {

    private static Toast sSingleToast;

    private ToastUtils() {
    }

    public static void showToast(String msg) {
        Toast.makeText(Utils.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        Toast.makeText(Utils.getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Long toast that replaces the one this method showed before instead of queueing behind it.
     */
    public static void showSingleLongToast(int resId) {
        if (sSingleToast != null) {
            sSingleToast.cancel();
        }
        sSingleToast = Toast.makeText(Utils.getAppContext(), resId, Toast.LENGTH_LONG);
        sSingleToast.show();
    }

    public static void toastNetErrorMsg() {
        showToast(R.string.no_network_view_hint);
    }

    public static void toastServiceError() {
        showToast("服务器异常，请稍后再试");
    }
}
