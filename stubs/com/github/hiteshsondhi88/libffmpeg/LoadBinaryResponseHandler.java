/*
 * Stand-in for the FFmpeg Android library's load callbacks (see FFmpeg in this folder); each one
 * does nothing unless overridden.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {
    public void onSuccess() {
    }

    public void onFailure() {
    }
}
