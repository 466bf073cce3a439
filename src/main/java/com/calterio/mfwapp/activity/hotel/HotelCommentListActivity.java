/*
 * Shows a paged list of comments for one hotel, with pull-to-refresh, pull-up loading of more
 * pages, and a praise button on each comment. Each request is an HttpDataTask sent through the
 * app's shared HTTP provider, and its result comes back through the DataObserver callbacks, which
 * tell the requests apart by their identify tag. The offset field is shared between requests: a
 * refresh resets it to zero and clears the list, and each successful page adds the number of items
 * it returned, so the next load-more asks from that point. Parsed comments build up in mDataList,
 * which is passed to the adapter after every successful list response.
 */
package com.calterio.mfwapp.activity.hotel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.base.MfwBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.view.hotelcommentview.CommentModel;
import com.calterio.mfwapp.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 酒店更多评论页面
 */

public class HotelCommentListActivity extends BaseActivity implements DataObserver.DataRequestObserver, XListView.IXListViewListener {

    /**
     * These tags tell the callbacks which kind of request finished: first page or refresh, a
     * following page, or a praise.
     */
    private static final String TAG_HTTP_LIST = "tag_http_list";
    private static final String TAG_HTTP_LIST_PAGE = "tag_http_list_page";
    private static final String TAG_HTTP_USEFUL = "tag_http_useful";
    private static final String KEY_HOTEL_ID = "key_hotel_id";
    /**
     * Sent as "size"; together with offset, two full pages leave offset at 40 for the third
     * request.
     */
    private static final int PAGE_SIZE = 20;
    private XListView mListView;
    private CommentAdapter mAdpter;
    private List<CommentModel> mDataList = new ArrayList<CommentModel>();
    private String mHotelId;

    /**
     * Number of comments received since the last refresh, sent as the offset of the next request.
     */
    private int offset;

    /**
     * Set from "has_more" in the latest list response, and mirrored into whether load-more is
     * enabled.
     */
    public boolean isHarMore = false;

    /**
     * The NEW_TASK flag lets this be started from a Context that is not an Activity.
     */
    public static void launch(Context context, String hotel_id) {
        Intent intent = new Intent(context, HotelCommentListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_HOTEL_ID, hotel_id);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comment_list);
        mListView = (XListView) findViewById(R.id.comment_listview);
        mHotelId = getIntent().getStringExtra(KEY_HOTEL_ID);

        TextView titleText = (TextView) findViewById(R.id.topbar_centertext);
        titleText.setText("更多评论");

