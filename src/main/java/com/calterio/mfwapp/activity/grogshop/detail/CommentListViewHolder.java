/*
 * Binds one comment row in the list and reports taps to the hosting listener. The list wrapper
 * takes the layout from getResId, calls init to find the views and attach the click listener, then
 * calls reloadData to fill them from an item. A tap on the useful button marks the item praised,
 * raises the shown count by one locally and then hands the item to onClickUsefulBtn. A repeat tap
 * on an already praised item does nothing.
 */
package com.calterio.mfwapp.activity.grogshop.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fo.export.customviews.webimageview.WebImageView;
import com.fo.export.listitemview.ListItemViewHolder;
import com.fo.export.listitemview.ListItemViewListener;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.R;

public class CommentListViewHolder extends ListItemViewHolder implements View.OnClickListener {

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

    @Override
    public int getResId() {
        return R.layout.hotel_comment_item;
    }

    @Override
    public void init(View view) {
        header = (WebImageView) view.findViewById(R.id.comment_header);
        nameText = (TextView) view.findViewById(R.id.comment_nickName);
        levelText = (TextView) view.findViewById(R.id.comment_level);
        usefulCount = (TextView) view.findViewById(R.id.comment_count);
        contentText = (TextView) view.findViewById(R.id.comment_content);
        usefulBtn = (ImageView) view.findViewById(R.id.comment_useful);

        // Only the useful button is registered here as a click target of this holder.
        usefulBtn.setOnClickListener(this);
    }

    @Override
    protected void reloadData(ModelItem modelItem) {
        CommentlListModel.CommentListModelItem item = (CommentlListModel.CommentListModelItem) modelItem;
        nameText.setText(item.user.user_name);
        header.loadImageUrl(item.user.user_avatar);
        levelText.setText(item.user.user_level);
        // praise_num is a string, so it is shown as text rather than taken as a resource id.
        usefulCount.setText(item.praise_num);
        contentText.setText(item.content);
    }

    /**
     * Adds the useful-button callback to the generic row listener; the hosting listener must
     * implement it, because onClick casts to this type.
     */
    public interface CommentListItemViewListener extends ListItemViewListener {

        public void onClickUsefulBtn(ModelItem modelItem);
    }

    @Override
    public void onClick(View v) {

        if (listener != null) {
            CommentListItemViewListener cListener = (CommentListItemViewListener)listener;
            switch (v.getId()) {
                case R.id.comment_useful:
                    CommentlListModel.CommentListModelItem item = (CommentlListModel.CommentListModelItem) modelItem;
                    // has_praised is stored on the model item itself, so the guard still holds
                    // after the row is rebound to the same item.
                    if (item.has_praised) {
                        break;
                    }
                    item.has_praised = true;
                    int num = 0;
                    if (usefulCount.getText() != null && usefulCount.getText().length() > 0) {
                        // The displayed text is parsed as an int; it comes from praise_num, so a
                        // non-numeric value throws NumberFormatException here; empty counts as 0.
                        num = Integer.valueOf(usefulCount.getText().toString());
                    }
                    // Example: shown text "7" becomes "8", and an empty text gives "1".
                    String str = num+1+"";
                    usefulCount.setText(str);
                    cListener.onClickUsefulBtn(modelItem);
                    break;
                default:
                    cListener.onClickListItem(modelItem);
                    break;
            }
        }
    }

}
