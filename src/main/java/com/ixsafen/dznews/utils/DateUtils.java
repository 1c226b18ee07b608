/*
 * Formats timestamps given in epoch milliseconds. calFreshTime turns the last refresh time into a
 * relative Chinese label: just now, minutes, hours, or a plain date after a day. dateFormat
 * applies a caller-given SimpleDateFormat pattern to a long or a numeric string.
 */
package com.ixsafen.dznews.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * 计算刷新时间
     *
     * @param newsTime 上次刷新时间
     * @return 刷新时间描述
     */
    public static String calFreshTime(long newsTime) {
        // Zero or a negative time means no refresh has happened yet.
        if (newsTime <= 0) {
            return "尚未刷新";
        } else {
            // Examples: 150 seconds ago gives "2分钟前", and 7200 seconds ago gives "2小时前". A time in
            // the future gives negative seconds and falls into "刚刚".
            long seconds = (new Date().getTime() - newsTime) / 1000;
            if (seconds < 60) {
                return "刷新时间:" + "刚刚";
            } else if (seconds < 3600) {// 60*60=3600
                return String.format("刷新时间:%s分钟前", (seconds / 60));
            } else if (seconds < 86400) {// 60*60*24=86400
                return String.format("刷新时间:%s小时前", (seconds / 3600));
            } else {
                return "刷新时间:"
                        + new SimpleDateFormat("yyyy-MM-dd").format(new Date(
                        newsTime));
            }
        }
    }

    /**
     * 时间转换格式化
     *
     * @param time   时间
     * @param format 格式
     * @return String
     */
    public static String dateFormat(long time, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(new Date(time));
    }

    public static String dateFormat(String time, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        // The string must hold a millisecond count; otherwise parseLong throws
        // NumberFormatException.
        return simpleDateFormat.format(new Date(Long.parseLong(time)));
    }

}
