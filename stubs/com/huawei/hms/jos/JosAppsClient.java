/*
 * Stand-in for Huawei's game service SDK (sign-in, not rebuilt): its start, which logs only.
 */
package com.huawei.hms.jos;

import android.util.Log;

public class JosAppsClient {
    public void init() {
        Log.i("JosAppsClient", "init");
    }
}
