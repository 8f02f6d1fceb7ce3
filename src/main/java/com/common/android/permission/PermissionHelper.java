package com.common.android.permission;

import android.content.pm.PackageManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers the answers the user gave to runtime permission requests.
 */
public class PermissionHelper {
    private static final String TAG = "PermissionHelper";

    private static PermissionHelper instance;

    private final Map<String, Boolean> grants = new HashMap<>();

    public static synchronized PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    /**
     * Records each permission's answer. True when all of them were granted.
     */
    public boolean notifyPermissionsChange(String[] permissions, int[] grantResults) {
        boolean allGranted = true;
        for (int i = 0; permissions != null && i < permissions.length && i < grantResults.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            grants.put(permissions[i], granted);
            allGranted &= granted;
        }
        return allGranted;
    }

    /**
     * True when no permission the user was asked for stands denied.
     */
    public boolean checkPermissionsGranted(int requestCode) {
        boolean granted = !grants.containsValue(false);
        Log.d(TAG, "request " + requestCode + ": permissions granted = " + granted);
        return granted;
    }
}
