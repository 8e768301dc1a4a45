/*
 * Two string helpers: a reversible scramble that Base64-encodes a string and swaps the halves of
 * the result, and a parser that pulls a minute-precision local time out of free text in either a
 * dash-separated form or a Chinese year-month-day-hour-minute form.
 */
package com.draririx.basic.util;

import java.util.Base64;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * Example: "abc" encodes to "YWJj", which splits at 2 into "YW" and "Jj", giving "JjYW".
     * Base64 output length is a multiple of four, so the halves are always equal, and swapping
     * them back then decoding restores the input. getBytes uses the platform default charset.
     */
    public static String simpleEncrypt(String rawString) {
        String encode = Base64.getEncoder().encodeToString(rawString.getBytes());
        int splitIndex = encode.length() / 2; // 取中间位置作为交换点
        String str1 = encode.substring(0, splitIndex);
        String str2 = encode.substring(splitIndex);
        return str2 + str1;
    }

    public static long getTimeFromString(String dateString) {
        try {
            String year;
            String month;
            String day;
            String hour;
            String min;

            // Matches the first "year-month-day hour:minute" anywhere in the text; the separator
            // may be an ASCII colon, a full-width colon or '|', since the bracket is a character
            // class.
            Pattern pattern = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})\\s*(\\d{1,2})[:|：](\\d{1,2})");
            Matcher matcher = pattern.matcher(dateString);
            if (matcher.find()) {
                System.out.println("年: " + matcher.group(1));
                System.out.println("月: " + matcher.group(2));
                System.out.println("日: " + matcher.group(3));
                System.out.println("时: " + matcher.group(4));
                System.out.println("分: " + matcher.group(5));

                year = matcher.group(1);
                month = matcher.group(2);
                day = matcher.group(3);
                hour = matcher.group(4);
                min = matcher.group(5);

                Calendar calendar = Calendar.getInstance();
                // Calendar months start at 0, hence month - 1; the default time zone applies, and
                // lenient Calendar rolls out-of-range fields over, so day 32 moves into the next
                // month.
                calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day),
                        Integer.parseInt(hour), Integer.parseInt(min), 0);

                return calendar.getTime().getTime();
            }

            // 中文日期格式，包含时和分

            pattern = Pattern.compile("(\\d{4})年(\\d{1,2})月(\\d{1,2})日\\s*(\\d{1,2})时(\\d{1,2})分");
            matcher = pattern.matcher(dateString);

            if (matcher.find()) {
                year = matcher.group(1);
                month = matcher.group(2);
                day = matcher.group(3);
                hour = matcher.group(4);
                min = matcher.group(5);

                // 输出结果
                System.out.println("Year: " + year);
                System.out.println("Month: " + month);
                System.out.println("Day: " + day);
                System.out.println("Hour: " + hour);
                System.out.println("Minute: " + min);

                // 创建时间戳
                Calendar calendar = Calendar.getInstance();
                calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day),
                        Integer.parseInt(hour), Integer.parseInt(min), 0);

                return calendar.getTime().getTime();
            } else {
                System.out.println("No match found.");
            }


            // -1 means neither pattern matched; -2 means an exception was thrown, such as for a
            // null dateString.
            return -1;

        } catch (Exception e) {

        }
        return -2L;
    }

}
