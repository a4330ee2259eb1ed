/*
 * Formats and parses dates with SimpleDateFormat and reads the current JVM time. Each format or
 * parse call builds its own formatter from the given pattern, using the default locale pattern
 * when the pattern is null, and sets it to strict mode. An invalid pattern or text that cannot be
 * parsed becomes an EOSRuntimeException carrying a message key and the values involved.
 */
package com.allavan.foundation.common.utils;

import com.allavan.system.annotation.Bizlet;
import com.allavan.system.exception.EOSRuntimeException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@Bizlet("时间操作工具类")
public class DateUtil {
    /**
     * 格式化时间。
     * 该方法会使用指定的模式将时间转换成字符串。
     *
     * @param date 时间。
     * @param pattern 格式。如果该参数为null，则会使用SimpleDateFormat类的默认格式。
     * @return 格式化后的时间字符串。如果date为null，则返回null。
     * @throws EOSRuntimeException 如果pattern是一个不合法的模式，那么将会抛出异常。
     * @see SimpleDateFormat
     */
    @Bizlet("格式化时间成指定格式的字符串")
    public static String format(Date date, String pattern) {
        if (date == null) {
            return null;
        }

        // A new formatter on each call means no formatter state is shared between threads.
        SimpleDateFormat format = null;
        if (pattern == null) {
            format = new SimpleDateFormat();
        } else {
            try {
                format = new SimpleDateFormat(pattern);
            } catch (IllegalArgumentException e) {

                // The IllegalArgumentException is replaced, and the pattern is passed as the
                // message argument.
                throw new EOSRuntimeException("24000009", new String[] { pattern });

            }
        }
        format.setLenient(false);
        return format.format(date);
    }

    /**
     * 解析时间字符串。
     * 该方法解析时间字符串，并将其转换成目标时间类型。注意：该工具方法会使用SimpleDateFormat的setLenient(false)方法进行处理。
     *
     * @param dateString 字符串表示的时间。
     * @param pattern 格式。如果该参数为null，则会使用SimpleDateFormat类的默认格式。
     * @return 目标时间。如果dateString为空白，则会返回null。
     * @throws EOSRuntimeException 如果pattern是一个不合法的模式，或者pattern和dateString不匹配，将抛出该异常。
     */
    @Bizlet("把字符串解析成时间")
    public static Date parse(String dateString, String pattern) {
        // Blank input returns before the pattern is examined, so an invalid pattern goes
        // unreported for blank text.
        if (StringUtil.isBlank(dateString)) {
            return null;
        }

        SimpleDateFormat format = null;
        if (pattern == null) {
            format = new SimpleDateFormat();
        } else {
            try {
                format = new SimpleDateFormat(pattern);
            } catch (IllegalArgumentException e) {

                throw new EOSRuntimeException("24000009", new String[] { pattern });

            }
        }
        // Strict parsing rejects out-of-range fields: with "yyyy-MM-dd", day 30 in month 02 throws
        // instead of rolling into March.
        format.setLenient(false);

        try {
            return format.parse(dateString);
        } catch (ParseException e) {

            // Both the text and the pattern, which may be null, are reported.
            throw new EOSRuntimeException("24000010", new String[] { dateString, pattern });

        }
    }

    /**
     * 得到JVM的当前时间。
     * @return JVM的当前时间。
     */
    @Bizlet("获取JVM的当前时间")
    public static Date getJVMDate() {
        return new Date();
    }

    /**
     * 得到JVM的当前时间对应的毫秒数。
     * @return 距离“历元”（1970年1月1日GMT）的毫秒数。
     */
    @Bizlet("获取JVM的当前时间对应的毫秒数")
    public static long getJVMTimeMillis() {
        return System.currentTimeMillis();
    }
}
