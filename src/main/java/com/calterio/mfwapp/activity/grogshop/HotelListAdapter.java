/*
 * Binds hotel models to rows of the item_hotellist layout for a list view, reusing row views
 * through a ViewHolder stored as each row's tag. getCount takes the row count from the list given
 * at construction. getView fills each row with the hotel image, name, price, latest comment
 * preview and counts. Images go through one FinalBitmap instance created with the adapter.
 */
package com.calterio.mfwapp.activity.grogshop;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.model.hotel.HotelListItemModel;
import com.calterio.mfwapp.common.bitmap.FinalBitmap;

import java.util.List;

/**
 * 酒店列表adapter
 */
public class HotelListAdapter extends BaseAdapter {
	private Context context;
	private List<HotelListItemModel> dataList;
	private FinalBitmap fb;

	/**
	 * The list is stored as given, not copied, and read again on every getCount and getView.
	 */
	public HotelListAdapter(Context context, List<HotelListItemModel> list) {
		this.context = context;
		dataList = list;
		fb = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		// The list must be non-null here, because its size is read without a check.
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout once and caches each child view in a holder set as its
		// tag. A recycled row takes that holder back, so findViewById runs only once per row view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_hotellist, null);
			holder.hotelPic = (ImageView) convertView
					.findViewById(R.id.hotel_pic);
			holder.hotelName = (TextView) convertView
					.findViewById(R.id.hotel_name);
			holder.header = (ImageView) convertView
					.findViewById(R.id.hotel_header);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.hotel_nickName);
			holder.comment = (TextView) convertView
					.findViewById(R.id.hotel_comment);
			holder.commentNum = (TextView) convertView
					.findViewById(R.id.hotel_comment_num);
			holder.tripNoteNum = (TextView) convertView
					.findViewById(R.id.hotel_tripnote_num);
			holder.hotelBest = (ImageView) convertView
					.findViewById(R.id.hotel_best_image);
			holder.priceText = (TextView) convertView
					.findViewById(R.id.hotel_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (dataList != null && dataList.get(position) != null) {
			// Every field is set on every bind because a recycled row still shows the previous
			// item's values. The avatar, nickname, comment text and comment count all come from
			// getComment(), which must be non-null. Counts and price are turned into text by
			// string concatenation.
			HotelListItemModel model = dataList.get(position);
			// 图
			fb.display(holder.hotelPic, model.getImage());
			// 名字
			holder.hotelName.setText(model.getName());
			// 头像
			fb.display(holder.header, model.getComment()
					.getLast_post_user_avatar());
			// 昵称
			holder.nickName.setText(model.getComment().getLast_post_user_name());
			// 评论
			holder.comment.setText(model.getComment().getLast_post_content());
			// 评论条数
			holder.commentNum.setText(model.getComment().getAmount() + "");
			// 游记条数
			holder.tripNoteNum.setText(model.getPosts_num() + "");
			// 价格
			holder.priceText.setText("" + model.getPrice());
			// 是否是精选酒店
			if (TextUtils.isEmpty(model.getExt_image())) {
				// The badge is switched both ways because a recycled row that showed it must hide
				// it when the new item's extra image is null or empty.
				holder.hotelBest.setVisibility(View.GONE);
			} else {
				holder.hotelBest.setVisibility(View.VISIBLE);
				fb.display(holder.hotelBest, model.getExt_image());
			}

		}
		return convertView;
	}

	/**
	 * Holds one row's child views so rebinding skips the view lookups.
	 */
	class ViewHolder {
		ImageView hotelPic;
		TextView hotelName;
		ImageView header;
		TextView nickName;
		TextView comment;
		TextView commentNum;
		TextView tripNoteNum;
		ImageView hotelBest;
		TextView priceText;
	}
}
