package com.github.hiteshsondhi88.libffmpeg.exceptions;

/** Stand-in for FFmpegAndroid's exception: execute() called while a command still runs. */
public class FFmpegCommandAlreadyRunningException extends Exception {

    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
