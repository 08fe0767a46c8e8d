package com.telrevo.tv.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppSettings_Controller {

    private final SharedPreferences preferences;

    public AppSettings_Controller(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
