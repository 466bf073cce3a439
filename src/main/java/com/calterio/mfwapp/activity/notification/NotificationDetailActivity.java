/*
 * Lists one kind of message for the logged-in user through the list wrapper framework. onCreate
 * binds a MessageListModel for the chosen endpoint to a DefaultListViewWrapper, with
 * MessageViewHolder as the row class and this activity as listener and observer, then asks for the
 * first page. For each page, the wrapper asks the model to build the request task and then to
 * parse the JSON. The activity's LVW callbacks drive the progress view and the empty view. A row
 * tap goes from the holder to onClickListItem. The model keeps the next page index and the
 * has_more flag between requests.
 */
package com.calterio.mfwapp.activity.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.html5.Html5Activity;
import com.calterio.mfwapp.activity.notification.message.PrivateMsgActivity;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.common.CommonUserInfo;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.common.listViewWrapper.DefaultListViewWrapper;
import com.calterio.mfwapp.fragment.notification.NotificationFragment;
import com.calterio.mfwapp.model.BaseLVWListModel;
import com.calterio.mfwapp.model.ParseFactory;
import com.calterio.mfwapp.utility.MfwActivityManager;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.httplistviewwrapper.ListViewWrapper;
import com.fo.export.listitemview.ListItemViewHolder;
import com.fo.export.listitemview.ListItemViewListener;
import com.fo.export.model.ModelItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The logged-in user's messages of one kind, opened from the message centre:
 * <ul>
 * <li>type 2 (NotificationFragment.PRIVATE_TYPE): the private-message conversations, one row per
 * other user with the last message and its unread count; a tap opens the conversation
 * (PrivateMsgActivity);</li>
 * <li>type 3 (NotificationFragment.TRIP_TYPE): the article messages (what others wrote about the
 * user's travel notes); a tap opens the article's page.</li>
 * </ul>
 * Both lists are paged 20 at a time (GET message/private_message_list and
 * message/trip_message_list, params size and offset = the page index). The answer is
 * {data:{has_more, list:[{user:{user_id,user_name,user_avatar}, content, time, unread_num,
 * title, url}]}} and may carry the unread counters, which update the message centre.
 */
public class NotificationDetailActivity extends BaseActivity implements ListItemViewListener,
		ListViewWrapper.LVWDataRequestObserver, View.OnClickListener {

	/**
	 * Each model's path is appended to this base to form the request url.
	 */
	private static final String BASE_URL = "https://api.travelapp.example/app2/";

	/**
	 * Decides the endpoint, empty text, page name and tap action. Any value other than TRIP_TYPE
	 * is treated as private messages.
	 */
	private int mType;
	private MessageListModel mListModel;
	private DefaultListViewWrapper mListWrapper;
	private TextView mEmptyView;

	/**
	 * Always adds NEW_TASK and stores the trigger under "click_trigger_model", so it can be called
	 * from any context.
	 */
	public static void launch(Context context, int type, String title, ClickTriggerModel trigger) {
		if (context != null) {
			Intent intent = new Intent(context, NotificationDetailActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("title", title);
			intent.putExtra("click_trigger_model", trigger.clone());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_detail);
		// A missing type extra means private messages.
		mType = getIntent().getIntExtra("type", NotificationFragment.PRIVATE_TYPE);
		String title = getIntent().getStringExtra("title");
		trigger = new ClickTriggerModel(getPageName(), getPageName(), "", "", preTriggerModel);
		MfwActivityManager.getInstance().pushToStack(this);

		TextView centerText = (TextView) findViewById(R.id.topbar_centertext);
		centerText.setText(title);
		ImageView leftBtn = (ImageView) findViewById(R.id.topbar_leftbutton_image);
		leftBtn.setBackgroundResource(R.drawable.btn_back_selector);
		leftBtn.setOnClickListener(this);

		mEmptyView = (TextView) findViewById(R.id.notification_detail_empty);
		// The empty text is hidden until the first successful answer shows an empty list.
		mEmptyView.setText(mType == NotificationFragment.TRIP_TYPE ? "还没有文章消息" : "还没有私信");
		mEmptyView.setVisibility(View.GONE);

		mListWrapper = (DefaultListViewWrapper) findViewById(R.id.notification_detail_wrapper);
		ListView listView = (ListView) findViewById(R.id.notification_detail_list);
		mListModel = new MessageListModel(mType == NotificationFragment.TRIP_TYPE
				? "message/trip_message_list" : "message/private_message_list");
		mListWrapper.bind(mListModel, listView, MessageViewHolder.class.getName(), this, this, true, true);
		// A refresh request sends offset 0 and clears the old rows on success.
		mListWrapper.requestData(DataTask.RequestType_Refresh);
	}

	@Override
	public void onClickListItem(ModelItem modelItem) {
		// The model adds only MessageItem rows, so this cast holds for every tap.
		MessageItem item = (MessageItem) modelItem;
		// Article rows open the url in the general browser under the row's title. A row with an
		// empty url does nothing.
		if (mType == NotificationFragment.TRIP_TYPE) {
			if (!TextUtils.isEmpty(item.url)) {
				Html5Activity.launch(this, item.title, item.url, trigger);
			}
		} else if (item.user != null && !TextUtils.isEmpty(item.user.mUid)) {
			// The conversation is read once it is open: its badge goes.
			item.unreadNum = 0;
			// The badge is cleared and redrawn before the conversation opens, so it is already
			// gone when the user comes back.
			mListWrapper.notifyDataSetChanged();
			PrivateMsgActivity.launch(this, item.user.mUid, item.user.mUname, trigger);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.topbar_leftbutton_image) {
			MfwActivityManager.getInstance().popSingle(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MfwActivityManager.getInstance().popSingle(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLVWRequestAdded(HttpDataTask task) {
	}

	@Override
	public void onLVWRequestStart(HttpDataTask task) {
		showProgress();
	}

	@Override
	public void onLVWRequestSuccess(HttpDataTask task) {
		hideProgress();
		// Checked after each successful page. A failed request leaves the empty view as it was.
		mEmptyView.setVisibility(mListModel.modelItemList.size() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onLVWRequestFailed(HttpDataTask task) {
		hideProgress();
	}

	@Override
	public void onLVWRequestCanceled(HttpDataTask task) {
		hideProgress();
	}

	@Override
	public String getPageName() {
		return mType == NotificationFragment.TRIP_TYPE ? "文章消息" : "私信消息";
	}

	/** One message row. */
	public static class MessageItem extends ModelItem {
		/**
		 * Missing string keys become empty strings through optString, and a missing unread_num
		 * becomes 0. user stays null when the answer has no user object.
		 */
		public CommonUserInfo user;
		public String content;
		public String time;
		public String title;
		public String url;
		public int unreadNum;

		/**
		 * Always returns true. A row without a user is still added.
		 */
		public boolean parseJson(JSONObject jsonObj) throws JSONException {
			content = jsonObj.optString("content");
			time = jsonObj.optString("time");
			title = jsonObj.optString("title");
			url = jsonObj.optString("url");
			unreadNum = jsonObj.optInt("unread_num");
			JSONObject userObj = jsonObj.optJSONObject("user");
			if (userObj != null) {
				user = new CommonUserInfo();
				user.parseJson(userObj);
			}
			return true;
		}
	}

	/** Pages one message list; the offset is the page index, reset by a first-page request. */
	public static class MessageListModel extends BaseLVWListModel {

		private static final int PAGE_SIZE = 20;
		private final String mPath;
		/**
		 * Next page index to request. It counts pages, not items.
		 */
		private int mOffset;
		private boolean mHasMore;

		MessageListModel(String path) {
			mPath = path;
		}

		@Override
		public void buildLVWRequestTask(HttpDataTask task) {
			task.requestUrl = BASE_URL + mPath;
			task.params = new HashMap<String, String>();
			task.params.put("size", String.valueOf(PAGE_SIZE));
			// Example: a refresh sends 0, and parsing it sets mOffset to 1. The next page then
			// sends 1, and the one after sends 2.
			task.params.put("offset", String.valueOf(task.requestType == DataTask.RequestType_Refresh ? 0 : mOffset));
			CommonAuth.auth(task);
		}

		@Override
		public boolean canLVWRequestNextPage() {
			return mHasMore;
		}

		@Override
		public boolean parseRequestTask(HttpDataTask task, JSONObject jsonObj) {
			// The whole answer is handed over before the data check, so unread counters are read
			// even when data is missing.
			ParseFactory.getInstance().parseMessgeInfo(jsonObj.toString());
			JSONObject data = jsonObj.optJSONObject("data");
			// With no data, paging stops and the existing rows are kept.
			if (data == null) {
				mHasMore = false;
				return false;
			}
			// Only a refresh clears the list, so next-page answers are appended.
			if (task.requestType == DataTask.RequestType_Refresh) {
				modelItemList.clear();
			}
			// Only has_more equal to 1 allows another page.
			mHasMore = data.optInt("has_more") == 1;
			// The index comes from the offset actually sent, plus one, so a refresh restarts the
			// count.
			mOffset = Integer.parseInt(task.params.get("offset")) + 1;
			JSONArray array = data.optJSONArray("list");
			if (array != null) {
				// A bad entry stops the loop at that point. The rows parsed before it stay, and
				// the page still counts as parsed.
				try {
					for (int i = 0; i < array.length(); i++) {
						MessageItem item = new MessageItem();
						item.parseJson(array.getJSONObject(i));
						modelItemList.add(item);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return true;
		}
	}

	/** Draws a row: avatar, name, message, time and the unread count. */
	public static class MessageViewHolder extends ListItemViewHolder implements View.OnClickListener {

		private ImageView mAvatar;
		private TextView mName;
		private TextView mContent;
		private TextView mTime;
		private TextView mUnread;

		@Override
		public int getResId() {
			return R.layout.item_notification_detail;
		}

		@Override
		public void init(View view) {
			mAvatar = (ImageView) view.findViewById(R.id.notification_detail_avatar);
			mName = (TextView) view.findViewById(R.id.notification_detail_name);
			mContent = (TextView) view.findViewById(R.id.notification_detail_content);
			mTime = (TextView) view.findViewById(R.id.notification_detail_time);
			mUnread = (TextView) view.findViewById(R.id.notification_detail_unread);
			view.setOnClickListener(this);
		}

		@Override
		protected void reloadData(ModelItem modelItem) {
			MessageItem item = (MessageItem) modelItem;
			if (item.user != null) {
				// Rows are reused, so a row with no user must clear the name and avatar left by an
				// earlier item.
				mName.setText(item.user.mUname);
				ImageLoader.getInstance().displayImage(item.user.mUAvatar, mAvatar);
			} else {
				mName.setText("");
				mAvatar.setImageDrawable(null);
			}
			// With a title, the row reads title, a full-width colon, then content. Otherwise it
			// shows the content alone.
			mContent.setText(TextUtils.isEmpty(item.title) ? item.content : item.title + "：" + item.content);
			mTime.setText(item.time);
			// The badge is shown only for a positive count, which is why clearing unreadNum to 0
			// hides it.
			if (item.unreadNum > 0) {
				mUnread.setVisibility(View.VISIBLE);
				mUnread.setText(String.valueOf(item.unreadNum));
			} else {
				mUnread.setVisibility(View.GONE);
			}
		}

		@Override
		public void onClick(View v) {
			// The tap reaches the activity only when the wrapper has set a listener.
			if (listener != null) {
				listener.onClickListItem(modelItem);
			}
		}
	}
}
