/*
 * A three-tab filter bar with a shared drop-down list, where the tabs are type, start place and
 * start time. Clicking a tab slides the list down from behind the bar and turns that tab's child 1
 * by -180 degrees. The list is filled with that tab's group from the model given to
 * initFilterData. Picking a row stores the option key in mFilterMap under the group key, updates
 * the tab's text, colour and icon, and records the position in filter_selected_position. It then
 * closes the list and calls the registered listener, so initFilterData and
 * setOnFilterItemClickedListner must both be called before any row is clicked.
 */
package com.calterio.mfwapp.view.salefilterview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.adapter.SaleFilterListAdapter;
import com.calterio.mfwapp.model.sale.FilterResultItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view is its own click handler for the three tab layouts and its own item-click handler for
 * the list, so all user input goes through onClick and onItemClick.
 */
public class SaleFilterView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout mFilterLinear;
    private ListView mSaleFilterListView;
    private SaleFilterListAdapter mSaleFilterListAdapter;

    private RelativeLayout mFilterType, mFilterStartPlace, mFilterStartTime;

    private TextView mFilterTypeText, mFilterStartPlaceText, mFilterTimeText;

    /**
     * Null whenever no tab is open; setTitleView uses it to decide between opening, closing and
     * switching tabs.
     */
    private RelativeLayout lastSelectedRelativeLayout;      //上次选择的View
    /**
     * Unlike lastSelectedRelativeLayout, this is never cleared, so onLeftFilterItemClick can still
     * tell which group a clicked row belongs to after the tab has closed.
     */
    private RelativeLayout currentFilterClickedView;        //当前点击的View

    /**
     * Indices 0, 1 and 2 are read as the groups for the type, start place and start time tabs; the
     * field stays null until initFilterData gets a non-null list.
     */
    private List<FilterResultItem> mSaleFilterModel;        //用于存放筛选数据
    /**
     * Default tab captions taken from the group names, restored when a group is set back to row 0
     * or the whole view is reset.
     */
    private String first_lable_name, second_lable_name, third_lable_name;

    /**
     * Maps a group key to the key of the chosen option, holding only groups with a non-zero row
     * chosen; getMFilterMap returns this same map object.
     */
    private Map<String, String> mFilterMap = new HashMap<String, String>();

    /**
     * Set true by openAnimation and false by closeAnimation; when switching tabs it decides
     * whether the old and new arrows are rotated.
     */
    private boolean is_opened = false;
    /**
     * Index n belongs to the group at mSaleFilterModel index n, and the whole array is passed to
     * the adapter on each refresh.
     */
    private int[] filter_selected_position = {-1, -1, -1}; //记住用户每次筛选选择了哪个，前保存选中值对应的原始数据的position，-1表示不选

    public SaleFilterView(Context context) {
        super(context);
        initView(context);
    }

    public SaleFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SaleFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context context) {
        // With attachToRoot true, inflate returns this view itself, so every lookup below searches
        // the inflated layout inside it.
        View container = LayoutInflater.from(context).inflate(R.layout.view_sale_filter, this, true);
        mFilterLinear = (LinearLayout) container.findViewById(R.id.sale_filter_linear);
        mFilterType = (RelativeLayout) container.findViewById(R.id.btn_sale_type);
        mFilterType.setOnClickListener(this);
        mFilterStartPlace = (RelativeLayout) container.findViewById(R.id.btn_sale_start_place);
        mFilterStartPlace.setOnClickListener(this);
        mFilterStartTime = (RelativeLayout) container.findViewById(R.id.btn_sale_start_time);
        mFilterStartTime.setOnClickListener(this);

        mFilterTypeText = (TextView) container.findViewById(R.id.sale_filter_type_text);
        mFilterStartPlaceText = (TextView) container.findViewById(R.id.sale_filter_splace_text);
        mFilterTimeText = (TextView) container.findViewById(R.id.sale_filter_time_text);

        mSaleFilterListView = (ListView) container.findViewById(R.id.sale_filter_list);
        // The list stays GONE until the first open animation starts.
        mSaleFilterListView.setVisibility(View.GONE);

        // The list height is known only after layout, so the hidden offset is set in a one-time
        // layout callback.
        getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed at once so later layout passes do not snap the list back while an
                    // animation is moving it.
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    mFilterType.getChildAt(1).setRotation(0);
                    mFilterStartPlace.getChildAt(1).setRotation(0);
                    mFilterStartTime.getChildAt(1).setRotation(0);
                    // Parks the list with its bottom edge at sale_filter_height, e.g. a 48px bar
                    // and a 600px list give translationY -552, and opening then slides it to 48.
                    mSaleFilterListView.setTranslationY(getResources().getDimensionPixelSize(R.dimen.sale_filter_height) - mSaleFilterListView.getHeight());
                }
            });

        mSaleFilterListAdapter = new SaleFilterListAdapter(context);
        mSaleFilterListView.setAdapter(mSaleFilterListAdapter);
        mSaleFilterListView.setOnItemClickListener(this);
    }

    /**
     * click listener for views
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        //measure the divide line
        if (mFilterLinear != null) {
            // getGlobalVisibleRect returns false when the bar is not visible at all, and then the
            // click goes through.
            Rect rect = new Rect();
            boolean measureComplete = mFilterLinear.getGlobalVisibleRect(rect);
            // When only part of the bar is on screen, say 30px of a 48px height, the click is
            // ignored so the list is not opened from a clipped bar.
            if (measureComplete && rect != null && rect.height() < mFilterLinear.getHeight())   //没有布局成功
                return;
        }
        if(v instanceof RelativeLayout) {
            setTitleView((RelativeLayout) v);
        }
    }
    
    /*
    * 负责设置左侧一级筛选列表的点击背景等样式
    * */

    public void setTitleView(RelativeLayout currentView) {
        // Three cases: no open tab opens the list; the open tab again closes it; a different tab
        // keeps the list in place and only swaps arrows and contents.
        if (lastSelectedRelativeLayout == null) {
            lastSelectedRelativeLayout = currentView;
            // Child 2 of the active tab is hidden while it is open and shown again on close,
            // switch or reset.
            lastSelectedRelativeLayout.getChildAt(2).setVisibility(View.GONE);
            openAnimation(lastSelectedRelativeLayout.getChildAt(1));
        }
        else if (lastSelectedRelativeLayout == currentView) {
            currentView.getChildAt(2).setVisibility(View.VISIBLE);

            closeAnimation(currentView.getChildAt(1));
            lastSelectedRelativeLayout = null;
        }
        else {
            //上次的View
            lastSelectedRelativeLayout.getChildAt(2).setVisibility(View.VISIBLE);
            // The old tab's arrow is turned back to 0 only while the list is open; if it is closed
            // the arrow is already at 0.
            if(is_opened){
                ObjectAnimator routationAnimation = ObjectAnimator.ofFloat(lastSelectedRelativeLayout.getChildAt(1), "Rotation", lastSelectedRelativeLayout.getChildAt(1).getRotation(), 0);
                routationAnimation.setDuration(150);
                routationAnimation.start();
            }

            //这次的View
            lastSelectedRelativeLayout =  currentView;
            lastSelectedRelativeLayout.getChildAt(2).setVisibility(View.GONE);
            if(is_opened){
                // Turns the new tab's arrow to the open angle over 150ms, shorter than the 200ms
                // open and close animations.
                ObjectAnimator routationAnimation = ObjectAnimator.ofFloat(lastSelectedRelativeLayout.getChildAt(1), "Rotation", lastSelectedRelativeLayout.getChildAt(1).getRotation(), -180);
                routationAnimation.setDuration(150);//setting duration
                routationAnimation.start();
            }
        }

        currentFilterClickedView = currentView;         //记住这次点击的View

        // Runs on every tab click, including a close, so the list always holds the group of the
        // last tab clicked.
        refreshFilterListView(currentFilterClickedView.getId());       //刷新二级筛选的列表数据
    }

    /**
     * refresh the data in filter list
     */
    private void refreshFilterListView(int id) {
        // Before initFilterData the list keeps the adapter's existing contents. A model with fewer
        // than three groups throws IndexOutOfBoundsException here for the missing index.
        if (mSaleFilterModel != null) {

            switch (id) {
                case R.id.btn_sale_type:
                    {
                        // The group index and the selection array let the adapter mark the row
                        // chosen earlier for this group.
                        mSaleFilterListAdapter.cleanAndRefreshData(mSaleFilterModel.get(0).saleFilterItemKVOs, 0, filter_selected_position);
                    }
                    break;
                case R.id.btn_sale_start_place:
                    {
                        mSaleFilterListAdapter.cleanAndRefreshData(mSaleFilterModel.get(1).saleFilterItemKVOs, 1, filter_selected_position);
                    }
                    break;
                case R.id.btn_sale_start_time:
                    {
                        mSaleFilterListAdapter.cleanAndRefreshData(mSaleFilterModel.get(2).saleFilterItemKVOs, 2, filter_selected_position);
                    }
                    break;
            }
        }
    }

    /**
     * Starts from the list's current translationY, so an open during a close carries on from
     * wherever the list is.
     */
    public void openAnimation(View view) {
        is_opened = true;
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator translationAnimation = ObjectAnimator.ofFloat(mSaleFilterListView, "TranslationY", mSaleFilterListView.getTranslationY(), getResources().getDimensionPixelSize(R.dimen.sale_filter_height));
        ObjectAnimator routationAnimation = ObjectAnimator.ofFloat(view, "Rotation", view.getRotation(), -180);
        animatorSet.setDuration(200);//setting duration
        animatorSet.playTogether(translationAnimation, routationAnimation);//add two animations
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at the start, not the end, so the list can be seen while it slides
                // down.
                mSaleFilterListView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.start();
    }

    /**
     * Reverses openAnimation, sliding the list back to the parked offset from the layout callback
     * and turning the arrow back to 0.
     */
    public void closeAnimation(View view) {
        is_opened = false;
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator translationAnimation = ObjectAnimator.ofFloat(mSaleFilterListView, "TranslationY", mSaleFilterListView.getTranslationY(), getResources().getDimensionPixelSize(R.dimen.sale_filter_height) - mSaleFilterListView.getHeight());
        ObjectAnimator routationAnimation = ObjectAnimator.ofFloat(view, "Rotation", view.getRotation(), 0);
        animatorSet.setDuration(200);//setting duration
        animatorSet.playTogether(translationAnimation, routationAnimation);//add two animations
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden only after the slide ends; hiding it earlier would cut the animation
                // short.
                mSaleFilterListView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.start();
    }

    /**
     * Called after a row is picked; clearing lastSelectedRelativeLayout means the next tab click
     * goes through the first-open branch.
     */
    public void setSelectedFilterView(RelativeLayout relativeLayout) {
        closeAnimation(relativeLayout.getChildAt(1));
        relativeLayout.getChildAt(2).setVisibility(View.VISIBLE);
        lastSelectedRelativeLayout = null;
    }

    /**
     * Returns every group to its unselected state at once: empty map, default captions and
     * colours, plain icons, all positions -1, and the adapter reset.
     */
    public void resetFilterView() {
        mFilterMap.clear();
        mFilterTypeText.setText(first_lable_name);
        mFilterStartPlaceText.setText(second_lable_name);
        mFilterTimeText.setText(third_lable_name);
        mFilterTypeText.setTextColor(getResources().getColor(R.color.sale_filter_btn_text));
        mFilterStartPlaceText.setTextColor(getResources().getColor(R.color.sale_filter_btn_text));
        mFilterTimeText.setTextColor(getResources().getColor(R.color.sale_filter_btn_text));
        ((ImageView) mFilterType.getChildAt(1)).setImageResource(R.drawable.ic_sale_filter_btncorp);
        ((ImageView) mFilterStartPlace.getChildAt(1)).setImageResource(R.drawable.ic_sale_filter_btncorp);
        ((ImageView) mFilterStartTime.getChildAt(1)).setImageResource(R.drawable.ic_sale_filter_btncorp);
        // Closes the list only if a tab is open, so a reset while closed does not run a close
        // animation.
        if(lastSelectedRelativeLayout != null) {
            lastSelectedRelativeLayout.getChildAt(2).setVisibility(View.VISIBLE);
            closeAnimation(lastSelectedRelativeLayout.getChildAt(1));
        }
        for(int i = 0; i < filter_selected_position.length; i++)
            filter_selected_position[i] = -1;
        lastSelectedRelativeLayout = null;
        mSaleFilterListAdapter.reset();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows of the drop-down list are handled; this listener is set on no other
        // AdapterView.
        if(parent.getId() == R.id.sale_filter_list) {
            onLeftFilterItemClick(position);
        }
    }
    
    //处理筛选浮层二级列表点击事件
    private void onLeftFilterItemClick(int position) {
        // Each case follows one pattern: row 0 clears that group's filter and restores its default
        // caption, and any other row selects an option from that group.
        switch (currentFilterClickedView.getId()) {
            case R.id.btn_sale_type:
                if (position == 0) {
                    mFilterMap.remove(mSaleFilterModel.get(0).key);
                    ((ImageView) currentFilterClickedView.getChildAt(1)).setImageResource(R.drawable.ic_sale_filter_btncorp);
                    mFilterTypeText.setTextColor(getResources().getColor(R.color.sale_filter_btn_text));
                    mFilterTypeText.setText(first_lable_name);
                    filter_selected_position[0] = -1;
                } else {
                    if(mSaleFilterModel.get(0).saleFilterItemKVOs.size() <= position - 1)
                        position = mSaleFilterModel.get(0).saleFilterItemKVOs.size() - 1;
                    // This is the position the adapter gets through filter_selected_position on
                    // the next refresh of this group.
                    filter_selected_position[0] = position;
                    // The map key is the group's key and the value is the chosen option's key,
                    // replacing any earlier choice for the group.
                    mFilterMap.put(mSaleFilterModel.get(0).key, mSaleFilterModel.get(0).saleFilterItemKVOs.get(position).key);
                    ((ImageView) currentFilterClickedView.getChildAt(1)).setImageResource(R.drawable.ic_sale_filter_btncorp_or);
                    mFilterTypeText.setTextColor(getResources().getColor(R.color.sale_filter_right_num));
                    mFilterTypeText.setText(mSaleFilterModel.get(0).saleFilterItemKVOs.get(position).name);
                }

                // Highlights the new choice right away, or clears the highlight after row 0 since
                // the stored value is then -1.
                mSaleFilterListAdapter.setSelectedItemColor(filter_selected_position[0]);
                break;
            case R.id.btn_sale_start_place:
                if (position == 0) {
                    mFilterMap.remove(mSaleFilterModel.get(1).key);
                    ((ImageView) currentFilterClickedView.getChildAt(1)).setImageResource(R.drawable.ic_sale_filter_btncorp);
                    mFilterStartPlaceText.setTextColor(getResources().getColor(R.color.sale_filter_btn_text));
                    mFilterStartPlaceText.setText(second_lable_name);
                    filter_selected_position[1] = -1;
                } else {
                    if(mSaleFilterModel.get(1).saleFilterItemKVOs.size() <= position - 1)
                        position = mSaleFilterModel.get(1).saleFilterItemKVOs.size() - 1;

                    filter_selected_position[1] = position;
                    mFilterMap.put(mSaleFilterModel.get(1).key, mSaleFilterModel.get(1).saleFilterItemKVOs.get(position).key);
                    ((ImageView) currentFilterClickedView.getChildAt(1)).setImageResource(R.drawable.ic_sale_filter_btncorp_or);
                    mFilterStartPlaceText.setTextColor(getResources().getColor(R.color.sale_filter_right_num));
                    mFilterStartPlaceText.setText(mSaleFilterModel.get(1).saleFilterItemKVOs.get(position).name);
                }

                mSaleFilterListAdapter.setSelectedItemColor(filter_selected_position[1]);
                break;
            case R.id.btn_sale_start_time:
                if (position == 0) {
                    filter_selected_position[2] = -1;
                    mFilterMap.remove(mSaleFilterModel.get(2).key);
                    ((ImageView) currentFilterClickedView.getChildAt(1)).setImageResource(R.drawable.ic_sale_filter_btncorp);
                    mFilterTimeText.setTextColor(getResources().getColor(R.color.sale_filter_btn_text));
                    mFilterTimeText.setText(third_lable_name);
                } else {
                    if(mSaleFilterModel.get(2).saleFilterItemKVOs.size() <= position - 1)
                        position = mSaleFilterModel.get(2).saleFilterItemKVOs.size() - 1;

                    filter_selected_position[2] = position;
                    mFilterMap.put(mSaleFilterModel.get(2).key, mSaleFilterModel.get(2).saleFilterItemKVOs.get(position).key);
                    ((ImageView) currentFilterClickedView.getChildAt(1)).setImageResource(R.drawable.ic_sale_filter_btncorp_or);
                    mFilterTimeText.setTextColor(getResources().getColor(R.color.sale_filter_right_num));
                    mFilterTimeText.setText(mSaleFilterModel.get(2).saleFilterItemKVOs.get(position).name);
                }
                mSaleFilterListAdapter.setSelectedItemColor(filter_selected_position[2]);
                break;
        }
        // The list closes after every pick, including row 0.
        setSelectedFilterView(currentFilterClickedView);

        // Called directly, so a listener must be set before a row can be clicked.
        onFilterItemClickedListner.onFitlterItemClicked();
    }

    /*
    *  初始化筛选数据
    * */
    public void initFilterData(List<FilterResultItem> mSaleFilterModel) {
        // A null list is ignored and the previous model is kept. Captions are set only for three
        // or more groups, but the model is stored in either case.
        if (mSaleFilterModel != null) {
            this.mSaleFilterModel = mSaleFilterModel;
            if (mSaleFilterModel.size() > 2) {
                first_lable_name = mSaleFilterModel.get(0).name;
                second_lable_name = mSaleFilterModel.get(1).name;
                third_lable_name = mSaleFilterModel.get(2).name;

                mFilterTypeText.setText(first_lable_name);
                mFilterStartPlaceText.setText(second_lable_name);
                mFilterTimeText.setText(third_lable_name);
            }
        }
    }

    /**
     * Gives callers the bar's LinearLayout, the same view whose on-screen rect onClick checks.
     */
    public LinearLayout getFilterLinear() {
        return mFilterLinear;
    }

    /**
     * Callers get the live map, so it changes with every later pick or reset.
     */
    public Map<String, String> getMFilterMap() {
        return mFilterMap;
    }

    private OnFitlterItemClickedListner onFilterItemClickedListner;
    /**
     * Called once after each row pick, once the selection state is updated and the close animation
     * has started.
     */
    public interface OnFitlterItemClickedListner{
        void onFitlterItemClicked();
    }
    /**
     * The listener replaces any earlier one; only one is kept.
     */
    public void setOnFilterItemClickedListner(OnFitlterItemClickedListner onFilterItemClickedListner){
        try{
            this.onFilterItemClickedListner = onFilterItemClickedListner;
        }catch (Exception e){
            throw new IllegalArgumentException("please add onFilterItemClickedListner");
        }
    }
}
