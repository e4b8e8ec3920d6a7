/*
 * Carries one category's id, name, image and premium flag as strings, with no checks. The premium
 * field is reached through the getIsPremium and setIsPremium pair.
 */
package com.briroza.model;

/**
 * Plain holder of one Category row: every field, isPremium included, is a String.
 */
public class Category {
    String id;
    String name;
    String img;
    String premium;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getIsPremium() {
        return premium;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIsPremium(String premium) {
        this.premium = premium;
    }
}
