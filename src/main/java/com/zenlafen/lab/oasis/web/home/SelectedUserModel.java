/*
 * Read-only data for one selected user on the home list: id, nickname, avatar, province and
 * description, a list of goods, and two goods counters.
 */
package com.zenlafen.lab.oasis.web.home;

import com.zenlafen.lab.oasis.web.goods.GoodsItem;

import java.util.List;

/**
 * A selected user on the home list, with the first goods and the counts of all of them.
 */
public class SelectedUserModel {
    private String userId;
    private String nickName;
    private String avatar;
    private String province;
    private String description;
    /**
     * The counters are held apart from items. They can differ from the size of that list, which
     * carries only the first goods.
     */
    private long itemTotalCount;
    private long itemSoldoutCount;
    private List<GoodsItem> items;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getProvince() {
        return province;
    }

    public String getDescription() {
        return description;
    }

    public long getItemTotalCount() {
        return itemTotalCount;
    }

    public long getItemSoldoutCount() {
        return itemSoldoutCount;
    }

    public List<GoodsItem> getItems() {
        return items;
    }
}
