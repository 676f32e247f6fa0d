package com.facebook.stetho;

import android.content.Context;

/**
 * Stand-in for Stetho (a debugging bridge to a desktop browser, not served): its start does nothing.
 */
public final class Stetho {

    private Stetho() {
    }

    public static void initializeWithDefaults(Context context) {
    }
}
