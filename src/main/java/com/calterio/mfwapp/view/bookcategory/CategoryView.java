/*
 * Lays out category choices as text buttons in a flow layout, with a title and a "more" link that
 * expands the flow. Button taps are forwarded only after setFlowLayoutTag has set a tag other than
 * -1, because each button reports catTag and its own index to the listener given to
 * setCategoryFlows. Selection is kept in selectPostion and lastPostion: setCategoryFlows marks the
 * button at selectPostion when rebuilding, and setSelectPostion unmarks the last pick and marks
 * the new one in place.
 */
package com.calterio.mfwapp.view.bookcategory;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fo.export.foConst;
import com.fo.export.util.DLog;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.listener.OnCategoryBtnClickListener;
import com.calterio.mfwapp.model.order.OrderCategoryDetailModel;
import com.calterio.mfwapp.view.flowLayout.FlowLayout;

import java.util.List;

public class CategoryView extends LinearLayout implements View.OnClickListener{
    private Context mContext;
    private FlowLayout flowLayout;
    private TextView mTitle;
    private TextView mMore;
    /**
     * -1 means no tag has been set, and button taps are ignored while it holds.
     */
    private Integer catTag=-1;
    private int selectPostion=-1;
    /**
     * Index last marked by setSelectPostion, so the next call can unmark it.
     */
    private int lastPostion=-1;

    public CategoryView(Context context) {
        super(context);
        mContext=context;
        initView();
    }

    public CategoryView(Context context,
                        AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initView();
    }

    public void initView(){
        LayoutInflater.from(mContext).inflate(R.layout.view_book_category, this,
                true);
        flowLayout= (FlowLayout) findViewById(R.id.category_flowLayout);
        mTitle= (TextView) findViewById(R.id.category_prefix);
        mMore= (TextView) findViewById(R.id.category_more);
        mMore.setOnClickListener(this);
    }


    public void setFlowLayoutTag(Integer tag) {
        if (flowLayout != null) {
            catTag=tag;
            flowLayout.setTag(tag);
            setTag(tag);
        }
    }

    public FlowLayout getFlowLayout() {
        return flowLayout;
    }

    public void setCategoryFlows(List<OrderCategoryDetailModel> list, final OnCategoryBtnClickListener listener) {
        // A null or empty list leaves the existing buttons in place instead of clearing them.
        if (flowLayout != null && (list) != null && (list.size() > 0)) {
            flowLayout.removeAllViews();
            for(int i = 0; i < list.size(); i++) {
                TextView btn = new TextView(mContext);
                btn.setTextAppearance(mContext,R.style.main_order_style);
                btn.setText(toDBC(list.get(i).name));
                // Writes each item's index back into its model, so list and button indexes match.
                list.get(i).position = i;

                if ("木星人通道".equals(list.get(i).name) && foConst.DEBUG){
                    DLog.d("SaleOrderReadyActivity","----------------------list.get(i).postion="+list.get(i).position);
                }

                btn.setBackgroundResource(R.drawable.btn_order_category_selector);

                if(i == selectPostion){
                    btn.setSelected(true);

                }else{
                    btn.setSelected(false);
                }

                // Zero inventory disables the button, and a disabled view does not fire its click
                // listener.
                if(list.get(i).inventory == 0){
                    btn.setEnabled(false);
                }else{
                    btn.setEnabled(true);
                }
                final int pos=i;
                btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // catTag is read when the tap happens, not when the button is built, so a
                        // later setFlowLayoutTag changes what taps report.
                        if (listener != null&&catTag!=-1) {
                            listener.onCategoryBtnClick(catTag,pos);
                        }
                    }
                });
                flowLayout.addView(btn, i);
            }
        }
    }

    public void setSelectPostion(int postion){
        selectPostion=postion;
        if(flowLayout!=null){
            // getChildAt returns null outside the child range, so both positions must lie within
            // the current buttons.
            if(lastPostion!=-1){
                flowLayout.getChildAt(lastPostion).setSelected(false);
            }
            flowLayout.getChildAt(selectPostion).setSelected(true);
            lastPostion=selectPostion;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.category_more:
                if(flowLayout!=null){
                    // The link hides itself once the flow is expanded; showMore makes it visible
                    // again.
                    flowLayout.showAll();
                    mMore.setVisibility(GONE);
                }
                break;
        }
    }

    public boolean isMoreTextVisiable(){
        return mMore.getVisibility()==VISIBLE;
    }

    public void showMore(){
        mMore.setVisibility(VISIBLE);
    }

    public void setTitle(String title){
        if(mTitle!=null){
            mTitle.setText(title);
        }
    }

    // converts full-width characters to their half-width forms
    private String toDBC(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        char[] c = str.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Full-width forms lie 65248 above their half-width ones: the open bounds keep 65281
            // to 65374, which map to 33 to 126, so 65313 becomes 65313 - 65248 = 65.
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }
}
