/*
 * Plain holder for a comment author's avatar, id, name and level, all strings.
 */
package com.calterio.mfwapp.view.hotelcommentview;

import com.fo.export.model.ModelItem;

public class CommentUserModel extends ModelItem{
	public String user_avatar;
	public String user_id;
	public String user_name;
	public String user_level;
}
