package com.selsanex.selsanex.favorites;

/**
 * One favorite: a row of the faces table, its name and image URL.
 */
public class User {
    private String name;
    private String url;

    public User(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
