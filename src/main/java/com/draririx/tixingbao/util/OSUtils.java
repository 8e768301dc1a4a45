/*
 * Detects the phone's vendor and system skin (MIUI/HyperOS, Funtouch, OriginOS, EMUI/HarmonyOS,
 * Honor, One UI, ColorOS, Flyme, Motorola) and derives a version number for it. It then maps
 * vendor and version to labels and yes/no decisions for power-saving and sleep-mode guidance.
 * Detection reads Build.MANUFACTURER and Build.BRAND, the OS descriptor string from
 * getOSInfoByBugly, and system properties read by running getprop or through reflection. Nothing
 * is cached: every public call reads these sources again, so chained checks such as
 * getOSInfo4Binding may start getprop processes each time. Most version getters return -1 when
 * they cannot parse, and isSupportOS relies on that value.
 */
package com.draririx.tixingbao.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.draririx.basic.util.ALog;
import com.tencent.bugly.proguard.ab;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * <pre>
 *     desc  : 获取手机系统ROM相关
 * </pre>
 */
public class OSUtils {

    /**
     * Throwing, rather than only hiding the constructor, also stops instantiation through
     * reflection; the class offers static methods only.
     */
    private OSUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Matches on the manufacturer only, case-insensitively, so HyperOS devices count as MIUI too;
     * each call writes a debug log line.
     */
    public static boolean isMIUI() {
        String manufacture = OSUtils.getManufacture();
        ALog.d("isMui", "OSUtils.getManufacture = " + manufacture);
        return manufacture.equalsIgnoreCase("xiaomi");
    }

    /**
     * 81 is the value getMIUIVersion uses for HyperOS, so this is true only for Xiaomi devices
     * whose version parsing reached 81 or more.
     */
    public static boolean isHyperOS() {
        return OSUtils.isMIUI() && OSUtils.getMIUIVersion() >= 81;
    }

    /**
     * Returns a (name, version) pair from the first vendor check that matches in the chain below,
     * so order settles overlaps. For example, a device whose OS string has the EmotionUI prefix is
     * reported as EMUI/HarmonyOS even if its manufacturer is honor. An unparsed version shows up
     * as "-1". When nothing matches, the pair is (BASE_OS, CODENAME), which isSupportOS treats as
     * unsupported.
     */
    public static Pair<String, String> getOSInfo4Binding(Context context) {
        if (OSUtils.isMIUI()) {
            // 12.5 is checked separately because getMIUIVersion collapses a "V125" descriptor to
            // 12.
            return new Pair<>("miui", OSUtils.isMiuiV125() ? "12.5" : String.valueOf(OSUtils.getMIUIVersion()));
        } else if (OSUtils.isFuntouchOS()) {
            // getFuntouchOSVersion truncates 10.5 to 10, so the exact 10.5 descriptor is checked
            // first.
            return new Pair<>("funtouch", OSUtils.isFuntouchV10_5() ? "10.5" : String.valueOf(OSUtils.getFuntouchOSVersion()));
        } else if (OSUtils.isOriginOS()) {
            return new Pair<>("originos", String.valueOf(OSUtils.getOriginOSVersion()));
        } else if (OSUtils.isHuawei()) {
            // The version is read once and used by both branches. Example: 12 becomes
            // ("HarmonyOS", "2") and 10 stays ("EMUI", "10"), while a -1 from a failed parse lands
            // in the EMUI branch as "-1".
            int huaweiVersion = OSUtils.getHuaweiVersion();
            // 版本号 11 及以上按 HarmonyOS 处理
            if (huaweiVersion < 11) {
                return new Pair<>("EMUI", String.valueOf(huaweiVersion));
            } else {
                return new Pair<>("HarmonyOS", String.valueOf(huaweiVersion - 10));
            }

        } else if (OSUtils.isHonor()) {
            return new Pair<>("honor", String.valueOf(OSUtils.getHonorVersion()));
        } else if (OSUtils.isSamsung()) {
            // Above 8 the One UI major is the version minus 8 (9 → "1", 13 → "5"). At 8 and below
            // the Samsung Experience version is the value plus 1 (8 → "9"), so a failed parse (-1)
            // becomes "0".
            if (OSUtils.getSamsungOsVersion() > 8) {
                return new Pair<>("OneUI", String.valueOf(OSUtils.getSamsungOsVersion() - 8));
            } else {
                return new Pair<>("Samsung Experience", String.valueOf(OSUtils.getSamsungOsVersion() + 1));
            }
        } else if (OSUtils.isOppo(context)) {
            return new Pair<>("coloros", String.valueOf(OSUtils.getColorOSVersion()));
        } else if (OSUtils.isMeizu()) {
            return new Pair<>("flyme", String.valueOf(OSUtils.getMeizuVersion()));
        } else if (OSUtils.isMoto()) {
            return new Pair<>("myui", String.valueOf(OSUtils.getMotoVersion()));
        } else {
            // Fallback for unrecognized vendors; isSupportOS recognizes it by the BASE_OS name.
            return new Pair<>(Build.VERSION.BASE_OS, Build.VERSION.CODENAME);
        }
    }

