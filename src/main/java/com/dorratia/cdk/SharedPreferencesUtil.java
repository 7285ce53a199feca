/*
 * Records and checks string markers in a private SharedPreferences file named "date": set stores a
 * key, and get reads it back.
 */
package com.dorratia.cdk;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    /**
     * 获取SharedPreferences
     * @param context
     * @return SharedPreferences
     */
    public static SharedPreferences share(Context context) {
        // 参数1->想要存储的名称 参数2->存储的模式
        SharedPreferences sp = context.getSharedPreferences("date",
                Context.MODE_PRIVATE);
        return sp;
    }

    /** 查询 */
    public static String get(String key, Context context) {
        SharedPreferences sp = share(context);
        // Returns null when the key was never stored.
        return sp.getString(key, null);
    }

    /** 添加 */
    public static boolean set(String key, Context context) {
        SharedPreferences sp = share(context);
        SharedPreferences.Editor editor = sp.edit();
        // The key is stored as its own value, so after set("x") a call to get("x") returns "x".
        editor.putString(key, key);

        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

}
