package com.selvovia.gogold2014.ui.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small formatting helpers shared by the screens and adapters.
 */
public class CommonUtility
{
    /**
     * Rounds half up to the given number of decimals, e.g. 2.345 with 2 gives 2.35.
     */
    public static float round(float value, int places)
    {
        return new BigDecimal(Float.toString(value)).setScale(places, RoundingMode.HALF_UP).floatValue();
    }


    /**
     * Formats the date with a SimpleDateFormat pattern in the default locale, e.g. "MMMM yyyy".
     */
    public static String getDateTime(Date date, String pattern)
    {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
