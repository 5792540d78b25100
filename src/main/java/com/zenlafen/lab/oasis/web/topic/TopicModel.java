/*
 * Read-only topic detail: name, description, icon and banner images, and an item count.
 */
package com.zenlafen.lab.oasis.web.topic;

/**
 * A topic's detail, shown above its goods grid.
 */
public class TopicModel {
    private String name;
    private String description;
    private String iconImage;
    private String bannerImage;
    /**
     * The item count comes with the detail and does not depend on how many goods a grid has
     * loaded.
     */
    private long itemCount;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIconImage() {
        return iconImage;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public long getItemCount() {
        return itemCount;
    }
}
