/*
 * Reports whether the device has a smart bar, trying a reflective Build method first and falling
 * back to device names.
 */
package com.calterio.mfwapp.utility;

import android.os.Build;

import java.lang.reflect.Method;

public class MeiZuUtil {

    public static boolean hasSmartBar() {
        try {
            // 新型号可用反射调用Build.hasSmartBar()
            Method method = Class.forName("android.os.Build")
                    .getMethod("hasSmartBar");
            // Any reflection failure, including the method not existing, falls through to the
            // device-name checks.
            return ((Boolean) method.invoke(null))
                    .booleanValue();
        } catch (Exception e) {
        }

        // 反射不行就在这里特别处理:)
        if (android.os.Build.DEVICE.equals("mx2")) {
            return true;
        } else if (android.os.Build.DEVICE.equals("mx")
                || android.os.Build.DEVICE.equals("m9")) {
            return false;
        }
        return false;
    }
}
