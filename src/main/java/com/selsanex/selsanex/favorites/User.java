package com.selsanex.selsanex.favorites;

/**
 * One favorite: a row of the faces table. The image URL is kept under "email".
 */
public class User {
    private String name;
    private String email;

    public User(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
