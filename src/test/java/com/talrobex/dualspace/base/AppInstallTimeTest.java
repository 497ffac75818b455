package com.talrobex.dualspace.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talrobex.dualspace.util.pref.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppInstallTimeTest {

    @Test
    public void firstStartRecordsInstallTimeInTheAppFile() {
        // The application's first start (main process) keeps the install time in "sp_app_file".
        long time = AppInstallTime.getInstallTime();
        assertTrue(time > 0 && time <= System.currentTimeMillis());
        assertEquals(46, PrefUtils.getInt("sp_app_update", 0, "sp_app_file"));
        // The default preferences file is another file.
        assertEquals(0L, PrefUtils.getLong("sp_app_install_time"));
    }
}
