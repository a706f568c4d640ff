package com.github.hiteshsondhi88.libffmpeg;

/** Stand-in for FFmpegAndroid's loadBinary callback; the app overrides what it needs. */
public class LoadBinaryResponseHandler {

    public void onSuccess() {
    }

    public void onFailure() {
    }
}
