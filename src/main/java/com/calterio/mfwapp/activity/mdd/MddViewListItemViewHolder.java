/*
 * Renders one list row as three cells, left, middle and right, each a name TextView and a
 * WebImageView, from an MddDetilModel that carries up to three name and picture pairs. init looks
 * up the six views in the inflated R.layout.mdd_list_item and makes each picture clickable.
 * reloadData fills or blanks each cell. onClick reports which picture was tapped, as MDD_LEFT,
 * MDD_MODDLE or MDD_RIGHT, together with the row's model. The row listener must implement
 * MddDetilListItemListener, because onClick casts it to that type.
 */
package com.calterio.mfwapp.activity.mdd;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fo.export.customviews.webimageview.WebImageView;
import com.fo.export.listitemview.ListItemViewHolder;
import com.fo.export.listitemview.ListItemViewListener;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.R;

public class MddViewListItemViewHolder extends ListItemViewHolder implements View.OnClickListener {

    /**
     * Position codes passed to onClickMddImage, numbered 1 to 3 from left to right.
     */
    public static final int MDD_LEFT = 1;
    public static final int MDD_MODDLE = 2;
    public static final int MDD_RIGHT = 3;

    private TextView mMddDetilNameLeft;
    private TextView mMddDetilNameMiddle;
    private TextView mMddDetilNameRight;
    private WebImageView mMddDetilPicLeft;
    private WebImageView mMddDetilPicMiddle;
    private WebImageView mMddDetilPicRight;

    @Override
    public int getResId() {
        return R.layout.mdd_list_item;
    }

    @Override
    public void init(View contentView) {
        mMddDetilNameLeft = (TextView) contentView.findViewById(R.id.mdd_detil_item_name_1);
        mMddDetilNameMiddle = (TextView) contentView.findViewById(R.id.mdd_detil_item_name_2);
        mMddDetilNameRight = (TextView) contentView.findViewById(R.id.mdd_detil_item_name_3);
        mMddDetilPicLeft = (WebImageView) contentView.findViewById(R.id.mdd_detil_item_image_1);
        // All three pictures share this holder as their click listener; onClick tells them apart
        // by comparing view identity.
        mMddDetilPicLeft.setOnClickListener(this);
        mMddDetilPicMiddle = (WebImageView) contentView.findViewById(R.id.mdd_detil_item_image_2);
        mMddDetilPicMiddle.setOnClickListener(this);
        mMddDetilPicRight = (WebImageView) contentView.findViewById(R.id.mdd_detil_item_image_3);
        mMddDetilPicRight.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    protected void reloadData(ModelItem data) {
        // The cast assumes the bound item is an MddDetilModel, which is what MddViewListModel
        // builds; any other ModelItem type throws ClassCastException here.
        MddDetilModel model = (MddDetilModel) data;

        // A cell is shown when either its name or its picture is non-empty. Otherwise its name is
        // cleared and its picture hidden, so a recycled row keeps nothing from earlier data.
        if (!TextUtils.isEmpty(model.name) || !TextUtils.isEmpty(model.pic)) {
            mMddDetilNameLeft.setText(model.name);
            mMddDetilPicLeft.loadImageUrl(model.pic);
            mMddDetilPicLeft.setVisibility(View.VISIBLE);
        } else {
            mMddDetilNameLeft.setText("");
            // INVISIBLE rather than GONE keeps the empty cell's space, so the remaining cells stay
            // in their own columns.
            mMddDetilPicLeft.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(model.name2) || !TextUtils.isEmpty(model.pic2)) {
            mMddDetilNameMiddle.setText(model.name2);
            mMddDetilPicMiddle.loadImageUrl(model.pic2);
            mMddDetilPicMiddle.setVisibility(View.VISIBLE);
        } else {
            mMddDetilNameMiddle.setText("");
            mMddDetilPicMiddle.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(model.name3) || !TextUtils.isEmpty(model.pic3)) {
            mMddDetilNameRight.setText(model.name3);
            mMddDetilPicRight.loadImageUrl(model.pic3);
            mMddDetilPicRight.setVisibility(View.VISIBLE);
        } else {
            mMddDetilNameRight.setText("");
            mMddDetilPicRight.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // listener and modelItem are inherited from ListItemViewHolder; with no listener set, taps
        // are ignored.
        if (listener == null) {
            return;
        }
        if (v == mMddDetilPicLeft) {
            ((MddDetilListItemListener) listener).onClickMddImage(modelItem, MDD_LEFT);
        } else if (v == mMddDetilPicMiddle) {
            ((MddDetilListItemListener) listener).onClickMddImage(modelItem, MDD_MODDLE);
        } else if (v == mMddDetilPicRight) {
            ((MddDetilListItemListener) listener).onClickMddImage(modelItem, MDD_RIGHT);
        }
    }

    /**
     * Row listener with an extra picture-click callback; type is one of the three position codes
     * above.
     */
    public interface MddDetilListItemListener extends ListItemViewListener {

        public void onClickMddImage(ModelItem model, int type);
    }

}
