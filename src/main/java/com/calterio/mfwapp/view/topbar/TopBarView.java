/*
 * Builds a top tab bar of up to three slots (left, centre, right) that highlights the one
 * selected. init inflates the layout and wires each slot's click to setSelect. initView must then
 * supply the titles, the normal and selected backgrounds and the text colours. setSelect gives the
 * chosen slot its selected background and colour, resets the others and then notifies the
 * listener. Calling setSelect, or tapping a slot, before initView has supplied drawables throws a
 * RuntimeException.
 */
package com.calterio.mfwapp.view.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calterio.mfwapp.R;

/**
 * Description：自定义顶部标签栏,实现点亮效果
 */
public class TopBarView extends LinearLayout implements View.OnClickListener {

    /**
     * Kept to inflate the layout and to resolve colour resource ids.
     */
    private Context mContext;

    private RelativeLayout mLeftRel;
    private RelativeLayout mCenterRel;
    private RelativeLayout mRightRel;

    private TextView mLeftText;
    private TextView mCenterText;
    private TextView mRightText;

    private OnTopBarClickListener mOnTopBarCLickLister;

    /**
     * Starts at 3 in init; initView hides the right slot only when given exactly 2.
     */
    private int mTabsCount;

    /**
     * The arrays below are indexed by slot, with 0 left, 1 centre and 2 right.
     */
    private String[] mTextInfo;

    private int[] mNormalDrawable;
    private int[] mSelectDrawable;
    /**
     * Index 0 is the unselected text colour and index 1 the selected one, so this array needs two
     * entries.
     */
    private int[] mTextStableColor;


    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public TopBarView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public void init(){
        mTabsCount = 3;
        // With attachToRoot true, the layout's root becomes child 0 of this view, which setSelect
        // reads back.
        LayoutInflater.from(mContext).inflate(R.layout.view_topbar,this,true);

        mLeftRel = (RelativeLayout) findViewById(R.id.topbar_left_rel);
        mCenterRel = (RelativeLayout) findViewById(R.id.topbar_center_rel);
        mRightRel = (RelativeLayout) findViewById(R.id.topbar_right_rel);

        mLeftText = (TextView) findViewById(R.id.topbar_left_text);
        mCenterText = (TextView) findViewById(R.id.topbar_center_text);
        mRightText = (TextView) findViewById(R.id.topbar_right_text);


        mLeftRel.setOnClickListener(this);
        mCenterRel.setOnClickListener(this);
        mRightRel.setOnClickListener(this);
    }

    /**
     * 初始化数据资源
     * @param tabCount      有效tab数目：2 ， 3
     * @param textInfo      三个位置的标题
     * @param normalDrawable    未被点击时背景
     * @param selectDrawable    被点击时背景
     * @param textstablecolor   当前字色
     */
    public void initView(int tabCount,String[] textInfo,int[] normalDrawable,int[] selectDrawable,int[] textstablecolor){
        mTabsCount = tabCount;
        mTextInfo = textInfo;
        mNormalDrawable = normalDrawable;
        mSelectDrawable = selectDrawable;
        mTextStableColor = textstablecolor;
        // Any count other than 2 shows the right slot.
        if(mTabsCount == 2){
            if(mRightRel != null)
            mRightRel.setVisibility(View.GONE);
        }else {
            if(mRightRel != null)
            mRightRel.setVisibility(View.VISIBLE);
        }


        // Only non-emptiness is checked, yet indices 0 to 2 are read, so textInfo needs three
        // entries even when only two tabs show.
        if(mTextInfo != null && mTextInfo.length > 0 && mTextStableColor != null &&  mTextStableColor.length > 0){
            mLeftText.setText(mTextInfo[0]);
            mCenterText.setText(mTextInfo[1]);
            mRightText.setText(mTextInfo[2]);
            // All three titles start in the unselected colour; nothing looks selected until
            // setSelect runs.
            mLeftText.setTextColor(mContext.getResources().getColor(mTextStableColor[0]));
            mCenterText.setTextColor(mContext.getResources().getColor(mTextStableColor[0]));
            mRightText.setTextColor(mContext.getResources().getColor(mTextStableColor[0]));

        }
        // normalDrawable also needs three entries, one per slot.
        if(mNormalDrawable != null && mNormalDrawable.length >0){
            mLeftRel.setBackgroundResource(mNormalDrawable[0]);
            mCenterRel.setBackgroundResource(mNormalDrawable[1]);
            mRightRel.setBackgroundResource(mNormalDrawable[2]);
        }
    }

    public OnTopBarClickListener getmOnTopBarCLickLister() {
        return mOnTopBarCLickLister;
    }

    /**
     * The listener is called from setSelect, both for taps and for direct calls from code.
     */
    public void setmOnTopBarCLickLister(OnTopBarClickListener mOnTopBarCLickLister) {
        this.mOnTopBarCLickLister = mOnTopBarCLickLister;
    }

    @Override
    public void onClick(View v) {
        // Maps each slot's view id to its position, 0 to 2.
        switch (v.getId()){
            case R.id.topbar_left_rel:
                setSelect(0);
                break;
            case R.id.topbar_center_rel:
                setSelect(1);
                break;
            case R.id.topbar_right_rel:
                setSelect(2);
                break;
            default:break;
        }

    }

    /**
     * 选中的位置
     * @param position
     */
    public void setSelect(int position){
        // Assumes the inflated root is a LinearLayout whose children are RelativeLayouts, each
        // with its title TextView as child 0.
        LinearLayout linearLayoutRoot = (LinearLayout) getChildAt(0);
        // The loop covers every slot, including a hidden right slot, so each drawable array needs
        // one entry per slot.
        int count = linearLayoutRoot.getChildCount();
        if(mSelectDrawable == null || mSelectDrawable.length <= 0 || mNormalDrawable == null || mNormalDrawable.length <= 0){
            throw new RuntimeException("--topbarview must be initView by resources");
        }
        for(int i = 0;i < count;i++){
            RelativeLayout child = (RelativeLayout) linearLayoutRoot.getChildAt(i);
            TextView textView = (TextView) child.getChildAt(0);
            // For position 1, the centre slot gets mSelectDrawable[1] and colour index 1, while
            // the left and right slots get mNormalDrawable[0] and [2] with colour index 0.
            if(i == position){
                child.setBackgroundResource(mSelectDrawable[i]);
                textView.setTextColor(mContext.getResources().getColor(mTextStableColor[1]));
            }else {
                child.setBackgroundResource(mNormalDrawable[i]);
                textView.setTextColor(mContext.getResources().getColor(mTextStableColor[0]));
            }
        }
        // The listener runs after the visuals change, always with an empty message.
        if(mOnTopBarCLickLister != null){
            mOnTopBarCLickLister.onTopBarClick(position,"");
        }
    }
}
