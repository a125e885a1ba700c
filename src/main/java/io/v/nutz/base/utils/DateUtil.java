/*
 * Gives the current time as a Date.
 */
package io.v.nutz.base.utils;

import java.util.Date;

public class DateUtil {

    public static Date getDate() {
        return new Date();
    }
}
