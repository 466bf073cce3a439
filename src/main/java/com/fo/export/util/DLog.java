/*
 * Wraps android.util.Log. d joins the message and any extra values with spaces, w builds its line
 * with String.format, and the e overloads write at error level whether or not DEBUG is set.
 */
package com.fo.export.util;

import android.util.Log;

import com.fo.export.foConst;

/**
 * Log wrapper; debug and warning lines are written only when foConst.DEBUG is set.
 */
public class DLog {

    public static void d(String tag, String msg, Object... more) {
        if (foConst.DEBUG) {
            // String.valueOf turns a null message into "null", and each extra value follows one
            // space, so d(t, "x", 1, 2) logs "x 1 2".
            StringBuilder sb = new StringBuilder(String.valueOf(msg));
            for (Object o : more) {
                sb.append(' ').append(o);
            }
            Log.d(tag, sb.toString());
        }
    }

    public static void w(String tag, String format, Object... args) {
        if (foConst.DEBUG) {
            Log.w(tag, String.format(format, args));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
