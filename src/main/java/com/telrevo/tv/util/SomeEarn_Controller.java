package com.telrevo.tv.util;

import android.content.Context;

/** The pages make one; they call nothing on it yet. */
public class SomeEarn_Controller {

    public SomeEarn_Controller(Context context) {
    }
}
