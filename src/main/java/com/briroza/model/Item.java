/*
 * Mutable holder for one record's five string fields. They are read and written through plain
 * getters and setters with no checks, so each field stays null until its setter runs.
 */
package com.briroza.model;

public class Item {
    String item;
    String id;
    String cat_name;
    String fav;
    String premium;

    public String getId() {
        return id;
    }

    public String getCatName() {
        return cat_name;
    }

    public String getItem() {
        return item;
    }

    public String getFav() {
        return fav;
    }
    /**
     * Returns the premium field. The accessor pair is named IsPremium, but the value stays a
     * String.
     */
    public String getIsPremium() {
        return premium;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCatName(String cat_name) {
        this.cat_name = cat_name;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setFav(String fav) {
        this.fav = fav;
    }

    public void setIsPremium(String premium) {
        this.premium = premium;
    }
}
