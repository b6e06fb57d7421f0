/*
 * Handler subclass that only stores the Context given to its constructor and handles no messages
 * itself.
 */
package com.calvilia.pro.customs.cycleviewpager;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler{

    Context context;
    public CycleViewPagerHandler(Context context){
        this.context = context;

    }

}
