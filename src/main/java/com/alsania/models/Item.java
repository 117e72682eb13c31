package com.alsania.models;

/** A gallery album in the sectioned gallery list. */
public class Item {

    private String name;
    private String id;

    public Item(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