    /**
     * Uses the same threshold as the One UI branch of getOSInfo4Binding, so the two agree on which
     * Samsung builds are One UI.
     */
    public static boolean isOneUI() {
        return OSUtils.isSamsung() && OSUtils.getSamsungOsVersion() > 8;
    }

    /**
     * Unsupported means either the generic fallback pair or a recognized vendor whose version
     * parsed to -1. Each of the two getOSInfo4Binding calls runs the whole detection chain again.
     */
    public static boolean isSupportOS(Context context) {
        if (OSUtils.getOSInfo4Binding(context).first.equals(Build.VERSION.BASE_OS)) {
            return false;
        }
        return !OSUtils.getOSInfo4Binding(context).second.equals("-1");
    }

    /**
     * Checks the vendor only, with no version test; Meizu and Motorola devices are not in the list
     * and get false.
     */
    public static boolean needTipSaveModeAndGuide(Context context) {
        return OSUtils.isMIUI() ||
                OSUtils.isVIVO() ||
                OSUtils.isOppo(context) ||
                OSUtils.isHonor() ||
                OSUtils.isHuawei() ||
                OSUtils.isSamsung();
    }

    /**
     * Funtouch is tested before the others, and OriginOS devices fail isFuntouchOS, so they fall
     * through to the default label. Honor gets the alternative label only up to getHonorVersion 7,
     * which also covers -1 from a failed parse.
     */
    public static String getSaveModeName(Context context) {
        if (OSUtils.isFuntouchOS()) {
            return "低电模式";
        } else if (OSUtils.isHonor() && OSUtils.getHonorVersion() <= 7) {
            return "低电量模式";
        } else if (OSUtils.isMeizu()) {
            return "低电量模式";
        }
        return "省电模式";
    }

    /**
     * OPPO devices below ColorOS 5 fall through to the vivo and MIUI checks. Among vivo devices,
     * only OriginOS and Funtouch exactly 10.5 return true.
     */
    public static boolean needCloseSleepMode(Context context) {
        if (OSUtils.isOppo(context) && OSUtils.getColorOSVersion() >= 5) {
            return true;
        } else if (OSUtils.isVIVO()) {
            return OSUtils.isOriginOS() || OSUtils.isFuntouchV10_5();
        } else return OSUtils.isMIUI();
    }

