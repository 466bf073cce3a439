/*
 * Holds the author fields parsed from a note's "user_info".
 */
package com.calterio.mfwapp.activity.trip;

class UserInfo {
	public String user_avatar;
	public String user_id;
	public String user_name;
}
