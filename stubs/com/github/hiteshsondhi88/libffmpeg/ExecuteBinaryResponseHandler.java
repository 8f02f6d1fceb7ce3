/*
 * Stand-in for the FFmpeg Android library's command callbacks (see FFmpeg in this folder); each
 * one does nothing unless overridden.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {
    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
