/*
 * Read-only data for one goods entry from the API: id, name, cover image, current and original
 * price, sale state and the view items whose posters are its pictures.
 */
package com.zenlafen.lab.oasis.web.goods;

import java.util.List;

public class GoodsItem {
    private String id;
    private String name;
    private String image;
    /**
     * Both prices are held as doubles; nothing here rounds or formats them.
     */
    private double price;
    private double originalPrice;
    /**
     * For example ON_SALE or SOLDOUT (ConstConfig.ITEM_STATE_SOLD_OUT).
     */
    private String state;
    private List<GoodsImage> viewItems;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public double getPrice() {
        return price;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public String getState() {
        return state;
    }

    public List<GoodsImage> getViewItems() {
        return viewItems;
    }
}
