/*
 * Read-only category: its id and the name shown for it.
 */
package com.zenlafen.lab.oasis.web.topic;

public class CategoryModel {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
