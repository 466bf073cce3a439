/*
 * Share payload adding nothing to ShareBase; usable with doMfwOneKeyShare.
 */
package com.calterio.mfwapp.share.mfwsharesdk.sharemodel;

public class ShareHotelDetail extends ShareBase {

}
