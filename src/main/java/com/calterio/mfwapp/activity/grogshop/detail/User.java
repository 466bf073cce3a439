package com.calterio.mfwapp.activity.grogshop.detail;

/**
 * Plain holder for user fields, with no parsing of its own.
 */
class User {

	public String user_id; // 用户id
	public String user_name; // 用户昵称
	public String user_avatar; // 用户头像
	public String user_level;// 用户等级

}
