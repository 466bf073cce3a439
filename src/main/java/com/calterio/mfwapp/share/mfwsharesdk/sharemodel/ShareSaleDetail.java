/*
 * Share payload that adds a sale id to the ShareBase fields.
 */
package com.calterio.mfwapp.share.mfwsharesdk.sharemodel;

public class ShareSaleDetail extends ShareBase {
	
	public String sale_id;
}
