package com.telrevo.tv.util;

import android.content.Context;

/** The pages make one; they call nothing on it yet. */
public class AppSettings_Controller {

    public AppSettings_Controller(Context context) {
    }
}
