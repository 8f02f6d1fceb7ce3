/*
 * Application class that takes all its setup from BaseApplication; attachBaseContext only forwards
 * to the superclass.
 */
package com.welvevel.unicornsundeaicecream;

import android.content.Context;

import com.common.android.analyticscenter.utils.BaseApplication;

public class MyApplication extends BaseApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
