package com.talrobex.dualspace.util;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CpuHelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Points CpuHelper at a cpuinfo text of ten processors and clears its cache. */
    private void useCpuInfo(String perCore, String tail) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            sb.append("processor\t: ").append(i).append("\nBogoMIPS\t: 38.40\n")
                    .append(String.format(perCore, i < 6 ? "0x0" : "0x1", i < 6 ? "0xd03" : "0xd09", i < 6 ? 4 : 2));
        }
        File file = tmp.newFile();
        FileWriter writer = new FileWriter(file);
        writer.write(sb + tail);
        writer.close();
        set("procCpuInfoPath", file.getAbsolutePath());
        set("cachedCpuDescription", null);
    }

    /**
     * The fields are static, so the target object is null.
     */
    private static void set(String name, Object value) throws Exception {
        Field field = CpuHelper.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Test
    public void describesCoreTypesFromCpuInfo() throws Exception {
        // Ten processors of two core types: the types are listed by descending part id.
        useCpuInfo("CPU implementer\t: 0x41\nCPU architecture: 8\nCPU variant\t: %s\nCPU part\t: %s\nCPU revision\t: %d\n\n", "");
        // 10 processors, implementer 41, parts d09&d03, variants 1&0, revisions 2&4, architecture
        // 8. Fields are joined by '.', the two core types by '&', and each field keeps the part
        // order. The 0x prefixes are dropped.
        assertEquals("10.41.d09&d03.1&0.2&4.8", CpuHelper.getCpuDescription());

        // An old kernel lists the CPU fields once for all processors: the first values are used.
        useCpuInfo("", "CPU implementer\t: 0x41\nCPU architecture: 7\nCPU variant\t: 0x2\nCPU part\t: 0xc09\nCPU revision\t: 1\n"
                + "Hardware\t: Qualcomm\n");
        // One core type: 10 processors, implementer 41, part c09, variant 2, revision 1,
        // architecture 7. The Hardware line changes nothing.
        assertEquals("10.41.c09.2.1.7", CpuHelper.getCpuDescription());
    }

    @Test
    public void frequencyIsTheLargestMaxFreqElseBogoMips() throws Exception {
        MaxFreqReducer reducer = new MaxFreqReducer();
        // The largest value wins, whatever its position in the list.
        assertEquals(2400000, reducer.onResult(Arrays.asList(new Pair<String, Integer>("cpu0", 1800000),
                new Pair<String, Integer>("cpu6", 2400000), new Pair<String, Integer>("cpu1", 1800000))));
        // A null list gives 0.
        assertEquals(0, reducer.onResult(null));

        // With no readable cpufreq file the frequency falls back to the BogoMIPS value.
        useCpuInfo("", "");
        // maxFreqSuffix is static; it is restored in finally so later tests read the real path.
        String suffix = CpuHelper.maxFreqSuffix;
        CpuHelper.maxFreqSuffix = "/cpufreq/missing_max_freq";
        try {
            // BogoMIPS 38.40 gives 38.
            assertEquals(38L, CpuHelper.getCpuFrequency());
        } finally {
            CpuHelper.maxFreqSuffix = suffix;
        }
    }
}
