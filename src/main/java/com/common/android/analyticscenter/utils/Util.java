package com.common.android.analyticscenter.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Util {

    /**
     * The manifest meta-data value of the application as text, or null when it is not there.
     */
    public static String getMetaData(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.get(name) != null) {
                return String.valueOf(metaData.get(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
