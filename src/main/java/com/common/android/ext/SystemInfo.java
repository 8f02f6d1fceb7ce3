package com.common.android.ext;

/**
 * The same device information as com.common.android.system.SystemInfo, under the Unity bridge's
 * package.
 */
public class SystemInfo extends com.common.android.system.SystemInfo {
}
