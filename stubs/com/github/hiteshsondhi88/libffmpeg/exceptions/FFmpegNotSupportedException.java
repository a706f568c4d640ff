package com.github.hiteshsondhi88.libffmpeg.exceptions;

/** Stand-in for FFmpegAndroid's exception: no usable ffmpeg on this device. */
public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
