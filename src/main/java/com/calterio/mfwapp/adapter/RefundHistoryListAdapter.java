package com.calterio.mfwapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.base.MfwBaseAdapter;
import com.calterio.mfwapp.model.refundorder.RefundHandleModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The steps of a refund's handling, one row each: when (timestamp) and what happened
 * (description), in the order the server lists them.
 */
public class RefundHistoryListAdapter extends MfwBaseAdapter<RefundHandleModel> {

	public RefundHistoryListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row reuses its holder, so the two lookups happen only when the row is
		// inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_refund_history, parent, false);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.refund_history_time);
			holder.description = (TextView) convertView.findViewById(R.id.refund_history_description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RefundHandleModel model = mList.get(position);
		holder.time.setText(formatTime(model.timestamp));
		holder.description.setText(model.description);
		return convertView;
	}

	/**
	 * A timestamp in seconds is shown as "yyyy-MM-dd HH:mm"; any other text is shown as it came.
	 */
	private static String formatTime(String timestamp) {
		// Only all-digit text is parsed. Null, empty text, a minus sign or a decimal point is
		// shown unchanged.
		if (TextUtils.isEmpty(timestamp) || !TextUtils.isDigitsOnly(timestamp)) {
			return timestamp;
		}
		try {
			long seconds = Long.parseLong(timestamp);
			// Seconds are multiplied by 1000 because Date takes milliseconds: "1500000000" becomes
			// 1500000000000 ms. The device's time zone applies; Locale.CHINA only sets the format
			// symbols.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
		} catch (NumberFormatException e) {
			return timestamp;
		}
	}

	private static class ViewHolder {
		TextView time;
		TextView description;
	}
}
