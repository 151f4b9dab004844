package com.welvovan.paper.NewsPaper;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Keeps the chosen app language under SharedPreferencesManager.SELECTED_LANGUAGE and gives back
 * contexts whose resources use it.
 */
public class LocaleHelper {

    public static Context onAttach(Context context) {
        return onAttach(context, Locale.getDefault().getLanguage());
    }

    public static Context onAttach(Context context, String defaultLanguage) {
        return setLocale(context, getPersistedData(context, defaultLanguage));
    }

    public static String getLanguage(Context context) {
        return getPersistedData(context, Locale.getDefault().getLanguage());
    }

    public static String getPersistedData(Context context, String defaultLanguage) {
        return SharedPreferencesManager.getSharedPreferences(context).getString(SharedPreferencesManager.SELECTED_LANGUAGE, defaultLanguage);
    }

    /**
     * Stores the language and returns a context configured for it; the current context keeps its
     * resources until it is created again.
     */
    public static Context setLocale(Context context, String language) {
        SharedPreferencesManager.getSharedPreferences(context).edit().putString(SharedPreferencesManager.SELECTED_LANGUAGE, language).apply();
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
