package com.selsanex.selsanex;

/**
 * DATA_URL ends in page=, so callers append the page number; 2 gives page=2.
 */
public class ConfigMusic {
    //a string to host json file url
    public static final String DATA_URL = "http://feeds.example/android/feed_music.php?page=";
    //these are the tags or the attributes that are used in the json
    public static final String TAG_IMAGE_URL = "image";
    public static final String TAG_NAME = "name";
    public static final String TAG_DIRECT_LINK = "direct_link";
}
