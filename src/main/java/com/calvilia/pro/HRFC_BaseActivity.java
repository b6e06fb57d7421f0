/*
 * Activity base whose onCreate only calls the platform's default implementation.
 */
package com.calvilia.pro;

import android.app.Activity;
import android.os.Bundle;

public class HRFC_BaseActivity extends Activity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }



}
