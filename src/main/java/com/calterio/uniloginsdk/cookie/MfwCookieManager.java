/*
 * Keeps one process-wide in-memory cookie list and exchanges it with HttpURLConnection requests
 * and responses. The list is first seeded from two persisted values. parseCookie passes the
 * response's Set-Cookie lines to trySyncCookie, which updates or adds entries by name, saves a
 * changed mfw_uuid pair and hands the whole list to UniLogin.syncCookie. setCookie joins the same
 * list into the request's Cookie header. Every entry point is static synchronized on the class and
 * calls or depends on tryInitCookie, so callers need no separate setup step.
 */
package com.calterio.uniloginsdk.cookie;

import android.text.TextUtils;

import com.calterio.uniloginsdk.UniLogin;
import com.calterio.uniloginsdk.util.UniLoginConfigUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MfwCookieManager {

    /*cookie参数*/
    public static final String KEY_MFW_UUID = "mfw_uuid";
    public static final String KEY_OPEN_UDID = "__openudid";

    /**
     * Null until tryInitCookie runs; resetCookie sets it back to null and rebuilds it straight
     * away.
     */
    public static ArrayList<MfwCookie> COOKIE;
    /**
     * Holds the whole name=value pair, not just the value, because trySyncCookie stores cs[0] as
     * is and tryInitCookie builds a cookie from it.
     */
    public static String COOKIE_MFW_UUID;
    public static String COOKIE_MFW_OPEN_UUID;

    public static synchronized void tryInitCookie() {
        // Storage is read only on the first call, or on the first call after resetCookie; later
        // calls keep the live list.
        if (COOKIE == null) {
            COOKIE = new ArrayList<>();
            COOKIE_MFW_UUID = UniLoginConfigUtil.getString(KEY_MFW_UUID);
            COOKIE_MFW_OPEN_UUID = UniLoginConfigUtil.getString(KEY_OPEN_UDID);

            // Empty stored values are skipped, so a fresh install starts with an empty list rather
            // than blank entries.
            if (!TextUtils.isEmpty(COOKIE_MFW_UUID)) {
                COOKIE.add(new MfwCookie(COOKIE_MFW_UUID));
            }

            if (!TextUtils.isEmpty(COOKIE_MFW_OPEN_UUID)) {
                COOKIE.add(new MfwCookie(COOKIE_MFW_OPEN_UUID));
            }
        }

    }

    public static synchronized void updataCookeis(MfwCookie cookie) {
        // Before initialisation the cookie is dropped instead of creating the list; names are not
        // checked, so this can append a second entry with an existing name.
        if (COOKIE == null) {
            return;
        }
        COOKIE.add(cookie);
    }

    /**
     * 清空cookie
     */
    public static synchronized void resetCookie() {
        // Discards every cookie learned since start-up and reloads only the two persisted entries.
        COOKIE = null;
        tryInitCookie();
    }

    /**
     * 同步cookie
     *
     * @param allCookies
     */
    public static synchronized void trySyncCookie(List<String> allCookies) {
        // A null list, as when the response had no Set-Cookie header, leaves all state unchanged
        // and triggers no sync.
        if (allCookies != null) {
            tryInitCookie();

            synchronized (COOKIE) {
                boolean needSync = false;
                // 先遍历全部cookie
                for (String s : allCookies) {
                    // 只取分号前的名值对
                    String[] cs = s.split(";");
                    // Only the part before the first semicolon is used: "mfw_uuid=x; path=/" gives
                    // cs[0] "mfw_uuid=x". A header made only of semicolons splits to an empty
                    // array and is skipped.
                    if (cs.length <=0){
                        continue;
                    }
                    // mfw_uuid与本地不一致时更新并保存
                    if ((cs[0].startsWith(KEY_MFW_UUID)) && !cs[0].equals(COOKIE_MFW_UUID)) {
                            COOKIE_MFW_UUID = cs[0];
                            UniLoginConfigUtil.putString(KEY_MFW_UUID, COOKIE_MFW_UUID);
                    }
                    // Set for every usable header, so the sync below runs whenever at least one
                    // header was processed, even if no value changed.
                    needSync = true;

                    MfwCookie mfwCookie = new MfwCookie(cs[0]);
                    boolean isNewCookie = true;
                    // 再看是否有key一样的cookie，有就更新，没有就添加
                    for (MfwCookie mc : COOKIE) {
                        if (mc.getName().equals(mfwCookie.getName())) {
                            mc.setValue(mfwCookie.getValue());

                            isNewCookie = false;
                            break;
                        }
                    }
                    if (isNewCookie) {
                        COOKIE.add(mfwCookie);
                    }

                }
                if (needSync) {
                    // The shared list itself is passed, not a copy.
                    UniLogin.syncCookie(COOKIE);

                }

            }
        }
    }


    public static synchronized void setCookie(HttpURLConnection conn) {
        if (conn != null) {
            tryInitCookie();
            if (COOKIE != null) {
                // The size is read before locking the list; all writers hold the same class lock,
                // so it cannot change meanwhile.
                int cSize = COOKIE.size();
                if (cSize > 0) {
                    synchronized (COOKIE) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < cSize; i++) {
                            sb.append(COOKIE.get(i).getCookie());
                            if (i < cSize - 1) {
                                sb.append(";");
                            }
                        }
                        // Entries are joined with ';' and no space, e.g. cookies a=1 and b=2 give
                        // "a=1;b=2". An empty list sets no header.
                        conn.setRequestProperty("Cookie", sb.toString());

                    }
                }
            }


        }
    }

    public static synchronized void parseCookie(HttpURLConnection conn) {
        if (conn != null) {
            Map<String, List<String>> header = conn.getHeaderFields();
            if (header != null) {
                // The returned list goes straight to trySyncCookie, which treats null as "nothing
                // to do".
                List<String> cookie = header.get("Set-Cookie");
                trySyncCookie(cookie);
            }
        }
    }
}
