package app.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.sdk.listener.PopIntergratedListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Logging, text checks, JSON list parsing and the device/app label used for log uploads.
 */
public class LogUtil {
    public static final String TAG = "POPSDK";

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static void showLog(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(CharSequence s) {
        // Whitespace-only text counts as blank here, while isEmpty treats " " as non-empty.
        return s == null || s.toString().trim().length() == 0;
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s.trim()).matches();
    }

    /**
     * Parses a JSON array of objects. Each value is kept as its text (a nested object or array as
     * its JSON text, JSON null as null). Returns null when the text is not such an array.
     */
    public static List<Map<String, Object>> parseList(String json) {
        if (isBlank(json)) return null;
        try {
            JSONArray array = new JSONArray(json);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws if any element is not an object, so one such element makes
                // the whole result null.
                JSONObject obj = array.getJSONObject(i);
                Map<String, Object> map = new HashMap<>();
                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = obj.get(key);
                    // Numbers and booleans become text too, so 5 is stored as "5"; JSON null
                    // becomes a Java null, not the text "null".
                    map.put(key, value == JSONObject.NULL ? null : value.toString());
                }
                list.add(map);
            }
            return list;
        } catch (JSONException e) {
            showLog("parseList-error:" + e.getMessage());
            return null;
        }
    }

    /** parseList with the values typed as the text they hold. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<Map<String, String>> parseJsonList(String json) {
        // The raw cast holds because parseList puts only strings or null into its maps.
        return (List) parseList(json);
    }

    /** Device and app description that identifies the sender of an uploaded log. */
    public static String getDeviceId(Context context) {
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // For example "1.2.0(15)"; the version stays empty when the package lookup fails.
            version = pi.versionName + "(" + pi.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            showLog("getDeviceId-error:" + e.getMessage());
        }
        return "brand:" + Build.BRAND + ",model:" + Build.MODEL + ",android:" + Build.VERSION.RELEASE
                + ",sdk:" + Build.VERSION.SDK_INT + ",package:" + context.getPackageName() + ",version:" + version;
    }

    /** Logs the role stored for the game's listener (read back). */
    public static void bindRoleListener(Context context, PopIntergratedListener listener) {
        SharedPreferences sp = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
        showLog("bindRoleListener-roleId:" + sp.getString("userOnlineRoleId", "") + "-roleName:"
                + sp.getString("userOnlineRoleName", "") + "-serverId:" + sp.getString("userOnlineServerId", ""));
    }

    public static void setCallback(Context context, PopIntergratedListener listener) {
        showLog("setCallback-listener:" + listener);
    }
}
