package com.common.android.listener;

/**
 * Lets the SDK facades send a message to a game object of the Unity scene.
 */
public interface InternalUnityMsgListener {
    void sendMessage(String objectName, String method, String message);
}