    /**
     * Branch order mirrors needCloseSleepMode, so the name belongs to the same vendor decision.
     * ColorOS 15 and later returns two setting names joined by the 】和【 separator instead of a
     * single name.
     */
    public static String getSleepModeName(Context context) {
        if (OSUtils.isOppo(context) && OSUtils.getColorOSVersion() >= 5) {
            if (OSUtils.getColorOSVersion() >= 15) {
                return "睡眠待机优化】和【自动进入省电模式";
            }
            return "睡眠待机优化";
        } else if (OSUtils.isVIVO()) {
            if (OSUtils.isOriginOS() && OSUtils.getOriginOSVersion() >= 4) {
                return "睡眠待机优化";
            }
            return "睡眠模式";
        } else if (OSUtils.isMIUI()) {
            // 81 is the HyperOS value from getMIUIVersion.
            if (OSUtils.getMIUIVersion() >= 81) {
                return "夜间休眠省电";
            }
            return "睡眠模式";
        } else if (OSUtils.isSamsung()) {
            return "夜间优化";
        } else {
            return "睡眠模式";
        }
    }

    /**
     * Parses the descriptor in one of two layouts: a slash-separated one starting with HONOR,
     * otherwise name_major.minor. It returns -1 when neither yields a number.
     */
    public static int getHuaweiVersion() {
        String info = OSUtils.getOSInfoByBugly();

        // A HONOR string needs at least six slash fields. On API 35+ field 2 is tried first as
        // key:number, then field 4 as a four-part dotted version. If neither fits, control falls
        // through to the underscore layout below.
        if (info.startsWith("HONOR")) {
            String[] parts = info.split("/");
            if (parts.length >= 6) {

                String[] secondSplit = parts[2].split(":");
                // Example: on API 35, a field 2 of "x:15" gives 15 - 6 = 9, and a non-numeric
                // value after the colon gives 8.
                if (secondSplit.length == 2 && Build.VERSION.SDK_INT >= 35) {
                    String realVersion = secondSplit[1];
                    int i;
                    try {
                        i = Integer.parseInt(realVersion);
                        return i - 6;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return 8;
                    }
                }

                String[] fouth = parts[4].split("\\.");
                if (fouth.length == 4) {
                    try {
                        int i = Integer.parseInt(fouth[0]);
                        return i;
                    } catch (Exception e) {
                        return -1;
                    }
                }
            }
        }

        ALog.print("getHuaweiVersion info = " + info);
        // Example: "abc_12.0.0" splits into exactly two parts, and "12.0.0" has at least two
        // dotted parts, so 12 is returned. "abc_12", or a string with no underscore or with more
        // than one, returns -1.
        String[] parts = info.split("_");
        if (parts.length != 2) return -1;
        String[] versionParts = parts[1].split("\\.");

        if (versionParts.length < 2) return -1;

        int i;
        try {
            i = Integer.parseInt(versionParts[0]);
        } catch (Exception e) {
            return -1;
        }
        return i;
    }

    /**
     * Adds one fallback to getHuaweiVersion: when parsing fails on exactly API 35, version 9 is
     * assumed; on other API levels -1 is passed through.
     */
    public static int getHonorVersion() {
        int huaweiVersion = OSUtils.getHuaweiVersion();
        if (huaweiVersion == -1) {
            if (Build.VERSION.SDK_INT == 35) {
                return 9;
            }
        }
        return huaweiVersion;
    }

    /**
     * True for manufacturer huawei or for a descriptor with the EmotionUI prefix, so the prefix
     * also catches devices with a different manufacturer.
     */
    public static boolean isHuawei() {
        String info = OSUtils.getOSInfoByBugly();
        return OSUtils.getManufacture().toLowerCase(Locale.ROOT).equals("huawei") ||
                info.startsWith("HuaWei/EMOTION/EmotionUI");
    }

    public static boolean isHonor() {
        String manufacture = OSUtils.getManufacture();
        if (manufacture.equalsIgnoreCase("honor")) {
            return true;
        }
        return false;

    }

    /**
     * Both markers must appear, case-insensitively; among descriptors that mention funtouch, this
     * is the exact opposite of isFuntouchOS.
     */
    public static boolean isOriginOS() {
        String info = OSUtils.getOSInfoByBugly();
        return info.toLowerCase(Locale.ROOT).contains("funtouch") &&
                info.toLowerCase(Locale.ROOT).contains("originos");
    }

