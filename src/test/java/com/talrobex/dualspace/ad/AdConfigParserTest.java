package com.talrobex.dualspace.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talrobex.dualspace.preload.AppPrefs;
import com.talrobex.dualspace.util.pref.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdConfigParserTest extends AdTestBase {

    /**
     * The cached JSON for the shortcut position is stored first, then read back as the parsed
     * config.
     */
    private static void assertConfig(String cached, int interval, int total, boolean open) {
        PrefUtils.put("ad_pos_shortcut", cached);
        AdConfigParser.PosConfig config = AdConfigParser.getConfig("ad_pos_shortcut");
        assertEquals(interval, config.interval);
        assertEquals(total, config.showTotalCount);
        assertEquals(open, config.isOpen);
    }

    @Test
    public void positionsKeepTheirDefaultsUnlessTheCachedConfigSetsAField() {
        // With nothing cached, the banner interval is 1 and the push total is 0.
        assertEquals(1, AdConfigParser.getConfig("ad_pos_banner").interval);
        assertEquals(0, AdConfigParser.getConfig("ad_pos_push").showTotalCount);
        // An empty object and text that is not JSON both leave the shortcut defaults: interval 3,
        // total 20, open.
        assertConfig("{}", 3, 20, true);
        assertConfig("not json", 3, 20, true);
        // The -2 interval reads back as 2. The total, which is not set, keeps its 20.
        assertConfig("{\"is_open\":false,\"interval\":-2}", 2, 20, false);
    }

    @Test
    public void bannerShowsEveryIntervalPlusOneUpToItsTotalAndCountsOnlyShows() {
        // With interval 2 a show comes every third call (at 0 and 3). After two shows none follow,
        // even though a total of 2 allows it.
        PrefUtils.put("ad_pos_banner", "{\"interval\":2,\"show_total_count\":2}");
        boolean[] shown = new boolean[7];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = AdConfigParser.shouldShowBanner();
            AppPrefs.incrementMainBannerAdShowCount();
        }
        assertArrayEquals(new boolean[]{true, false, false, true, false, false, false}, shown);
        // Seven increments were made, yet only the two calls that showed were counted.
        assertEquals(2, AppPrefs.getBannerCleanAdShowCount());

        AppPrefs.incrementMainBannerAdShowCount();
        // A closed position shows nothing, whatever its total.
        PrefUtils.put("ad_pos_banner", "{\"is_open\":false,\"show_total_count\":9}");
        assertFalse(AdConfigParser.shouldShowBanner());
        PrefUtils.put("ad_pos_banner", "{\"show_total_count\":9}");
        assertTrue(AdConfigParser.shouldShowBanner());
        // Once the clean app is on the device the banner stays hidden.
        installCleanApp(1);
        assertFalse(AdConfigParser.shouldShowBanner());
    }
}