        ImageView leftBtn = (ImageView) findViewById(R.id.topbar_leftbutton_image);
        leftBtn.setImageResource(R.drawable.btn_back_selector);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HotelCommentListActivity.this.finish();
            }
        });

        mAdpter = new CommentAdapter(this);
        mListView.setAdapter(mAdpter);
        // Load-more stays off until a response reports has_more equal to 1.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);

        // The first load takes the same path as a pull-down refresh, so offset starts at 0 and the
        // list starts empty.
        requestCommentList(false); // 刚开始为 - false 刺激下拉 进行数据请求
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestAdded(DataTask task) {

    }

    @Override
    public void onRequestStart(DataTask task) {
        // Load-more pages show no progress dialog, but first-page and praise requests do.
        if (!task.identify.equals(TAG_HTTP_LIST_PAGE)) {
            showProgress();
        }
    }

    @Override
    public void onRequestSuccess(DataTask task) {
        // Every finished request, praise included, stops both list indicators before the praise
        // case returns early.
        hideProgress();
        onLoadComplete();
        if (TAG_HTTP_USEFUL.equals(task.identify)) {
            // Praise responses carry no list data, so the list and offset stay unchanged.
            return;
        }
        HttpDataTask dataTask = (HttpDataTask) task;
        String json = new String(dataTask.data);
        try {
            JSONObject object = new JSONObject(json);
            JSONObject data = object.optJSONObject("data");
           final JSONArray jsonArray = data.optJSONArray("list");
            // Only the exact value 1 turns load-more on; any other value or a missing key turns it
            // off.
            isHarMore = data.optInt("has_more") == 1;
            if (isHarMore) {
                mListView.setPullLoadEnable(true);
            } else {
                mListView.setPullLoadEnable(false);
            }
            // 刷新时重新从第一页开始
            if (TAG_HTTP_LIST.equals(task.identify)) {
                mDataList.clear();
            }
            if (jsonArray != null && jsonArray.length() > 0) {
                int lenth = jsonArray.length();
                for (int i = 0; i < lenth; i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    CommentModel model = new CommentModel();
                    model.parseJson(obj);
                    mDataList.add(model);
                }
                // Offset grows by the items actually received, not by PAGE_SIZE; at offset 20, a
                // page of 7 items makes it 27.
                offset += lenth;
            }
            // The whole accumulated list is handed over each time, not just the new page.
            mAdpter.cleanAndRefreshData(mDataList);
        } catch (Exception e) {
            // A parse failure is only logged; the user sees the indicators stop but no message.
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFailed(DataTask task) {
        hideProgress();
        onLoadComplete();
    }

    @Override
    public void onRequestCanceled(DataTask task) {
        hideProgress();
        onLoadComplete();
    }

    @Override
    public void onRefresh() {
        requestCommentList(false);
    }

    @Override
    public void onLoadMore() {
        requestCommentList(true);
    }

    /**
     * Load-more keeps the current offset, while a refresh sets it to 0 before building the
     * parameters.
     */
    private void requestCommentList(boolean isLoadMore) {
        HttpDataTask task = new HttpDataTask();
        task.requestUrl = "https://m.travelsite.example/mfwapp2/hotel/judge_list";
        task.httpMethod = 0;
        if (isLoadMore) {
            task.identify = TAG_HTTP_LIST_PAGE;
        } else {
            offset = 0;
            task.identify = TAG_HTTP_LIST;
        }
        task.canceler = this;

        task.params = new HashMap<String, String>();
        task.params.put("hotel_id", mHotelId);
        task.params.put("size", "" + PAGE_SIZE);
        task.params.put("offset", offset + "");

        CommonAuth.auth(task);
        // Registers this activity for the task's index before sending, so the result reaches the
        // callbacks above.
        DataObserver.getInstance().addRequestObserver(this, task.index);
        MfwApp.getApp();
        MfwApp.Project_HttpProvider.request(task);
    }

    /**
     * Both indicators are stopped, whichever one was running, because the same handlers serve
     * refresh and load-more.
     */
    private void onLoadComplete() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    /**
     * Sends the comment id as "judge_id" under the praise tag; the response is used only to hide
     * progress.
     */
    private void usefulRquestTask(String commentId) {
        HttpDataTask task = new HttpDataTask();
        task.requestUrl = "https://m.travelsite.example/mfwapp2/hotel/praise_judge";
        task.httpMethod = 1;
        task.canceler = this;
        task.identify = TAG_HTTP_USEFUL;

        task.params = new HashMap<String, String>();
        task.params.put("judge_id", commentId);

        CommonAuth.auth(task);
        DataObserver.getInstance().addRequestObserver(this, task.index);
        MfwApp.getApp();
        MfwApp.Project_HttpProvider.request(task);
    }

    /**
     * Caches a row's child views in its tag, so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView nameText;
        TextView levelText;
        TextView usefulCount;
        TextView contentText;
        ImageView usefulBtn;
        ImageView header;
        View line;
    }

    class CommentAdapter extends MfwBaseAdapter<CommentModel> {

        CommentAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A row is inflated only when there is no recycled view to reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hotel_comment, null);
                holder.header = (ImageView) convertView.findViewById(R.id.comment_header);
                holder.nameText = (TextView) convertView.findViewById(R.id.comment_nickName);
                holder.levelText = (TextView) convertView.findViewById(R.id.comment_level);
                holder.usefulCount = (TextView) convertView.findViewById(R.id.comment_count);
                holder.contentText = (TextView) convertView.findViewById(R.id.comment_content);
                holder.usefulBtn = (ImageView) convertView.findViewById(R.id.comment_useful);
                holder.line = convertView.findViewById(R.id.comment_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A missing entry returns the row as it is, which may still show a recycled comment.
            if (mList == null || mList.get(position) == null) {
                return convertView;
            }
            final CommentModel model = mList.get(position);

            // An empty user name falls back to a fixed display name.
            if (TextUtils.isEmpty(model.user.user_name)) {
                holder.nameText.setText("蜂蜂");
            } else {
                holder.nameText.setText(model.user.user_name);
            }

            ImageLoader.getInstance().displayImage(model.user.user_avatar, holder.header, mImgOptions);
            holder.levelText.setText("LV." + model.user.user_level);
            holder.usefulCount.setText(model.praise_num);
            holder.contentText.setText(model.content);
            // The divider is hidden on every row.
            holder.line.setVisibility(View.GONE);

            // The praise count is read as an int, with empty meaning 0; "12" gives 12, and a tap
            // then shows 13.
            final int count = TextUtils.isEmpty(model.praise_num) ? 0 : Integer.valueOf(model.praise_num);
            final String commentId = model.id;
            holder.usefulBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is disabled and the count shown one higher at once, without
                    // waiting for the server's reply.
                    holder.usefulBtn.setEnabled(false);
                    usefulRquestTask(commentId);
                    holder.usefulCount.setText("" + (count + 1));
                }
            });
            return convertView;
        }
    }
}
