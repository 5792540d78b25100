/*
 * Read-only topic entry of the feed: id, name and icon image, and the goods listed under it, each
 * exposed through a getter.
 */
package com.zenlafen.lab.oasis.web.topic;

import com.zenlafen.lab.oasis.web.goods.GoodsItem;

import java.util.List;

/**
 * A topic in the feed with its first outstanding goods.
 */
public class TopicFeedModel {
    private String id;
    private String name;
    private String iconImage;
    /**
     * The goods are kept in the order the answer delivered them.
     */
    private List<GoodsItem> items;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconImage() {
        return iconImage;
    }

    public List<GoodsItem> getItems() {
        return items;
    }
}
