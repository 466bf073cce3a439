/*
 * Inflates one comment row into itself and sends its own praise request. setDate fills the views
 * from a CommentListModelItem, caches the comment id, count and praised flag, and wires the useful
 * button. The first tap posts the praise request with this view registered as its observer. The
 * shown count is raised when onRequestStart fires for that request, not on the tap itself, and the
 * other callbacks leave the view unchanged.
 */
package com.calterio.mfwapp.activity.grogshop.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fo.export.customviews.webimageview.WebImageView;
import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.authorize.CommonAuth;

import java.util.HashMap;

/**
 * 酒店点评评论列表的单个item
 */
public class CommentView extends LinearLayout implements DataObserver.DataRequestObserver {


    // 头像
    private WebImageView header;

    // 名字
    private TextView nameText;

    // 等级
    private TextView levelText;

    // 有用次数
    private TextView usefulCount;

    // 评论内容
    private TextView contentText;

    //点有用的按钮
    private ImageView usefulBtn;

    // id
    private String commentId;

    // 下划线
    private View line;

    // 有用次数
    private int count;

    // 是否已点过有用
    private boolean praised;

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommentView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this with true attaches the row layout as a child of this LinearLayout, so the
        // lookups below search inside it.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.hotel_comment_item, this, true);
        header = (WebImageView) view.findViewById(R.id.comment_header);
        nameText = (TextView) view.findViewById(R.id.comment_nickName);
        levelText = (TextView) view.findViewById(R.id.comment_level);
        usefulCount = (TextView) view.findViewById(R.id.comment_count);
        contentText = (TextView) view.findViewById(R.id.comment_content);
        usefulBtn = (ImageView) view.findViewById(R.id.comment_useful);
        line = view.findViewById(R.id.comment_line);
    }

    /**
     * Must be called before the button does anything, since the click listener and commentId are
     * set only here.
     */
    public void setDate(ModelItem modelItem) {
        CommentlListModel.CommentListModelItem item = (CommentlListModel.CommentListModelItem) modelItem;
        // An empty or missing user name shows the default nickname instead.
        if (TextUtils.isEmpty(item.user.user_name)) {
            nameText.setText("蜂蜂");
        } else {
            nameText.setText(item.user.user_name);
        }

        header.loadImageUrl(item.user.user_avatar);
        // The level gets a prefix, so a level of "5" shows as "LV.5".
        levelText.setText("LV."+item.user.user_level);
        usefulCount.setText(item.praise_num);
        contentText.setText(item.content);
        // An empty praise_num, for example when the field is missing from the JSON, counts as 0;
        // a non-numeric one throws NumberFormatException.
        count = TextUtils.isEmpty(item.praise_num) ? 0 : Integer.valueOf(item.praise_num);
        commentId = item.id;
        praised = item.has_praised;

        usefulBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // praised starts from the item's has_praised, so an already praised comment never
                // sends a request, and a second tap is ignored in the same way.
                if (praised) {
                    return;
                }
                praised = true;
                usefulRquestTask();
            }
        });
    }


    /**
     * Hides the divider line at the bottom of this row.
     */
    public void setLineGone() {
        line.setVisibility(GONE);
    }

    private void usefulRquestTask() {
        HttpDataTask task = new HttpDataTask();
        task.requestUrl = "https://m.travelapp.example/mfwapp2/hotel/praise_judge";
        // 1 = POST
        task.httpMethod = 1;
        task.canceler = this;

        task.params = new HashMap<String, String>();
        task.params.put("judge_id", commentId);

        CommonAuth.auth(task);
        // This view is registered under the task index so that onRequestStart below updates its
        // count.
        DataObserver.getInstance().addRequestObserver(this, task.index);
        MfwApp.getApp();
        MfwApp.Project_HttpProvider.request(task);
    }

    @Override
    public void onRequestAdded(DataTask task) {

    }

    @Override
    public void onRequestStart(DataTask task) {
        // The count is read again from the shown text when present, so with "7" displayed the view
        // shows "8"; with empty text the count cached by setDate is used.
        if (!TextUtils.isEmpty(usefulCount.getText())) {
            count = Integer.valueOf(usefulCount.getText().toString());
        }
        String str = count+1 + "";
        usefulCount.setText(str);
    }

    @Override
    public void onRequestSuccess(DataTask task) {

    }

    @Override
    public void onRequestFailed(DataTask task) {

    }

    @Override
    public void onRequestCanceled(DataTask task) {

    }
}
