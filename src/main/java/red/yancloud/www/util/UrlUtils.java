package red.yancloud.www.util;

import org.json.JSONException;
import org.json.JSONObject;

import red.yancloud.www.db.sharedpreference.UserInfoShardPreference;

/**
 * Client session data for the web pages and signed urls.
 */
public class UrlUtils {

    private UrlUtils() {
    }

    /**
     * The session as a JSON object literal (uid, username, version), injected unquoted into
     * "javascript:waves(...)" when a page asks for it.
     */
    public static String makeJsonText() {
        UserInfoShardPreference user = UserInfoShardPreference.Companion.getInstance();
        JSONObject json = new JSONObject();
        try {
            json.put("uid", user.getUid());
            json.put("username", user.getUserName());
            json.put("version", AppUtils.getAppVersionCode());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /**
     * The url with the sign of the url appended as a "sign" parameter.
     */
    public static String markSignUrl(String url) {
        return url + (url.contains("?") ? "&" : "?") + "sign=" + AppUtils.getSign(url);
    }
}
