/*
 * Holds share titles, a URL, content and picture strings, grouped under two field prefixes.
 */
package com.calterio.mfwapp.model;

public class ShareModel {
    public String weibo_title;
    public String weibo_url;
    public String qq_title;
    public String qq_content;
    public String qq_pic;
    public String weibo_pic;

}
