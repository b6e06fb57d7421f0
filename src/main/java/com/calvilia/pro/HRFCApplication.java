/*
 * Initialises the xUtils framework when the application process starts.
 */
package com.calvilia.pro;

import android.app.Application;

import org.xutils.x;

public class HRFCApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
