/*
 * Static wrapper around one private SharedPreferences file named Cache. putKey writes with commit,
 * which blocks until the write finishes, and ignores its result. getKey returns the empty string
 * when a key is absent, so an absent key and a stored empty value look alike.
 * clearSharedPreferences removes every key in that file.
 */
package com.telrino.customerapp.rider.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedHelper {
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor editor;

    public static void putKey(Context context, String Key, String Value){
        sharedPreferences=context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        editor=sharedPreferences.edit();
        editor.putString(Key, Value);
        editor.commit();
    }
    public static String getKey(Context contextGetKey, String Key){
        sharedPreferences=contextGetKey.getSharedPreferences("Cache",Context.MODE_PRIVATE);
        return sharedPreferences.getString(Key, "");
    }
    public static void clearSharedPreferences(Context context){
        sharedPreferences=context.getSharedPreferences("Cache",context.MODE_PRIVATE);
        sharedPreferences.edit().clear().commit();
    }
}
