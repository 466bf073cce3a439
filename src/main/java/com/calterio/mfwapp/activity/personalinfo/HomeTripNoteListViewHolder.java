/*
 * A list row for one travel note. getResId names the row layout, init finds the cover, title,
 * counts and date fields and makes the cover, title, comment count, day and whole row clickable,
 * and reloadData fills the fields from a TripNoteListModelItem. Every click is passed to the
 * listener with the row's current item.
 */
package com.calterio.mfwapp.activity.personalinfo;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fo.export.listitemview.ListItemViewHolder;
import com.fo.export.listitemview.ListItemViewListener;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class HomeTripNoteListViewHolder extends ListItemViewHolder implements
			android.view.View.OnClickListener {
		private ImageView trip_pic;
		private TextView trip_comment,trip_title,trip_date,trip_time,trip_day,trip_read;

		@Override
		public int getResId() {
			return R.layout.home_trip_item_layout;
		}

		@Override
		public void init(View view) {
			trip_pic = (ImageView) view.findViewById(R.id.trip_cover);
			trip_title=(TextView) view.findViewById(R.id.trip_title);
			trip_comment=(TextView) view.findViewById(R.id.trip_comment);
			trip_read=(TextView) view.findViewById(R.id.trip_read);
			trip_day=(TextView) view.findViewById(R.id.home_day);
			trip_date=(TextView) view.findViewById(R.id.home_date);
			trip_time=(TextView) view.findViewById(R.id.home_time);
			trip_comment.setOnClickListener(this);
			trip_pic.setOnClickListener(this);
			trip_title.setOnClickListener(this);
			trip_day.setOnClickListener(this);
			view.setOnClickListener(this);
		}

		@Override
		protected void reloadData(ModelItem modelItem) {
			// The cast means this holder only works with items from HomeTripListModel. Counts show
			// as plain numbers, and the day is blank when the date was too short to derive one.
			HomeTripListModel.TripNoteListModelItem model=(HomeTripListModel.TripNoteListModelItem) modelItem;
			ImageLoader.getInstance().displayImage(model.image, trip_pic, mImgOptions);
			trip_title.setText(model.title);
			trip_comment.setText(model.reply_num+"");
			trip_read.setText(model.pv_num+"");
			trip_date.setText(model.create_date);
			trip_time.setText(model.create_time);
			trip_day.setText(model.create_day);
		}

		@Override
		public void onClick(View v) {
			// Nothing happens without a listener. The listener must be a HomeTripNoteListListener
			// or the cast throws, and every clickable view, the cover included, reports the same
			// item.
			if (this.listener != null) {
				HomeTripNoteListListener rListener = (HomeTripNoteListListener) this.listener;
				switch (v.getId()) {
				case R.id.trip_cover:
						rListener.onClickListItem(modelItem);
					break;

				default:
					rListener.onClickListItem(modelItem);
					break;
				}
			}
		}

		public interface HomeTripNoteListListener extends ListItemViewListener {
			public void onClickItem(ModelItem item);
		}

		/**
		 * Row image options: a placeholder while loading and for an empty URL, memory and disc
		 * caching, and exact scaling in RGB_565.
		 */
		private DisplayImageOptions mImgOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_sale_default_small)
				.showImageForEmptyUri(R.drawable.bg_sale_default_small)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
