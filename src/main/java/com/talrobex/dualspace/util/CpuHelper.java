/*
 * Gathers CPU facts from /proc/cpuinfo, the per-core directories under /sys/devices/system/cpu and
 * /system/build.prop, and formats them into compact strings. These are a packed identity string, a
 * core count with a model label, a maximum frequency and a hardware name. The core count is the
 * larger of the processor lines counted in cpuinfo and the cpuN directories found. The identity
 * string is computed once and cached in a static field. Frequency reading goes through
 * readCpuFreqs, which collects each core's maximum and lets a callback reduce the list.
 */
package com.talrobex.dualspace.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.talrobex.framework.utils.FileUtils;
import com.talrobex.framework.utils.SystemPropUtils;
import com.talrobex.framework.utils.callback.ResultCallback;
import com.talrobex.framework.utils.log.AppLogger;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CpuHelper {

    private static int cacheCount = 0;
    /**
     * Once this holds a non-empty value, getCpuDescription returns it without reading any file
     * again, and that includes the fallback that holds only the core count.
     */
    private static String cachedCpuDescription;
    private static String procCpuInfoPath = "/proc/cpuinfo";
    /**
     * Appended to a core directory path such as /sys/devices/system/cpu/cpu0 to reach that core's
     * frequency file.
     */
    static String maxFreqSuffix = "/cpufreq/cpuinfo_max_freq";
    static String minFreqSuffix = "/cpufreq/cpuinfo_min_freq";
    static String curFreqSuffix = "/cpufreq/scaling_cur_freq";

    /**
     * If listFiles returns null because the directory can't be read, files.length throws and the
     * catch falls back to 1.
     */
    public static int getCpuCoreCount() {
        int count = 1;
        try {
            final File dir = new File("/sys/devices/system/cpu/");
            final File[] files = dir.listFiles(new CpuCoreDirFilter());
            return files.length;
        } catch (Exception e) {
        }
        return count;
    }


    /**
     * Counts cpuinfo lines that contain lowercase processor and end with a digit, such as
     * processor : 3; MULTILINE makes ^ and $ match at each line. Returns 0 when the file is
     * missing or empty.
     */
    private static int countCpuInfoProcessors() {
        int count = 0;

        String outStr = TextUtils.isEmpty(procCpuInfoPath) ? "" : FileUtils.readText(new File(procCpuInfoPath));
        if (!TextUtils.isEmpty(outStr)) {
            // "processor : x"
            Pattern pattern = Pattern.compile("^.*processor.*\\d$", Pattern.MULTILINE);

            final Matcher m = pattern.matcher(outStr);
            while (m.find()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Trims and lowercases a cpuinfo value and drops a leading 0x, so 0x41 becomes 41; null or
     * empty input is returned as is.
     */
    private static String normalizeHex(String s) {
        if (!TextUtils.isEmpty(s)) {
            s = s.trim().toLowerCase();
            if (s.startsWith("0x")) s = s.substring(2);
        }
        return s;
    }

    public static String getCpuDescription() {
        if (!TextUtils.isEmpty(cachedCpuDescription)) {
            return cachedCpuDescription;
        }

        int procCount = countCpuInfoProcessors();
        int cpuCoreCount = getCpuCoreCount();
        // For example, 4 processor lines and 8 cpuN directories give 8.
        int coreCnt = Math.max(procCount, cpuCoreCount);
        // On x86 the description is only the core count, for example 8.
        if (ArchUtils.isX86()) {
            cachedCpuDescription = String.valueOf(coreCnt);
            return cachedCpuDescription;
        }
        // 格式为 maxcount.implementerid.partid.variant.revision.architercture
        try {
            final List<List<String>> arrays = Arrays.asList(
                    FileUtils.findLinesContaining(procCpuInfoPath, "CPU implementer"),
                    FileUtils.findLinesContaining(procCpuInfoPath, "CPU architecture"),
                    FileUtils.findLinesContaining(procCpuInfoPath, "CPU variant"),
                    FileUtils.findLinesContaining(procCpuInfoPath, "CPU part"),
                    FileUtils.findLinesContaining(procCpuInfoPath, "CPU revision")
            );
            // Each field's lines become the values after the first colon, normalized. A line
            // without a value keeps an empty entry, so the five lists stay aligned by core index.
            List<List<String>> pharseList = new ArrayList<List<String>>();
            for (List<String> list : arrays) {
                List<String> pharse = new ArrayList<String>();
                for (String e : list) {
                    if (!TextUtils.isEmpty(e)) {
                        String[] a = e.split(":");
                        if (a.length > 1) {
                            pharse.add(normalizeHex(a[1]));
                        } else {
                            pharse.add("");
                        }
                    } else {
                        pharse.add("");
                    }
                }
                pharseList.add(pharse);
            }
            // 检查是否有相同，同一个文件里面的值他们是相同大小，尝试第一个和剩余数组写大小相等
            boolean allSame = true;
            for (int i = 1; i < pharseList.size(); i++) {
                if (pharseList.get(i).size() != pharseList.get(i - 1).size()) {
                    allSame = false;
                    break;
                }
            }

            List<String> implementer = pharseList.get(0);
            List<String> architecture = pharseList.get(1);
            List<String> variant = pharseList.get(2);
            List<String> part = pharseList.get(3);
            List<String> revision = pharseList.get(4);
            // 数组长度都相等且有多个值时，按核汇总；否则只取第一个值
            if (allSame && implementer.size() != 1) {
                // Equal list sizes other than one are treated as per-core rows. If no line matched
                // any field, all lists are empty and this branch still runs; get(0) below then
                // throws and the catch reduces the result to the core count.
                List<CpuCoreInfo> coreInfoList = new ArrayList<CpuCoreInfo>();
                for (int i = 0; i < part.size(); i++) {
                    CpuCoreInfo item = new CpuCoreInfo();
                    item.architecture = architecture.get(i);
                    item.implementer = implementer.get(i);
                    item.part = part.get(i);
                    item.variant = variant.get(i);
                    item.revision = revision.get(i);
                    coreInfoList.add(item);
                }
                // 去重后按照 part id 降序排序
                HashSet<CpuCoreInfo> infoSet = new HashSet<CpuCoreInfo>(coreInfoList);
                // Duplicate cores collapse through CpuCoreInfo.equals, and sorting by part in
                // descending order fixes the order of the &-joined columns.
                List<CpuCoreInfo> coreInfoListSorted = new ArrayList<CpuCoreInfo>(infoSet);
                Collections.sort(coreInfoListSorted, new CpuEntryComparator());
                String partId = "";
                String vid = "";
                String revid = "";
                // Example: four cores with part d03 and four with d09, all with variant 0,
                // revision 4, implementer 41 and architecture 8, leave two entries, d09 then d03.
                // With a core count of 8 this gives 8.41.d09&d03.0&0.4&4.8.
                for (int i = 0; i < coreInfoListSorted.size(); i++) {
                    if (i == 0) {
                        vid = coreInfoListSorted.get(i).variant;
                        partId = coreInfoListSorted.get(i).part;
                        revid = coreInfoListSorted.get(i).revision;
                        continue;
                    }
                    vid += "&" + coreInfoListSorted.get(i).variant;
                    partId += "&" + coreInfoListSorted.get(i).part;
                    revid += "&" + coreInfoListSorted.get(i).revision;
                }
                // Architecture and implementer come only from the first sorted entry, so cores
                // that differ only in those fields still yield a single value.
                String arch = coreInfoListSorted.get(0).architecture;
                String implementr = coreInfoListSorted.get(0).implementer;
                cachedCpuDescription = String.format("%d.%s.%s.%s.%s.%s", coreCnt, implementr, partId, vid, revid, arch);
            } else {
                // Mismatched list sizes, or a single entry, fall back to the first line of each
                // field; an empty list here makes get(0) throw into the catch.
                String implementr = implementer.get(0);
                String arch = architecture.get(0);
                // 一行里可能用 & 连接了两组值
                if (part.get(0).contains("&")) {
                    String[] parts = part.get(0).split("&");
                    // The first piece was already normalized along with the whole line, so only
                    // the second piece needs normalizeHex here.
                    String part1 = parts[0].trim();
                    String part2 = normalizeHex(parts[1]);
                    String[] variants = variant.get(0).split("&");
                    String variant1;
                    String variant2;
                    if (variants.length > 1) {
                        variant1 = variants[0].trim();
                        variant2 = normalizeHex(variants[1]);
                    } else {
                        // With a single variant value both halves reuse it; revisions are handled
                        // the same way below.
                        variant2 = variant1 = variants[0].trim();
                    }
                    String[] revisions = revision.get(0).split("&");
                    String revision1;
                    String revision2;
                    if (revisions.length > 1) {
                        revision1 = revisions[0].trim();
                        revision2 = normalizeHex(revisions[1]);
                    } else {
                        revision1 = revisions[0].trim();
                        revision2 = revision1;
                    }
                    // The larger part goes first, and each variant and revision stays with its own
                    // part. For example, parts d03&d09 with variants 1&2 become d09&d03 and 2&1.
                    if (part1.compareTo(part2) > 0) {
                        cachedCpuDescription = String.format("%d.%s.%s&%s.%s&%s.%s&%s.%s", coreCnt, implementr,
                                part1, part2, variant1, variant2, revision1, revision2, arch);
                    } else {
                        cachedCpuDescription = String.format("%d.%s.%s&%s.%s&%s.%s&%s.%s", coreCnt, implementr,
                                part2, part1, variant2, variant1, revision2, revision1, arch);
                    }
                } else {
                    cachedCpuDescription = String.format("%d.%s.%s.%s.%s.%s", coreCnt, implementr,
                            part.get(0).trim(), variant.get(0).trim(), revision.get(0).trim(), arch);
                }
            }
        } catch (Throwable e) {
            // Any parse failure, such as an index past the end of a list, caches only the core
            // count, so the files are not read again.
            cachedCpuDescription = String.valueOf(coreCnt);
            AppLogger.error("CPUHelper", e);
        }
        return cachedCpuDescription;
    }


    /**
     * Builds a label such as (8)ARMv7 from the core count and a model name found in cpuinfo.
     */
    public static String getCoreAndModel() {
        long cnt = Math.max(countCpuInfoProcessors(), getCpuCoreCount());
        String model;
        // Models starting with SM-N910 read model name directly. Other models prefer the Processor
        // field, and fall back to model name when it is empty or mentions neither ARM nor aarch64.
        if (Build.MODEL.startsWith("SM-N910")) {
            model = readCpuInfoField("model name");
        } else {
            model = readCpuInfoField("Processor");
            if (TextUtils.isEmpty(model) || !(model.contains("ARM") || model.contains("aarch64"))) {
                model = readCpuInfoField("model name");
            }
        }

        if (!TextUtils.isEmpty(model)) {
            // Keeps ARM, any one character and the digits that follow, so ARMv7 Processor rev 3
            // becomes ARMv7; without a match the full model text stays.
            Pattern pattern = Pattern.compile("(ARM.\\d+)", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(model);
            if (matcher.find()) {
                model = matcher.group(1);
            }
        } else {
            model = "";
        }

        // A count of 0 is shown as 1.
        return String.format("(%d)%s", cnt == 0 ? 1 : cnt, model);
    }

    /**
     * Passes the callback null when the cpu directory or its cpuN entries are missing, and
     * otherwise a list of (core path, max frequency) pairs. It returns whatever the callback
     * returns. Cores whose frequency file can't be read or parsed are left out of the list.
     */
    private static Object readCpuFreqs(ResultCallback listener) {
        File dir = new File("/sys/devices/system/cpu");
        if (!dir.exists()) {
            return listener.onResult(null);
        }
        File[] files = dir.listFiles(new CpuCoreDirFilter());
        if (files == null || files.length <= 0) {
            return listener.onResult(null);
        }

        List<Pair<String, Integer>> coreList = new ArrayList<Pair<String, Integer>>();
        for (File file : files) {
            String path = file.getAbsolutePath();
            try {
                // 读取最大频率，失败则跳过该核
                int maxFreq = Integer.parseInt(FileUtils.readText(path + maxFreqSuffix));
                coreList.add(new Pair<String, Integer>(path, maxFreq));
            } catch (Throwable ignore) {
            }
        }

        return listener.onResult(coreList);
    }

    /**
     * 读取CPU最大频率
     *
     * @return 最大频率， 失败返回 0
     */
    public static long getCpuFrequency() {
        // MaxFreqReducer returns an Integer, so the cast and unboxing hold; 0 means no usable
        // frequency was read.
        long khz = (Integer) readCpuFreqs(new MaxFreqReducer());
        if (khz == 0) {
            // 如果读不到cpu的最大频率，就只能读取BogoMIPS了
            long maxBogoMIPS = 0;
            String bogoMIPS = FileUtils.findLineContaining(procCpuInfoPath, "BogoMIPS");
            if (!TextUtils.isEmpty(bogoMIPS)) {
                int i = bogoMIPS.indexOf(':');
                if (i >= 0) {
                    // The BogoMIPS figure is returned truncated in place of a frequency, so 38.40
                    // gives 38.
                    maxBogoMIPS = (int) Float.parseFloat(bogoMIPS.substring(i + 1).trim());
                }
            }
            return maxBogoMIPS;
        } else {
            // The cpufreq files hold kHz, so 2457600 becomes 2457 MHz by integer division.
            return khz / 1000;
        }
    }

    /**
     * Combines the cpuinfo Hardware value and the board platform into text like H(p), or either
     * one alone, and drops each one that contains Build.MODEL. x86 devices use the native CPU name
     * instead.
     */
    public static String getHardwareName() {
        if (ArchUtils.isX86()) {
            return CpuInfo.getCpuName();
        }
        StringBuilder sb = new StringBuilder();

        // hardware 信息
        String hardware = CpuHelper.readCpuInfoField("Hardware");
        if (Build.MODEL != null && hardware.contains(Build.MODEL)) {
            hardware = null;
        }
        if (hardware != null) {
            sb.append(hardware);
        }

        String platform = "";
        // For the brand checked here, when cpuinfo has no Hardware line, ro.chipname is tried
        // first. Otherwise ro.board.platform from build.prop is used, and the system property is
        // the last fallback.
        if ("samsung".equalsIgnoreCase(Build.BRAND) && TextUtils.isEmpty(readCpuInfoField("Hardware"))) {
            platform = FileUtils.findLineContaining("/system/build.prop", "ro.chipname");
        }
        if (TextUtils.isEmpty(platform)) {
            platform = FileUtils.findLineContaining("/system/build.prop", "ro.board.platform");
        }
        if (!TextUtils.isEmpty(platform)) {
            // Takes the part after the first =, so the line ro.board.platform=xyz yields xyz; a
            // line with no value becomes null.
            String[] a = platform.split("=");
            if (a.length > 1) {
                platform = a[1];
                platform = platform.trim();
            } else {
                platform = null;
            }
        } else {
            platform = null;
        }

        if (TextUtils.isEmpty(platform)) {
            platform = SystemPropUtils.get("ro.board.platform", "");
        }
        if (Build.MODEL != null && platform.contains(Build.MODEL)) {
            platform = null;
        }
        if (!TextUtils.isEmpty(platform)) {
            if (TextUtils.isEmpty(sb)) {
                sb.append(platform);
            } else {
                sb.append("(").append(platform).append(")");
            }
        }
        return sb.toString();
    }

    /**
     * Returns the trimmed text after the first colon of the first cpuinfo line containing id, or
     * an empty string when no line matches.
     */
    private static String readCpuInfoField(String id) {
        String field = FileUtils.findLineContaining(procCpuInfoPath, id);
        if (!TextUtils.isEmpty(field)) {
            String[] pairs = field.split(":");
            return pairs[1].trim();
        }
        return "";
    }

    static final class CpuCoreDirFilter implements FileFilter {
        @Override
        public final boolean accept(File pathname) {
            // Pattern.matches needs the whole name to match, so cpu0 to cpu9 pass while cpufreq,
            // cpuidle and cpu10 do not.
            return Pattern.matches("cpu[0-9]", pathname.getName());
        }
    }
}
