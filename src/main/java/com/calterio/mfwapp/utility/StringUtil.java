/*
 * Converts between a comma-separated string and a set of its pieces, and adds one id to such a
 * string. saveData parses with String2Set, adds the id, then joins the set back with commas, so
 * duplicates collapse and element order follows the HashSet, not the input.
 */
package com.calterio.mfwapp.utility;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class StringUtil {
    /**
     * @return Set<String>
     * @Title: String2Set
     * @Description: String转换Set<String>
     */
    public static Set String2Set(String orangeStr) {
        Set set = new HashSet();

        if (orangeStr != null) {
            // split drops trailing empty pieces, but "a,,b" still yields an empty element, and ""
            // yields one empty string that ends up in the set.
            String[] orangeIds = orangeStr.split(",");

            if (orangeIds != null && orangeIds.length > 0) {
                for (String orangeId : orangeIds) {
                    set.add(orangeId);
                }
            }
        }

        return set;
    }

    public static String saveData(String orangeStr, String orangeId) {
        Set<String> orangeSet = String2Set(orangeStr);

        // A null or empty id gives null rather than the input unchanged; e.g. saveData("a,b","a")
        // returns "a" and "b" joined in set order.
        if (!TextUtils.isEmpty(orangeId)) {
            orangeSet.add(orangeId);

            StringBuilder sb = new StringBuilder();

            for (String s : orangeSet) {
                // comma-separated so String2Set can read it back
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(s);
            }

            return sb.toString();
        } else {
            return null;
        }

    }
}