    /**
     * Uses Build.BRAND rather than the manufacturer and accepts the vivo, iqoo and nex brands;
     * each call logs the brand.
     */
    public static boolean isVIVO() {
        String brand = OSUtils.getBrand();
        ALog.print("brand = " + brand);
        if (brand.equalsIgnoreCase("vivo") || brand.equalsIgnoreCase("iqoo") || brand.equalsIgnoreCase("nex"))
            return true;
        return false;
    }

    /**
     * Only plain Funtouch descriptors are parsed. The vendor prefix is removed and the rest must
     * be a bare number, so "vivo/FUNTOUCH/Funtouch OS_11.1" gives 11.1, which the int cast
     * truncates to 11. Without that exact prefix the text still contains letters, so parsing fails
     * and -1 is returned.
     */
    public static int getFuntouchOSVersion() {
        int version = -1;
        String info = OSUtils.getOSInfoByBugly();
        if (info.toLowerCase(Locale.ROOT).contains("funtouch") &&
                !info.toLowerCase(Locale.ROOT).contains("originos")) {
            String s = info.replace("vivo/FUNTOUCH/Funtouch OS_", "");
            float v = 0f;
            try {
                v = Float.parseFloat(s);
            } catch (NumberFormatException e) {
                return -1;
            }
            version = (int) (v * 10 / 10);
        }
        return version;
    }

    /**
     * Exact string match, so "10.5.1" or different casing does not qualify.
     */
    public static boolean isFuntouchV10_5() {
        String info = OSUtils.getOSInfoByBugly();
        return "vivo/FUNTOUCH/Funtouch OS_10.5".equals(info);
    }

    public static Boolean shouldUseServiceMode(Context context) {
        return isVIVO() ||
                OSUtils.isOppo(context) ||
                OSUtils.isMIUI();
    }

    public static Boolean supportDoubleMode() {
        return OSUtils.isHuawei() ||
                OSUtils.isHonor() ||
                OSUtils.isSamsung();
    }

    public static Boolean isFuntouchOS() {
        String info = OSUtils.getOSInfoByBugly();
        return info.toLowerCase(Locale.ROOT).contains("funtouch") && !info.toLowerCase(Locale.ROOT).contains("originos");
    }

    /**
     * 获得制造商
     *
     * @return 制造商
     */
    public static String getManufacture() {
        return Build.MANUFACTURER;
    }

    /**
     * 获得标识
     *
     * @return 标识
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Counts as OPPO for brand oppo, realme or oneplus, or for any brand with an installed and
     * enabled com.coloros.calculator package. A missing package throws NameNotFoundException,
     * which is logged and leaves the flag false.
     */
    public static boolean isOppo(Context context) {
        String brand = OSUtils.getBrand();
        PackageManager packageManager = context.getPackageManager();
        boolean lowPowerAppInstalled = false;
        try {
            ApplicationInfo info = packageManager.getApplicationInfo("com.coloros.calculator", 0);
            lowPowerAppInstalled = info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            ALog.print("e = " + e.getMessage());
        }
        return brand.equalsIgnoreCase("oppo") ||
                brand.equalsIgnoreCase("realme") ||
                brand.equalsIgnoreCase("oneplus") ||
                lowPowerAppInstalled;
    }

