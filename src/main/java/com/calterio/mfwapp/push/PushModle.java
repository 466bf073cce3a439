/*
 * Serializable carrier for one parsed push message, passed to HomeActivity as the "push_message"
 * Intent extra.
 */
package com.calterio.mfwapp.push;

import java.io.Serializable;

public class PushModle implements Serializable {
		public String id;
		public String url;
		public String title;
		public int type;
	}
