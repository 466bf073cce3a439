/*
 * Binds one row of the contact list. getResId names the row layout, init finds its avatar, name
 * and signature views, and reloadData fills them from either a ContactLVWModelItem or a
 * UserModelItem. A tap on the row or any of these three views goes to the listener as
 * onClickListItem with the row's current item.
 */
package com.calterio.mfwapp.activity.personalinfo;

import android.view.View;
import android.widget.TextView;

import com.fo.export.listitemview.ListItemViewHolder;
import com.fo.export.listitemview.ListItemViewListener;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.view.imageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ContactViewHolder extends ListItemViewHolder implements View.OnClickListener{

	public interface ContactViewListener extends ListItemViewListener{

	}

	private RoundedImageView webImageView;
	private TextView nameText;
	private TextView signatureText;
	@Override
	public int getResId() {
		return R.layout.item_contact_navigator;
	}

	@Override
	public void init(View view) {
		webImageView = (RoundedImageView) view.findViewById(R.id.contact_header);
		nameText = (TextView)view.findViewById(R.id.contact_name);
		signatureText = (TextView)view.findViewById(R.id.contact_signature);
		// Each child view gets the same listener as the row, so a tap anywhere in the row reports
		// the same item.
		nameText.setOnClickListener(this);
		webImageView.setOnClickListener(this);
		signatureText.setOnClickListener(this);
		view.setOnClickListener(this);

	}

	@Override
	protected void reloadData(ModelItem modelItem) {
		// Items of any other type leave the views showing whatever they held before.
		if(modelItem instanceof ContactLVWModel.ContactLVWModelItem){
			ContactLVWModel.ContactLVWModelItem model = (ContactLVWModel.ContactLVWModelItem)modelItem;
			ImageLoader.getInstance().displayImage(model.user_avatar, webImageView);
			nameText.setText(model.user_name);
			signatureText.setText(model.user_motto);
		}else if(modelItem instanceof UserModelItem){
			UserModelItem model = (UserModelItem)modelItem;
			ImageLoader.getInstance().displayImage(model.getUser_avatar(),webImageView);
			nameText.setText(model.getUser_name());
			// UserModelItem supplies no motto here, so the signature is cleared rather than
			// keeping an earlier row's text.
			signatureText.setText("");
		}

	}

	@Override
	public void onClick(View v) {
		// Without a listener, taps are ignored.
		if(listener!= null)
			listener.onClickListItem(modelItem);
	}

}
