/*
 * Bargain share payload; doShareBargain fills trade id, hidden channels, panel text.
 */
package com.calterio.mfwapp.share.mfwsharesdk.sharemodel;

import java.util.List;

public class ShareBargainOrder extends ShareBase {

	public String trade_id;
	public List<String> hidenChannels;
	public String bargainString;
}
