package com.zenlafen.lab.oasis.web.goods;

/**
 * One view item of a goods entry; its poster is the picture shown as the cover.
 */
public class GoodsImage {
    private String poster;

    public String getPoster() {
        return poster;
    }
}
