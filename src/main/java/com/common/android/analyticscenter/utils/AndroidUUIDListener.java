package com.common.android.analyticscenter.utils;

/**
 * Told once the advertising id is known.
 */
public interface AndroidUUIDListener {
    void onGetGAIDFinish(String uuid);
}
