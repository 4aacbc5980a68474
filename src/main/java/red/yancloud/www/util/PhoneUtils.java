package red.yancloud.www.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Device identifiers.
 */
public class PhoneUtils {

    private PhoneUtils() {
    }

    /**
     * A random id made on first use and kept for the life of the installation.
     */
    public static String getUUID() {
        SharedPreferences sp = Utils.getAppContext().getSharedPreferences("redCloud_device", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /**
     * The device IMEI, or "" when the system does not give it (no permission, API 29+, no phone).
     */
    public static String getIMEI() {
        TelephonyManager tm = (TelephonyManager) Utils.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
