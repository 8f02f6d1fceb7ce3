package com.common.android.analyticscenter.listener;

/**
 * Sends a message to a game object of the Unity scene.
 */
public interface UnityMessageListener {
    void sendMessage(String objectName, String method, String message);
}
