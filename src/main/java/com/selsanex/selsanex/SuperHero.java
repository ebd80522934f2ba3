package com.selsanex.selsanex;

/**
 * One card of a feed: its name, the image it shows and the direct link the preview copies.
 */
public class SuperHero {
    private String imageUrl;
    private String name;
    private String directLink;

    public SuperHero(String imageUrl, String name, String directLink) {
        this.imageUrl = imageUrl;
        this.name = name;
        this.directLink = directLink;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getDirectLink() {
        return directLink;
    }
}
