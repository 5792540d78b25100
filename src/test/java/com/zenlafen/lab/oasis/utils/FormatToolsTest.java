/*
 * Pins the outputs of FormatTools: number formatting, dip-to-pixel conversion, the device info
 * query string, and the user agent fallback.
 */
package com.zenlafen.lab.oasis.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenlafen.lab.oasis.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormatToolsTest extends Harness {

    @Test
    public void numberFormatDropsOnlyAZeroFraction() {
        // A zero fraction is dropped from a double or a string (12.0 and "12.00" both give "12"),
        // while a non-zero string fraction is kept as written, so "12.50" stays. Null gives an
        // empty string, 1.0E7 prints as plain digits, and 0.1 + 0.2 keeps its full binary value,
        // so no rounding is applied.
        assertEquals("12", FormatTools.NumberFormat(12.0));
        assertEquals("12.5", FormatTools.NumberFormat(12.5));
        assertEquals("12", FormatTools.NumberFormat("12.00"));
        assertEquals("12.50", FormatTools.NumberFormat("12.50"));
        assertEquals("", FormatTools.NumberFormat((String) null));
        assertEquals("0", FormatTools.NumberFormat("0"));
        assertEquals("0.30000000000000004", FormatTools.NumberFormat(0.1 + 0.2));
        assertEquals("10000000", FormatTools.NumberFormat(1.0E7));
    }

    @Test
    public void dip2PxRoundsToTheNearestPixel() {
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // The result equals Math.round of dip times density, so 1.5 dip at density 1.0 gives 2.
        assertEquals(Math.round(10 * density), FormatTools.dip2Px(10, RuntimeEnvironment.getApplication()));
        assertEquals(Math.round(1.5f * density), FormatTools.dip2Px(1.5f, RuntimeEnvironment.getApplication()));
    }

    @Test
    public void deviceInfoIsAQueryOfPlatformChannelVersionsAndResolution() {
        String info = FormatTools.deviceInfo();
        // The keys come in a fixed order: channel and versionName may be any value without an
        // ampersand, appVersion is 1.0, and resolution is two numbers joined by x.
        assertTrue(info, info.matches("platform=android&channel=[^&]+&versionName=[^&]+&appVersion=1\\.0&resolution=\\d+x\\d+"));
    }

    @Test
    public void userAgentWithoutAScreenFallsBackToHttpAgentEscapingOtherCharacters() {
        System.setProperty("http.agent", "Dalvik/2.1.0 (中文)");
        assertEquals("Dalvik/2.1.0 (\\u4e2d\\u6587)", FormatTools.getUserAgent());
    }
}