    /**
     * Handles two layouts: a "Oppo/COLOROS/V" prefix mapped by its leading digits, or key:number/…
     * where the number after the first colon is parsed. No colon, or an empty slash split, gives
     * 14; a number that fails to parse gives 15 on API 35+ and 14 otherwise.
     */
    public static int getColorOSVersion() {
        int version = -1;
        String info = OSUtils.getOSInfoByBugly();

        // Example: suffix "11.1" yields 11, while a suffix starting with "3" or "15" matches none
        // of the prefixes and returns -1.
        if (info.startsWith("Oppo/COLOROS/V")) {
            String v = info.substring("Oppo/COLOROS/V".length());
            if (v.startsWith("14")) {
                version = 14;
            } else if (v.startsWith("13")) {
                version = 13;
            } else if (v.startsWith("12")) {
                version = 12;
            } else if (v.startsWith("11")) {
                version = 11;
            } else if (v.startsWith("10")) {
                version = 10;
            } else if (v.startsWith("9")) {
                version = 9;
            } else if (v.startsWith("8")) {
                version = 8;
            } else if (v.startsWith("7")) {
                version = 7;
            } else if (v.startsWith("6")) {
                version = 6;
            } else if (v.startsWith("5")) {
                version = 5;
            } else if (v.startsWith("4")) {
                version = 4;
            }
            return version;
        }

        // Example: "a:13/b/c" gives parts[1] = "13/b/c", whose first slash field "13" parses to
        // 13.
        String[] parts = info.split(":");

        if (parts.length < 2) return 14;

        String[] versionPart = parts[1].split("/");
        if (versionPart.length < 1) return 14;

        int i;
        try {
            i = Integer.parseInt(versionPart[0]);
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= 35) {
                return 15;
            }
            return 14;
        }
        version = i;
        return version;
    }

    public static boolean isSamsung() {
        String manufacture = OSUtils.getManufacture();
        return manufacture.equalsIgnoreCase("samsung");
    }

    /**
     * 是否是魅族
     *
     * @return 是否是魅族
     */
    public static boolean isMeizu() {
        return OSUtils.getBrand().equalsIgnoreCase("meizu");
    }


    /**
     * Single source of the descriptor string that every vendor check parses; each check calls
     * ab.n() again.
     */
    public static String getOSInfoByBugly() {
        return ab.n();
    }

    /**
     * Reads a property by reflection on SystemProperties.get(String), with no process started. Any
     * failure (class or method missing, access refused) is printed and becomes an empty string.
     */
    public static String getSystemProperty(String propName) {
        String line = "";
        String className = "android.os.SystemProperties";

        try {

            Class<?> clazz = Class.forName(className);
            Method getName = clazz.getMethod("get", String.class);
            line = (String) getName.invoke(null, propName);

        } catch (Exception e) {
            e.printStackTrace();
            line = "";
        }

        return line;
    }


    /**
     * 查看vivo rom版本
     *
     * @return 返回版本
     */
    public static String getVivoOSVersion() {
        // Empty when the reflective read fails.
        String rom = "";
        String key = "ro.vivo.os.version";
        rom = OSUtils.getSystemProperty(key);
        return rom;
    }

    /**
     * On MIUI, appends "__" and the incremental build property when getprop returns text.
     * TextUtils.isEmpty also covers null, so a failed getprop yields the bare descriptor.
     */
    public static String getOsInfoForBind() {
        if (isMIUI()) {
            String prop = getProp("ro.build.version.incremental");
            if (!TextUtils.isEmpty(prop)) {
                return OSUtils.getOSInfoByBugly() + "__" + prop;
            }
        }
        return OSUtils.getOSInfoByBugly();
    }

    /**
     * A "meizu/meizu_" prefix counts as version 10 without parsing. Otherwise the text after
     * "Meizu/FLYME/Flyme " is split on dots and its first part parsed, e.g. "9.2.1" → 9. Both
     * prefixes are case-sensitive.
     */
    public static int getMeizuVersion() {
        String info = OSUtils.getOSInfoByBugly();
        if (info.startsWith("meizu/meizu_")) {
            return 10;
        }
        if (!info.startsWith("Meizu/FLYME/Flyme ")) {
            return -1;
        }

        String realVersion = info.substring("Meizu/FLYME/Flyme ".length());

        String[] parts = realVersion.split("\\.");
        try {
            if (parts.length > 0) {
                return Integer.parseInt(parts[0]);
            } else {
                return -1;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * @return samsung 的one ui版本, 例如： 9 => 1.0
     */
    public static int getSamsungOsVersion() {
        // Needs exactly three colon fields, with exactly three slash fields in the middle one; the
        // first slash field is the version. Example: "x:10/y/z:w" → 10. "x:12.1/y/z:w" fails the
        // integer parse, and the retry on the part before the dot gives 12.
        String osInfo = OSUtils.getOSInfoByBugly();
        String[] parts = osInfo.split(":");
        if (parts.length != 3) {
            return -1;
        }

        String shortVersion = parts[1];
        String[] subParts = shortVersion.split("/");

        if (subParts.length != 3) {
            return -1;
        }

        String fourthPart = subParts[0];
        try {
            int i = Integer.parseInt(fourthPart);
            return i;
        } catch (Exception e) {
            try {
                String[] mainVersionParts = fourthPart.split("\\.");
                String mainVersion = mainVersionParts[0];
                return Integer.parseInt(mainVersion);
            } catch (Exception ee) {
                ALog.print("ee = " + ee.getMessage());
            }
        }

        return -1;
    }

    /**
     * The descriptor is checked first, so a getprop process starts only when it does not match.
     */
    public static boolean isMiuiV125() {
        String info = OSUtils.getOSInfoByBugly();
        if (info.contains("MIUI/V125")) {
            return true;
        }
        // getProp can return null, which is treated as not 12.5.
        String prop = OSUtils.getProp("ro.build.version.incremental");
        if (prop != null && prop.toLowerCase().startsWith("v12.5")) {
            return true;
        }
        return false;
    }

    /**
     * Case-sensitive substring match on lowercase "motorola".
     */
    public static boolean isMoto() {
        String info = OSUtils.getOSInfoByBugly();
        return info.contains("motorola");
    }

    /**
     * The version is inferred rather than parsed. API 33 or lower gives -1; on newer APIs a
     * display id starting with U1 or U2 means 6, and anything else means 7.
     */
    public static int getMotoVersion() {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk <= 33) {
            return -1;
        }

        String displayId = OSUtils.getProp("ro.build.display.id");

        if (displayId == null) return -1;

        if (displayId.startsWith("U1") || displayId.startsWith("U2")) {
            return 6;
        }
        return 7;
    }

    /**
     * 获取 miui 版本号
     *
     * @return miui 版本号
     */
    public static int getMIUIVersion() {
        // The descriptor is tried first, and only a negative result falls back to the incremental
        // build property, matched by case-insensitive prefix. For example, "V12.5…" matches "v12"
        // and gives 12, and "OS…" or "v81…" gives the HyperOS value 81.
        int miuiVersion = OSUtils.getMIUIVersionByBugly();

        if (miuiVersion < 0) {
            String prop = OSUtils.getProp("ro.build.version.incremental");
            if (prop == null) return -1;
            if (prop.toLowerCase().startsWith("v10")) {
                return 10;
            } else if (prop.toLowerCase().startsWith("v11")) {
                return 11;
            } else if (prop.toLowerCase().startsWith("v12")) {
                return 12;
            } else if (prop.toLowerCase().startsWith("v13")) {
                return 13;
            } else if (prop.toLowerCase().startsWith("v14")) {
                return 14;
            } else if (prop.toLowerCase().startsWith("v81") ||
                    prop.toLowerCase().startsWith("os")) {
                return 81; //hyperOSVersion
            }
            return -1;
        }
        return miuiVersion;
    }

    /**
     * @return 当 version name 是 v81 时返回 81
     */
    private static int getMIUIVersionByBugly() {
        int version = -1;

        String info = OSUtils.getOSInfoByBugly();

        // Runs getprop for this log line on every call, even when the descriptor is not MIUI.
        ALog.print("完整版本号：" + OSUtils.getProp("ro.build.version.incremental"));


        if (!info.startsWith("XiaoMi/MIUI/V")) {
            return version;
        }

        // Worked cases for the suffix after "XiaoMi/MIUI/V": "10" → 10 and "125" → 12. "150" to
        // "179" → 14. Any other three-character suffix, such as "816", → 81. One or two characters
        // such as "9" → 9 if numeric, else -1. Four or more characters → -1.
        String v = info.substring("XiaoMi/MIUI/V".length());

        if (v.equals("10")) {
            return 10;
        } else if (v.length() == 3 && v.startsWith("11")) {
            return 11;
        } else if (v.length() == 3 && v.startsWith("12")) {
            return 12;
        } else if (v.length() == 3 && v.startsWith("13")) {
            return 13;
        } else if (v.length() == 3 && v.startsWith("14")) {
            return 14;
        } else if (v.length() == 3 && v.startsWith("15")) {
            return 14;
        } else if (v.length() == 3 && v.startsWith("16")) {
            return 14;
        } else if (v.length() == 3 && v.startsWith("17")) {
            return 14;
        } else if (v.length() == 3) {
            // 其余三位版本号按 HyperOS 处理
            return 81;
        } else if (v.length() < 3) {
            try {
                version = Integer.parseInt(v);
            } catch (NumberFormatException ignored) {
            }
            return version;
        } else {
            return version;
        }
    }

    /**
     * @return originos 版本
     */
    public static int getOriginOSVersion() {
        // Takes the text after "OriginOS" and one separator character. "Ocean" gives 1, and a
        // number is truncated, e.g. "OriginOS 3.0" → 3.
        String info = OSUtils.getOSInfoByBugly();

        if (!info.contains("OriginOS")) return -1;

        try {
            String s = info.substring(info.indexOf("OriginOS") + 8 + 1);
            int version;
            if (s.equalsIgnoreCase("Ocean")) return 1;

            final float v = Float.parseFloat(s);
            version = (int) v;

            ALog.print("origin os version = " + version);
            return version;

        } catch (Exception e) {
        }

        // 解析失败时按 SDK 版本推算
        int version = 0;
        // Reached on any parse failure, including a marker at the very end of the string, where
        // the substring start runs past the end. Mapping: API 30 → 1, 31–32 → 2, 33 → 3, 34 → 4,
        // otherwise SDK - 30 (35 → 5).
        switch (Build.VERSION.SDK_INT) {
            case 30:
                version = 1;
                break;
            case 31:
            case 32:
                version = 2;
                break;
            case 33:
                version = 3;
                break;
            case 34:
                version = 4;
                break;
            default:
                version = Build.VERSION.SDK_INT - 30;
                break;
        }
        return version;
    }

    /**
     * 跳转到权限设置活动【小米手机】
     */
    public static void goPermissionSettings(Activity activity) {
        //小米
        try {
            // Tries two MIUI security-center permission editors in turn, then the standard app
            // details screen. All three use REQUEST_CODE_SERVICE_SMS, so the result reaches the
            // activity's onActivityResult with that code.
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", activity.getPackageName());
            activity.startActivityForResult(intent, REQUEST_CODE_SERVICE_SMS);
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", activity.getPackageName());
                activity.startActivityForResult(intent, REQUEST_CODE_SERVICE_SMS);
            } catch (ActivityNotFoundException e1) {

                // Only ActivityNotFoundException is caught in the earlier attempts; this last
                // launch is not wrapped, so any exception from it reaches the caller.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivityForResult(intent, REQUEST_CODE_SERVICE_SMS);
            }
        }
    }

    /**
     * get prop
     *
     * @return prop
     */
    public static String getProp(String property) {
        // Runs the getprop shell command with the name appended and returns only the first output
        // line. Any exception is printed and null is returned, so callers must null-check, as
        // getMIUIVersion and getMotoVersion do.
        try {
            java.lang.Process process = Runtime.getRuntime().exec("getprop " + property);

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = bufferedReader.readLine();
            bufferedReader.close();
            return line;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Request code shared by all three launches in goPermissionSettings.
     */
    public static final int REQUEST_CODE_SERVICE_SMS = 1099;
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
}
