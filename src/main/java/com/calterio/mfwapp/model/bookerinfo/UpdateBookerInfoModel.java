/*
 * Holds booker profile fields and a status, together with the uid, token and secret that go with
 * them.
 */
package com.calterio.mfwapp.model.bookerinfo;

public class UpdateBookerInfoModel{
    public String uname;
    public int gender;
    public String info;
    public String logo;

    public int status;

    public int uid;
    public String token;
    public String secret;

}
