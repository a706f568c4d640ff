/*
 * Mutable record of one image's path, id and selected start and end times.
 */
package com.dornelio.videopephoto.classes;

public class Images {
    public String ImagePath = "";
    public int id = 0;
    public long start_time = 0;
    public long end_time = 0;
}
