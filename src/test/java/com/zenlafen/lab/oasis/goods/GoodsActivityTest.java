/*
 * Starts GoodsActivity with an "id" extra of g7 and checks two things: the toolbar shows the fixed
 * detail title, and a log message mentions the id. Both checks run right after setup, so the extra
 * must be read and logged while the activity is created.
 */
package com.zenlafen.lab.oasis.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenlafen.lab.oasis.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GoodsActivityTest extends Harness {

    @Test
    public void titledGoodsDetailAndLogsId() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class);
        intent.putExtra("id", "g7");
        GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
        assertEquals("商品详情", goods.getToolbar().getTitle().toString());
        // ShadowLog keeps the messages the app logs during the test, and the match is by
        // substring, so any log line containing g7 passes.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("g7")));
    }
}
