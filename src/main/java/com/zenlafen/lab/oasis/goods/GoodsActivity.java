/*
 * Shows a goods detail screen under a toolbar titled 商品详情, taking its layout from getLayoutId and
 * reading an id extra from the starting intent, which it only logs.
 */
package com.zenlafen.lab.oasis.goods;

import android.content.Intent;
import android.os.Bundle;

import com.orhanobut.logger.Logger;
import com.zenlafen.lab.oasis.R;
import com.zenlafen.lab.oasis.activity.BaseActivityWithToolbar;

public class GoodsActivity extends BaseActivityWithToolbar {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbar().setTitle("商品详情");

        Intent intent = getIntent();
        // id is null when the starting intent carries no extra under that key.
        String id = intent.getStringExtra("id");
        Logger.d(id);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods;
    }
}
