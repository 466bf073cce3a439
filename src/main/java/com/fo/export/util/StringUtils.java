/*
 * Helpers for URL queries, built on URLEncoder and URLDecoder with UTF-8, plus an MD5 hex digest.
 * The private encode and decode return their input unchanged when the codec fails, so a bad escape
 * such as "%zz" survives parsing as raw text. URLEncoder turns a space into "+".
 */
package com.fo.export.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class StringUtils {

    /** k=v&amp;k=v, UTF-8 encoded; "" for null or empty params. */
    public static String encodeUrl(HashMap<String, String> params) {
        if (params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Entries with a null key are skipped, and a null value is written as empty, so
            // {a=null} gives "a=". The order of the pairs follows HashMap iteration, not the order
            // of insertion.
            if (entry.getKey() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=')
                    .append(encode(entry.getValue() == null ? "" : entry.getValue()));
        }
        return sb.toString();
    }

    /** The params of the query after "?" (or of the whole string when there is none), decoded. */
    public static HashMap<String, String> parseUrl(String url) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (url == null) {
            return map;
        }
        // indexOf gives -1 when there is no '?', so the substring starts at 0 and the whole string
        // is parsed.
        String query = url.substring(url.indexOf('?') + 1);
        for (String pair : query.split("&")) {
            // Empty pieces from "&&" or a leading "&" are skipped; split already drops trailing
            // ones.
            if (pair.length() == 0) {
                continue;
            }
            // Only the first '=' splits a pair: "k=a=b" maps k to "a=b", and "b" with no '=' maps
            // to "". A repeated key keeps its last value.
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(key), decode(value));
        }
        return map;
    }

    /** 32 lowercase hex digits. */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask makes each byte unsigned, so -1 prints as "ff" and not as a
                // sign-extended value; 16 bytes give 32 digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 are required of every Java platform, so these catches turn checked
            // exceptions into unchecked ones.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
