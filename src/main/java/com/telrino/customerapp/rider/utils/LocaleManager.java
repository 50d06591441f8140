package com.telrino.customerapp.rider.utils;

import android.content.Context;

/**
 * Applies the language stored in "user_login_preff" under "defaultLanguage" (Arabic when none
 * is stored) to the application's context.
 */
public class LocaleManager {

    public static Context setLocale(Context context) {
        String language = context.getSharedPreferences(Constants.USER_LOGIN_SHARED_PREFF, Context.MODE_PRIVATE).getString(Constants.DEFAULT_LANGUAGE, "ar");
        return LanguageHelper.onAttach(context, language);
    }

    /**
     * Stores the language, then applies it.
     */
    public static Context setNewLocale(Context context, String language) {
        context.getSharedPreferences(Constants.USER_LOGIN_SHARED_PREFF, Context.MODE_PRIVATE).edit().putString(Constants.DEFAULT_LANGUAGE, language).commit();
        return setLocale(context);
    }
}
