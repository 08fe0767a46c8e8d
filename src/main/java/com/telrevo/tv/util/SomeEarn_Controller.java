package com.telrevo.tv.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SomeEarn_Controller {

    private final SharedPreferences preferences;

    public SomeEarn_Controller(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
