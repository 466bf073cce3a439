package com.calterio.uniloginsdk.cookie;

/**
 * One cookie of the shared store, built from a "name=value" pair (the part of a Set-Cookie header
 * before the first ';'). getCookie() gives the pair back for the Cookie header and the WebView
 * cookie store; once set out of date it carries a past expiry so the WebView drops it.
 */
public class MfwCookie {

    /**
     * A date in the past tells the WebView to delete the cookie.
     */
    private static final String EXPIRED = "; expires=Thu, 01 Jan 1970 00:00:00 GMT";

    private String name;
    private String value;
    private boolean outOfDate = false;

    public MfwCookie(String cookie) {
        // A null cookie becomes an empty name and an empty value.
        String pair = cookie == null ? "" : cookie.trim();
        // Only the first '=' splits the pair, so "a=b=c" gives name "a" and value "b=c".
        int eq = pair.indexOf('=');
        if (eq < 0) {
            name = pair;
            value = "";
        } else {
            name = pair.substring(0, eq).trim();
            value = pair.substring(eq + 1).trim();
        }
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setOutOfDate() {
        outOfDate = true;
    }

    public String getCookie() {
        return name + "=" + value + (outOfDate ? EXPIRED : "");
    }
}
