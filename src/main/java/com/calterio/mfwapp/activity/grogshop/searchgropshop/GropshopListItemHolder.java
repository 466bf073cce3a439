/*
 * Shows a GrogShopItem in one search result row: init looks up the row's text views once and makes
 * the holder the row's click listener, reloadData fills the views from the item, and a click
 * reports the bound item to the listener.
 */
package com.calterio.mfwapp.activity.grogshop.searchgropshop;

import android.view.View;
import android.widget.TextView;

import com.fo.export.listitemview.ListItemViewHolder;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.R;

public class GropshopListItemHolder extends ListItemViewHolder implements View.OnClickListener {

	private TextView mGrogLocal;
	private TextView mGrogLimit;
	private TextView mGrogPrice;
	private TextView mGrogFull;
	private TextView mGrogName;
	private TextView mCommentNum;
	private TextView mGrogDesc;
	
	@Override
	public int getResId() {
		return R.layout.searchgrogshop_item;
	}

	@Override
	public void init(View itemView) {
		mGrogLocal =(TextView) itemView.findViewById(R.id.grogshop_local);
		mGrogLimit =(TextView) itemView.findViewById(R.id.gropshop_limit);
		mGrogPrice =(TextView) itemView.findViewById(R.id.grogshop_price);
		mGrogFull =(TextView) itemView.findViewById(R.id.grogshop_over);
		mGrogName =(TextView) itemView.findViewById(R.id.grogshop_name);
		mCommentNum =(TextView) itemView.findViewById(R.id.grogshop_comment_num);
		mGrogDesc =(TextView) itemView.findViewById(R.id.grogshop_desc);
		
		itemView.setOnClickListener(this);
	}

	@Override
	protected void reloadData(ModelItem iModel) {
		// Any other ModelItem type fails this cast with ClassCastException; further down, the
		// comment count is joined to a string because setText(int) would read the number as a
		// string resource id.
		GrogShopItem grogShopItem = (GrogShopItem) iModel;
		//酒店名字
		mGrogName.setText(grogShopItem.mName);
		// The limit label is hidden for every item; INVISIBLE rather than GONE keeps its space in
		// the layout.
		mGrogLimit.setVisibility(View.INVISIBLE);
		//区域/城市名
		mGrogLocal.setText(grogShopItem.mArea);
		//￥ 240
		mGrogPrice.setText(grogShopItem.mPrice);
		//已满房
		if(grogShopItem.mIsFull){
			mGrogFull.setVisibility(View.VISIBLE);
		}else{
			mGrogFull.setVisibility(View.INVISIBLE);
		}
		//注意judgeNum int 类型！！！
		mCommentNum.setText(""+grogShopItem.mJudgeNum);
		mGrogDesc.setText(grogShopItem.mSummary);
	}

	@Override
	public void onClick(View v) {
		// Without a listener the click does nothing.
		if(listener!=null){
			listener.onClickListItem(modelItem);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

	
}
