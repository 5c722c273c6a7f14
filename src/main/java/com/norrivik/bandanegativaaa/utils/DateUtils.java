/*
 * Date helpers built on SimpleDateFormat, plus a conversion of Spanish three-letter month
 * abbreviations into two-digit month numbers.
 */
package com.norrivik.bandanegativaaa.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * Returns null when either argument is null or empty, or when the text fails to parse.
     */
    public static Date parseDate(String stringDate, String format) {
        Date date = null;
        if (!ApplicationUtils.isNullOrEmpty(stringDate) && !ApplicationUtils.isNullOrEmpty(format)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            try {
                date = simpleDateFormat.parse(stringDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    /**
     * Needs at least four space-separated tokens, or it throws ArrayIndexOutOfBoundsException. For
     * example, "Lun 5 Ene 2018 10:00" gives "5" + "-01-" + "2018 10:00", because the tail starts
     * at the first occurrence of the fourth token.
     */
    public static String parseMonthDate(String stringDate) {
        String[] split = stringDate.split(" ");
        StringBuilder sb = new StringBuilder(10);

        sb.append(split[1]).append("-" + parseMonth(split[2]) + "-" + stringDate.substring(stringDate.indexOf(split[3])));

        return sb.toString();
    }

    /**
     * Only the first three letters count, compared case-insensitively, so "enero" maps to "01".
     * Unknown names return null, and input shorter than three characters throws
     * StringIndexOutOfBoundsException.
     */
    public static String parseMonth(String month) {
        switch (month.substring(0, 3).toUpperCase()) {
            case "ENE":
                return "01";
            case "FEB":
                return "02";
            case "MAR":
                return "03";
            case "ABR":
                return "04";
            case "MAY":
                return "05";
            case "JUN":
                return "06";
            case "JUL":
                return "07";
            case "AGO":
                return "08";
            case "SEP":
                return "09";
            case "OCT":
                return "10";
            case "NOV":
                return "11";
            case "DIC":
                return "12";
        }
        return null;
    }

    /**
     * Creates a new formatter on each call, so no SimpleDateFormat instance is shared between
     * callers.
     */
    public static String getStringDate(String format, Date date) {
        return new SimpleDateFormat(format).format(date);
    }
}
