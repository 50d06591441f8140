package com.telrino.customerapp.rider.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies a language code ("ar", "en") to contexts: their resources, the default locale that
 * AppContext.getApplicationLanguage reads, and the layout direction (right to left for Arabic).
 * The callers store the chosen language themselves.
 */
public class LanguageHelper {

    /**
     * Returns base wrapped in the language, for attachBaseContext.
     */
    public static Context onAttach(Context base, String language) {
        Configuration configuration = configuration(base.getResources(), language);
        Context context = base.createConfigurationContext(configuration);
        // Contexts of one configuration share their resources, which setLanguage may have changed since.
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        return context;
    }

    /**
     * Applies the language to the context's resources and to the application's, so text loaded
     * afterwards, and screens built from the application's resources, use it.
     */
    public static void setLanguage(Context context, String language) {
        Resources[] resources = {context.getResources(), context.getApplicationContext().getResources()};
        for (Resources resource : resources)
            resource.updateConfiguration(configuration(resource, language), resource.getDisplayMetrics());
    }

    /**
     * Configuration.setLocale also sets the layout direction of the locale.
     */
    private static Configuration configuration(Resources resources, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        return configuration;
    }
}
