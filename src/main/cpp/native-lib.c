/*
 * native-lib, as this build makes it: an empty library that the JVM can load, so that
 * VideoEditorActivity and PhotoTimeSelectionActivity initialise. The app's own native-lib returns
 * its hidden ffmpeg argument lists from stringFromCommand2/3/4; those strings are not part of this
 * project and this library neither holds nor defines them, so a render stops at that call.
 */
